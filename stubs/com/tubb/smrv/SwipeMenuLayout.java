/*
 * Stand-in for SwipeMenuRecyclerView (com.tubb.smrv): the base of a row that slides sideways to
 * uncover menu views. Keeps the fraction listener; a subclass does the sliding.
 */
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tubb.smrv.listener.SwipeFractionListener;

public abstract class SwipeMenuLayout extends FrameLayout {

    protected SwipeFractionListener swipeFractionListener;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeFractionListener(SwipeFractionListener listener) {
        this.swipeFractionListener = listener;
    }

    /** Slides the row back so that no menu shows, with an animation. */
    public abstract void smoothCloseMenu();
}
