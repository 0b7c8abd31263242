/*
 * View contract that UsedTicketFragment implements, showing its message in a dialog.
 */
package com.soltarix.mktv.usercentre.backpack.fragment.inter;

/**
 * 已使用界面
 *
 */

public interface UsedTicketView extends IBaseBackpackView {
    void showMessage(String msg);
}
