/*
 * Supplies a two-tab wallet pager, with recharge and consumption tabs, whose pages come from a
 * fragment list supplied by the caller.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soltarix.mktv.common.BaseFragment;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.ArrayList;

public class WalletPagerAdapter extends CacheFragmentStatePagerAdapter {

    private String[] titles = {"充值", "消费"};
    private ArrayList<BaseFragment> fragments;

    public WalletPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    protected Fragment createItem(int position) {
        // The page is taken from the caller's list by position rather than built here, so the list
        // order decides which fragment appears under each tab.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from titles, not from fragments, so the list needs at least two entries,
        // ordered to match the titles.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
