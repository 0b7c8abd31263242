/*
 * Gates the pager's swipe handling on one flag, which setSlide can change at any time; paging from
 * code is left untouched.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping between pages can be turned off (pages change from code only). */
public class SlideControlViewPager extends ViewPager {

    private boolean slide = true;

    public SlideControlViewPager(Context context) {
        super(context);
    }

    public SlideControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    public boolean isSlide() {
        return slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With slide false the super call is skipped, so the pager never starts a drag and touches
        // pass on to its children.
        return slide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slide && super.onTouchEvent(ev);
    }
}
