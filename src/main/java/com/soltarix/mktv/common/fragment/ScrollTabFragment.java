package com.soltarix.mktv.common.fragment;

import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.soltarix.mktv.common.PageFragment;

/**
 * A tab page whose list moves a header shared by all the tabs: the page tells its screen (the
 * ScrollCallbacks) how far its list scrolled, and follows when another tab moved the header.
 */
public abstract class ScrollTabFragment extends PageFragment {

    /** The screen that holds the tabs and their shared header. */
    public interface ScrollCallbacks {
        void onScroll(int scrollY, Scrollable scrollable);

        int getScrollRange();
    }

    /** The list that moves the header; null before the view is made. */
    public abstract Scrollable getScrollable();

    /** Another tab moved the header to scrollY: this page's list follows. */
    public abstract void onParentScroll(int scrollY, int scrollRange);

    /** Loads the page's data again. */
    public abstract void refreshData();
}
