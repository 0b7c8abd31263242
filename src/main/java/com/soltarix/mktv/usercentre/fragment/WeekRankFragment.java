package com.soltarix.mktv.usercentre.fragment;

/**
 * The second tab of PeachListActivity, titled "总榜" there: the givers of peaches over all time,
 * the range that the user ranking of the server offers beside "day".
 */
public class WeekRankFragment extends PeachRankFragment {

    @Override
    protected String getRange() {
        return "total";
    }
}
