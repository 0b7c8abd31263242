/*
 * Supplies the user-centre pager with two titled pages, "钻石" and "大圣积分", backed by the fragment
 * list given to the constructor. The page count comes from the titles array, not from the list, so
 * the list must hold fragments at indices 0 and 1.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soltarix.mktv.common.BaseFragment;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.ArrayList;

/**
* @Description: 用户中心页面适配器，viewpager中的适配器
*/
public class UserCenterPagerAdapter extends CacheFragmentStatePagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private String[] titles = {"钻石", "大圣积分"};

    public UserCenterPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    protected Fragment createItem(int position) {
        // The prebuilt fragment at that index is returned rather than created here. The caching
        // base class calls this whenever it needs a page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
