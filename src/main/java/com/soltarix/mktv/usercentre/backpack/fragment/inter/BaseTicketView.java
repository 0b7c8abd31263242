/*
 * Marker view contract that adds nothing to IBaseBackpackView.
 */
package com.soltarix.mktv.usercentre.backpack.fragment.inter;

public interface BaseTicketView extends IBaseBackpackView {
}
