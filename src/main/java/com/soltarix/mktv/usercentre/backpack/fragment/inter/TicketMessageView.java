/*
 * Backpack view contract that can also display a text message.
 */
package com.soltarix.mktv.usercentre.backpack.fragment.inter;

public interface TicketMessageView extends IBaseBackpackView {
    void showMessage(String msg);
}
