/*
 * Hands the pager pre-built fragments by position, so the caller must supply the two lists in
 * matching order. The size of fragments sets the page count.
 */
package com.soltarix.mktv.shortvideo.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.soltarix.mktv.shortvideo.model.MusicCategory;
import com.soltarix.mktv.shortvideo.music.fragment.MusicListFragment;

import java.util.List;

/**
 * One page per music category; page i shows fragments[i] under the name of categories[i].
 */
public class MusicPagerAdapter extends FragmentPagerAdapter {
    private final List<MusicListFragment> fragments;
    private final List<MusicCategory> categories;

    public MusicPagerAdapter(List<MusicListFragment> fragments, List<MusicCategory> categories, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance rather than creating one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // categories must be at least as long as fragments, or the title lookup throws
        // IndexOutOfBoundsException.
        return categories.get(position).getCategory_name();
    }
}
