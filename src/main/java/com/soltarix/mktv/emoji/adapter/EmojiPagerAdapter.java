/*
 * Serves a fixed list of ready-made page views to a ViewPager. Each page view is also its own key
 * object, so isViewFromObject compares by identity, and pages are attached on instantiate and
 * detached on destroy rather than rebuilt.
 */
package com.soltarix.mktv.emoji.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of the emoji panel, one grid view each. */
public class EmojiPagerAdapter extends PagerAdapter {

    private final List<? extends View> pages;

    public EmojiPagerAdapter(List<? extends View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks instantiateItem for a page from
        // it.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // Skips addView when the page still has a parent, because adding a view that already has
        // one throws.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
