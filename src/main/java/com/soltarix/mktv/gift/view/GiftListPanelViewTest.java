package com.soltarix.mktv.gift.view;

/**
 * The older gift panel. Only what its cells share is kept: the selected page and position, and
 * how many free flowers the user holds.
 */
public class GiftListPanelViewTest {
    public static int currentPage = -1;
    public static int currentPosition = -1;
    public static int freeGiftCount = 0;
}
