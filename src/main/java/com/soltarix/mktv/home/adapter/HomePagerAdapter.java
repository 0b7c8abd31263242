package com.soltarix.mktv.home.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.soltarix.mktv.common.BaseCompatActivity;

/**
 * A FragmentTabAdapter whose subclasses name their pages in getPages() and read a created page
 * back with getFragment(position).
 */
public abstract class HomePagerAdapter extends FragmentTabAdapter {

    public HomePagerAdapter(BaseCompatActivity activity) {
        super(activity);
    }

    public HomePagerAdapter(Fragment parent, boolean nested) {
        super(parent, nested);
    }

    /**
     * The page classes in order; their count is the page count.
     */
    public abstract Class<?>[] getPages();

    @Override
    public Class<?>[] getPageClasses() {
        return getPages();
    }

    /**
     * The fragment created for a position, or null while that page has not been made yet.
     */
    @Nullable
    public Fragment getFragment(int position) {
        return getCachedFragment(position);
    }
}
