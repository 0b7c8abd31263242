/*
 * Abstract pager adapter that turns each page position into a fragment built from a class array
 * that subclasses supply. It also keeps the fragment actually placed at each position. Each
 * constructor picks a fragment manager (the fragment's own, the activity's support manager, or the
 * parent's child manager) and then calls initHolders. getCount and getItem both read
 * getPageClasses, so that array fixes both the number and the order of pages, and getPageArgs can
 * attach arguments per page.
 */
package com.soltarix.mktv.home.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.soltarix.mktv.common.BaseCompatActivity;

import java.lang.ref.WeakReference;

public abstract class FragmentTabAdapter extends FragmentPagerAdapter {

    /**
     * Held weakly so the adapter does not keep the activity alive, which means getActivity can
     * return null once it is gone.
     */
    private WeakReference<Activity> activityRef;
    private SparseArray<Fragment> fragments;

    public FragmentTabAdapter(Fragment fragment) {
        super(fragment.getFragmentManager());
        initHolders(fragment.getActivity());
    }

    public FragmentTabAdapter(BaseCompatActivity activity) {
        super(activity.getSupportFragmentManager());
        initHolders(activity);
    }

    /**
     * Uses the parent's child fragment manager, for pages nested inside another fragment.
     */
    public FragmentTabAdapter(Fragment parent, boolean fragment) {
        super(parent.getChildFragmentManager());
        initHolders(parent.getActivity());
    }

    private void initHolders(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Keyed by position; the initial capacity of 4 only sizes the array and does not limit how
        // many pages can be held.
        fragments = new SparseArray<>(4);
    }

    @Nullable
    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public abstract Class<?>[] getPageClasses();

    public Class<?> getPageClass(int position) {
        return getPageClasses()[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Creates the page by class name with the arguments from getPageArgs, so the page class
        // needs a public no-argument constructor.
        return Fragment.instantiate(getActivity(), getPageClass(position).getName(), getPageArgs(position));
    }

    @Nullable
    public Fragment getCachedFragment(int position) {
        // Returns null for a position that instantiateItem has not reached yet.
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the manager already holds instead of calling
        // getItem, so recording the result here catches both new and existing fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * 初始化Item页面传递的参数
     */
    public Bundle getPageArgs(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return getPageClasses().length;
    }
}
