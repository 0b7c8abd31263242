/*
 * Wraps whatever adapter is set in a FooterWrapperAdapter, which adds one footer slot (view type
 * 10001) after the inner adapter's items while load-more is enabled and builds that slot around
 * the view given to setFootView. When scrolling comes to rest with the last slot visible, the view
 * marks itself loading, shows the footer and calls LoadingListener.onLoadMore. The caller must
 * then call loadingComplete, loadMoreComplete or setNoMore to clear isLoading and hide the footer,
 * or no further load fires. Full-row span rules for the footer are installed both in
 * setLayoutManager and when the wrapper attaches, so grids are covered whichever of setAdapter and
 * setLayoutManager runs first.
 */
package com.soltarix.mktv.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private View emptyView;
    private LoadingListener loadingListener;
    private View footView;

    private ArrayList<View> headerViews = new ArrayList<>();

    /**
     * True from the moment onLoadMore is called until a completion method runs; while it is true,
     * onScrollStateChanged starts nothing.
     */
    private boolean isLoading = false;
    /**
     * Once true, reaching the end no longer triggers onLoadMore until setNoMore(false) or
     * resetNoMore runs.
     */
    private boolean noMore = false;

    private float downY = -1;
    private boolean refreshEnabled = true;
    /**
     * Both the footer slot and the scroll trigger depend on this private flag, and no method here
     * changes it, so the footer slot is always counted.
     */
    private boolean loadMoreEnabled = true;
    private int lastPosition = 0;
    private static List<Integer> pendingPositions = new ArrayList<>();
    /**
     * Rebuilt on each setAdapter and null before the first call, which getAdapter and
     * setLayoutManager check for.
     */
    private FooterWrapperAdapter wrapperAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        hideFootView();
    }

    private void hideFootView() {
        if (footView != null) {
            footView.setVisibility(GONE);
        }
    }

    /**
     * Must be set before a load starts or any completion method runs, since those call
     * setVisibility on footView directly; the wrapper builds its footer holder around this same
     * view.
     */
    public void setFootView(View view) {
        footView = view;
    }

    /**
     * Clears isLoading so the next idle scroll at the end can trigger again, and hides the footer.
     */
    public void loadingComplete() {
        isLoading = false;
        footView.setVisibility(GONE);
    }

    /**
     * Also ends any load in progress; passing true stops further onLoadMore calls.
     */
    public void setNoMore(boolean noMore) {
        isLoading = false;
        this.noMore = noMore;
        footView.setVisibility(GONE);
    }

    public void resetNoMore() {
        setNoMore(false);
    }

    public View getEmptyView() {
        return emptyView;
    }

    //刷新、加载用的
    public class FooterWrapperAdapter extends Adapter {
        /**
         * Positions pass to this adapter unchanged: inner position n is wrapper position n, and
         * the footer sits at index innerAdapter.getItemCount().
         */
        private Adapter innerAdapter;

        public FooterWrapperAdapter(Adapter adapter) {
            this.innerAdapter = adapter;
        }

        public Adapter getWrappedAdapter() {
            return innerAdapter;
        }

        /**
         * Positions 1 to headerViews.size() inclusive count as headers; with two header views,
         * positions 1 and 2 match.
         */
        public boolean isHeaderPosition(int position) {
            return position >= 1 && position < 1 + headerViews.size();
        }

        /**
         * The footer is the last wrapper slot: with 5 inner items getItemCount is 6, so position 5
         * is the footer.
         */
        public boolean isFooterPosition(int position) {
            return loadMoreEnabled && position == getItemCount() - 1;
        }

        public boolean isRefreshPosition(int position) {
            return position == -1;
        }

        public int getHeaderCount() {
            return headerViews.size();
        }

        /**
         * Only type 10001 is handled here; every other type goes to the inner adapter, whose
         * holders must be CommonViewHolder because the result is cast.
         */
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            CommonViewHolder holder;
            if (viewType == 10001) {    //Foot
                holder = new FootViewHolder(footView);
            } else {
                //真实需要的不一样的ViewHolder
                holder = (CommonViewHolder) innerAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        /**
         * Skips the footer slot: with 5 inner items, position 5 fails the < 5 check and is not
         * bound, so the footer view stays as the caller set it up.
         */
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            int adjustedPosition = position;
            if (innerAdapter != null) {
                if (adjustedPosition < innerAdapter.getItemCount()) {
                    innerAdapter.onBindViewHolder(holder, adjustedPosition);
                }
            }
        }

        /**
         * Same mapping as above; an empty payload list falls back to the full two-argument bind.
         */
        public void bindItemViewHolder(CommonViewHolder holder, int position, List<Object> payloads) {
            int adjustedPosition = position;
            if (innerAdapter != null) {
                if (adjustedPosition < innerAdapter.getItemCount()) {
                    if (payloads.isEmpty()) {
                        innerAdapter.onBindViewHolder(holder, adjustedPosition);
                    } else {
                        innerAdapter.onBindViewHolder(holder, adjustedPosition, payloads);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer; with no inner adapter the footer is the only slot.
            if (loadMoreEnabled) {
                return innerAdapter != null ?
                        innerAdapter.getItemCount() + 1 : 1;
            } else {
                return innerAdapter != null ?
                        innerAdapter.getItemCount() : wrapperAdapter.getItemCount();
            }

        }

        /**
         * The footer check comes first, so the inner adapter is never asked for the type of the
         * footer index, which lies past its items.
         */
        @Override
        public int getItemViewType(int position) {
            // 10001 is the footer view type
            return isFooterPosition(position) ? 10001 : innerAdapter.getItemViewType(position);
        }

        /**
         * Inner ids are looked up after subtracting headerCount + 1: with no headers, position 3
         * asks for inner id 2, while lower positions or ones past the inner items return -1.
         */
        @Override
        public long getItemId(int position) {
            int numHeaders = getHeaderCount();
            if (innerAdapter != null && position >= (numHeaders + 1)) {
                int adjustedPosition = position - (numHeaders + 1);
                if (adjustedPosition < innerAdapter.getItemCount()) {
                    return innerAdapter.getItemId(adjustedPosition);
                }
            }
            return -1;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // On a GridLayoutManager this replaces any span lookup so header, footer and refresh
            // slots fill the row and items take one span; with span count 3 the footer is 3 wide.
            final LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        Log.d("SpanSize", "position=" + position + "isFooter" + isFooterPosition(position));
                        return isHeaderPosition(position)
                                || isFooterPosition(position)
                                || isRefreshPosition(position)
                                ? gridManager.getSpanCount() : 1;
                    }
                });
            }
            // Forwarded after the lookup above is set, so a lookup the inner adapter sets here
            // takes its place.
            if (innerAdapter != null) {
                innerAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (innerAdapter != null) {
                innerAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        /**
         * In a StaggeredGridLayoutManager, header, refresh and footer slots get full-span params;
         * every holder, footer included, is then passed on to the inner adapter.
         */
        public void attachViewHolder(CommonViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && (isHeaderPosition(holder.getLayoutPosition())
                    || isRefreshPosition(holder.getLayoutPosition())
                    || isFooterPosition(holder.getLayoutPosition()))) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
            innerAdapter.onViewAttachedToWindow(holder);
        }

        public void detachViewHolder(CommonViewHolder holder) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }

        public void recycleViewHolder(CommonViewHolder holder) {
            innerAdapter.onViewRecycled(holder);
        }

        public boolean failToRecycleViewHolder(CommonViewHolder holder) {
            return innerAdapter.onFailedToRecycleView(holder);
        }

        /**
         * Observers are registered on the inner adapter, so notify calls made on the caller's
         * adapter reach the RecyclerView without passing through the wrapper, and their positions
         * line up because indices are unchanged.
         */
        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            if (innerAdapter != null) {
                innerAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (innerAdapter != null) {
                innerAdapter.registerAdapterDataObserver(observer);
            }
        }

        /**
         * These overrides cast to CommonViewHolder and forward to the helpers above, which hold
         * the logic.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItemViewHolder((CommonViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List payloads) {
            bindItemViewHolder((CommonViewHolder) holder, position, payloads);
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return failToRecycleViewHolder((CommonViewHolder) holder);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            recycleViewHolder((CommonViewHolder) holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            attachViewHolder((CommonViewHolder) holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            detachViewHolder((CommonViewHolder) holder);
        }

        public class FootViewHolder extends CommonViewHolder {
            public FootViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Returns the caller's adapter, not the wrapper, or null before any setAdapter.
     */
    @Override
    public Adapter getAdapter() {
        if (wrapperAdapter != null)
            return wrapperAdapter.getWrappedAdapter();
        else
            return null;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call builds a new wrapper; the previous one is dropped.
        wrapperAdapter = new FooterWrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    @Override
    public void setLayoutManager(final LayoutManager layout) {
        // The lookup is installed here only if an adapter is already set; otherwise the wrapper
        // installs it in onAttachedToRecyclerView when setAdapter runs later.
        super.setLayoutManager(layout);
        if (wrapperAdapter != null && layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layout);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return
                            wrapperAdapter.isHeaderPosition(position)
                                    || wrapperAdapter.isFooterPosition(position)
                                    || wrapperAdapter.isRefreshPosition(position)
                                    ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Checks only when scrolling comes to rest, with a listener set, no load running and
        // load-more enabled.
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadingListener != null
                && !isLoading && loadMoreEnabled) {
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            // GridLayoutManager is tested before the LinearLayoutManager fallback because it
            // extends it; any other manager type fails the cast in the else branch.
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one last visible position per span, and the largest is
                // used.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMaxPosition(into);
            } else {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // With 19 inner items plus the footer, itemCount is 20; if 6 children are laid out and
            // position 19 is visible, then 19 >= 19, 20 > 4 and 4 > 0 all hold, so a load starts
            // unless noMore is set. The last term needs at least 3 laid-out children.
            if (layoutManager.getChildCount() > 0
                    && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                    && layoutManager.getItemCount() > layoutManager.getChildCount() - 2
                    && layoutManager.getChildCount() - 2 > 0
                    && !noMore) {

                // Set before the listener runs, so later idle scroll events are ignored until a
                // completion method clears it.
                isLoading = true;

                footView.setVisibility(View.VISIBLE);
                //参考加载
                loadingListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // downY starts at -1, so the first event seen records its raw Y even if no ACTION_DOWN
        // reached this view; each ACTION_DOWN then overwrites it, and every event still goes to
        // RecyclerView's own handling.
        if (downY == -1) {
            downY = e.getRawY();
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
        }

        return super.onTouchEvent(e);
    }

    //找出最后一个位置
    private int findMaxPosition(int[] into) {
        // Per-span positions [17, 19] give 19; it starts from the first entry, which a span count
        // of at least one provides.
        int max = into[0];
        for (int value : into) {
            max = value > max ? value : max;
        }
        return max;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Told to load the next page. */
    public interface LoadingListener {
        void onLoadMore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /** The next page is in (see loadingComplete). */
    public void loadMoreComplete() {
        loadingComplete();
    }
}
