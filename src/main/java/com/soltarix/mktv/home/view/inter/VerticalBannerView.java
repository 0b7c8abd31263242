/*
 * Keeps two child views from the adapter and swaps them on each step: the current view slides up
 * out of sight while the other, bound to the next item, slides in from below. A main-thread
 * Handler posts slideTask every GAP_MS while scrolling is true. startScroll must follow
 * setAdapter, and stopScroll, setAdapter and detaching from the window all cancel the pending
 * task.
 */
package com.soltarix.mktv.home.view.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the items of a VerticalBannerAdapter one at a time and, while scrolling, slides the next
 * one up from below every few seconds, wrapping round to the first.
 */
public class VerticalBannerView extends FrameLayout {

    private static final long GAP_MS = 3000L;
    private static final long SLIDE_MS = 400L;

    private VerticalBannerAdapter adapter;
    private View currentView;
    private View nextView;
    private int position;
    private boolean scrolling;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            // Checked at each tick because scrolling may have been cleared, or the item count may
            // have dropped below two, since the task was posted; returning without reposting ends
            // the loop.
            if (!scrolling || adapter == null || adapter.getCount() < 2) {
                return;
            }
            // Wraps round to the first item: with 3 items, position 2 becomes (2 + 1) % 3 = 0.
            position = (position + 1) % adapter.getCount();
            slideTo(position);
            handler.postDelayed(this, GAP_MS);
        }
    };

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(VerticalBannerAdapter adapter) {
        stopScroll();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setObserver(new VerticalBannerAdapter.DataObserver() {
            });
        }
        removeAllViews();
        currentView = null;
        nextView = null;
        position = 0;
    }

    /**
     * Shows the first item and starts sliding when there are two or more.
     */
    @SuppressWarnings("unchecked")
    public void startScroll() {
        stopScroll();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // The two views are created once per adapter; setAdapter clears them so a new adapter gets
        // its own views.
        if (currentView == null) {
            currentView = adapter.createView(this);
            nextView = adapter.createView(this);
            addView(currentView);
            addView(nextView);
        }
        // Clamps a position left over from a longer list; for example, position 4 with 3 items
        // becomes 2.
        position = Math.min(position, adapter.getCount() - 1);
        adapter.bindView(currentView, adapter.getItem(position));
        currentView.setTranslationY(0);
        nextView.setVisibility(INVISIBLE);
        scrolling = true;
        handler.postDelayed(slideTask, GAP_MS);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(slideTask);
    }

    @SuppressWarnings("unchecked")
    private void slideTo(int index) {
        // Read on every slide, so a view that is not laid out yet (height 0) swaps items without
        // visible movement.
        final int height = getHeight();
        adapter.bindView(nextView, adapter.getItem(index));
        nextView.setVisibility(VISIBLE);
        nextView.setTranslationY(height);
        currentView.animate().translationY(-height).setDuration(SLIDE_MS).start();
        nextView.animate().translationY(0).setDuration(SLIDE_MS).start();
        View old = currentView;
        currentView = nextView;
        nextView = old;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }
}
