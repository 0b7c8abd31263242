/*
 * ListView that asks a listener for the next page when the user stops scrolling with the last item
 * in view. onScroll records where the visible items end and how many items there are.
 * onScrollStateChanged compares the two once scrolling goes idle, then adds the footer view and
 * calls onLoadMore. The caller must then call finishLoading, or one of its two aliases, to remove
 * the footer and allow the next request.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.soltarix.mktv.R;

public class PagingListView extends ListView implements AbsListView.OnScrollListener {

    int totalItemCount = 0;

    /**
     * One past the last visible position, taken from the most recent onScroll.
     */
    int visibleEnd = 0;

    /**
     * Set when a load starts and cleared only by finishLoading, so a second onLoadMore cannot fire
     * in between.
     */
    boolean loading = false;

    private View footerView;

    private OnLoadListener loadListener;

    /** Told to load the next page. */
    public interface OnLoadListener {

        void onLoadMore();
    }

    public PagingListView(Context context) {
        super(context);
        init(context);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.item_page_listview_foot, null);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, first visible 10 with 5 items visible out of 15 gives visibleEnd 15, which
        // equals the total, so a load starts once the list is idle.
        if (visibleEnd == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadListener != null && !loading) {
            loading = true;
            addFooterView(footerView);
            loadListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleEnd = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void finishLoading() {
        this.removeFooterView(footerView);
        loading = false;
        invalidate();

    }

    /** The next page is in (see finishLoading). */
    public void onLoadComplete() {
        finishLoading();
    }

    public void loadComplete() {
        finishLoading();
    }
}
