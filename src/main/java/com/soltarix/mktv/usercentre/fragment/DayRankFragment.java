package com.soltarix.mktv.usercentre.fragment;

/**
 * The "日榜" tab of PeachListActivity: today's givers of peaches.
 */
public class DayRankFragment extends PeachRankFragment {

    @Override
    protected String getRange() {
        return "day";
    }
}
