/*
 * Stand-in for SwipeMenuRecyclerView (com.tubb.smrv): the base of a row that slides sideways to
 * uncover menu views. Keeps the fraction listener; a subclass does the sliding. f() is the shrunk name the app calls to close the menu with an animation.
 */
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SwipeMenuLayout extends FrameLayout {

    protected com.tubb.smrv.a.a_2 swipeFractionListener;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeFractionListener(com.tubb.smrv.a.a_2 listener) {
        this.swipeFractionListener = listener;
    }

    /** Slides the row back so that no menu shows. */
    protected abstract void smoothCloseMenu();

    /** Closes the open menu with an animation (shrunk name the app uses). */
    public void f() {
        smoothCloseMenu();
    }
}
