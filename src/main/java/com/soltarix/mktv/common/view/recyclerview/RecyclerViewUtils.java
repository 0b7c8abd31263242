package com.soltarix.mktv.common.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.widget.ScrollView;

import com.soltarix.mktv.view.recyclerview.decoration.SpaceDecoration;

/**
 * Common set-up of the app's lists: gaps between the items (in dp; 0 leaves none but still stops
 * the change animations that make rows blink), and quiet scroll views (no glow at the ends, no
 * scroll bar).
 */
public class RecyclerViewUtils {

    protected RecyclerViewUtils() {
    }

    /** Gaps of spacingDp between the items, and no change animation. */
    public static void setup(RecyclerView recyclerView, int spacingDp) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof android.support.v7.widget.SimpleItemAnimator) {
            ((android.support.v7.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        if (spacingDp > 0) {
            recyclerView.addItemDecoration(new SpaceDecoration(recyclerView.getContext(), spacingDp));
        }
    }

    public static void setSpacing(RecyclerView recyclerView, int spacingDp) {
        setup(recyclerView, spacingDp);
    }

    public static void decorate(RecyclerView recyclerView, int spacingDp) {
        setup(recyclerView, spacingDp);
    }

    public static void configure(RecyclerView recyclerView, int spacingDp) {
        setup(recyclerView, spacingDp);
    }

    public static void setup(ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setSmoothScrollingEnabled(true);
    }

    public static void attach(ScrollView scrollView) {
        setup(scrollView);
    }
}
