/*
 * Feeds a ViewPager its tab pages from two parallel lists. Page i is fragments[i] and its tab
 * shows titles[i]. The number of pages comes from the fragment list alone, and a null list gives
 * zero pages.
 */
package com.soltarix.mktv.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of a tabbed screen with their tab titles. */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager manager, List<? extends Fragment> fragments, List<String> titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or shorter title list leaves the extra tabs without a title instead of failing:
        // three pages with two titles give the third tab null.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
