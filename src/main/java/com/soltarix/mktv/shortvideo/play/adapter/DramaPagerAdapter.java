package com.soltarix.mktv.shortvideo.play.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.soltarix.mktv.common.BaseFragment;

import java.util.List;

/**
 * The pages of the drama picker (hottest, newest), in the order of the list it is given.
 */
public class DramaPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public DramaPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
