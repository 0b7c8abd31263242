package com.soltarix.mktv.usercentre.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.soltarix.mktv.common.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of video lists in a ViewPager: one page for each fragment the caller built, in its order.
 * The titles are drawn by the caller's own indicator.
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<BaseFragment> fragments;

    public VideoPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
