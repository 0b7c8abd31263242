package com.soltarix.mktv.home.adapter;

import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;

/**
 * A HomePagerAdapter whose subclasses give each page's arguments in getArguments(position).
 */
public abstract class HomeFragmentPagerAdapter extends HomePagerAdapter {

    public HomeFragmentPagerAdapter(BaseCompatActivity activity) {
        super(activity);
    }

    /**
     * The arguments of the page at position; none by default.
     */
    public Bundle getArguments(int position) {
        return null;
    }

    @Override
    public Bundle getPageArgs(int position) {
        return getArguments(position);
    }
}
