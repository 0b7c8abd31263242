/*
 * An empty subclass that takes all its behaviour from RankListFragment.
 */
package com.soltarix.mktv.rank.fragment;

public class AnchorDayRankFragment extends RankListFragment {
}
