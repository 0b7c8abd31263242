package com.soltarix.mktv.gift.fragment;

/**
 * The page of the older gift grid. Only the selection it shares is kept: the page and the
 * position in it of the gift last chosen.
 */
public class GiftPageFragment {
    public static int selectedPage = -1;
    public static int selectedPosition = -1;
}
