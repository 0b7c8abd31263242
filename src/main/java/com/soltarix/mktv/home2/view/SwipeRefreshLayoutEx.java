/*
 * A SwipeRefreshLayout that refuses to intercept touches while a linked VerticalViewPager is off
 * its first page. This way pull-to-refresh only acts on page 0 and the pager's children get the
 * gestures on later pages.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 配合VerticalViewPager使用的SwipeRefreshLayout，仅在第一页时拦截触摸事件
 */
public class SwipeRefreshLayoutEx extends SwipeRefreshLayout {
    private VerticalViewPager viewPager;

    public SwipeRefreshLayoutEx(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no pager linked it intercepts exactly like the base class.
        if (viewPager != null && viewPager.getCurrentItem() != 0) return false;
        else return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Can be linked at any time after construction, and the check reads the pager's current page
     * on each touch.
     */
    public void setViewPager(VerticalViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
