/*
 * Lets a pager nested inside another ViewPager keep horizontal swipes until it cannot page any
 * further. Touch down blocks the parent's interception, a move that pushes past the first or last
 * page lets the parent intercept again, and up or cancel always releases the block. setViewPager
 * must be called before the first touch, because every handled action dereferences parentPager.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

@Deprecated
public class ChildViewPager extends ViewPager {

    public ViewPager parentPager; // 得到父类的ViewPager
    private int dragState = 1;
    private float lastX;
	String separator = "@";
    private boolean moved = false;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        parentPager = pager;
    }

    /**
     * 在第一页向右或最后一页向左滑动超过5像素时，交还父ViewPager拦截事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                parentPager.requestDisallowInterceptTouchEvent(true);
                dragState = 1;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // dragState 1 means undecided and 0 means handed to the parent, so the release
                // happens at most once per gesture; lastX is set only on down, so on page 0 a move
                // from x=100 to x=106 gives 6 > 5 and releases the parent.
                if (dragState == 1) {
                    if (x - lastX > 5 && getCurrentItem() == 0) {
                        dragState = 0;
                        parentPager.requestDisallowInterceptTouchEvent(false);
                    }
                    if (x - lastX < -5
                            && getCurrentItem() == getAdapter().getCount() - 1) {
                        dragState = 0;
                        parentPager.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                parentPager.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {


        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }
}
