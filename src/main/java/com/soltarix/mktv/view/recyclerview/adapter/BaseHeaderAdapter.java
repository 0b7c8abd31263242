/*
 * Base adapter that can place one header view at position 0 (view type 17) before the items in
 * data, while subclasses create and bind item holders through onCreateItemViewHolder and
 * onBindItemViewHolder. Positions reach subclasses unchanged, so with a header a subclass must
 * subtract one to index data. The header view is never bound; it is shown as passed to
 * setHeaderView, and both setters call notifyDataSetChanged.
 */
package com.soltarix.mktv.view.recyclerview.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.view.recyclerview.callback.OnItemClickListener;

import java.util.List;

public abstract class BaseHeaderAdapter<T> extends RecyclerView.Adapter {

    /**
     * Header view type; item types returned by subclasses must differ from it.
     */
    private final int headerType = 17;
    /**
     * Public and read directly by subclasses; null counts as no items in getItemCount.
     */
    public List<T> data;
    private View headerView;
    protected OnItemClickListener itemClickListener;

    protected BaseHeaderAdapter(List<T> data) {
        this.data = data;
    }

    public void setHeaderView(View headerView){
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener l){
        this.itemClickListener = l;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public CommonViewHolder createHeaderOrItemViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder;
        // Type 17 gives the header holder only while a header is set; that holder gets the current
        // click listener and so reports position 0.
        if (viewType == headerType && headerView != null) {
            holder = new CommonViewHolder(headerView);
            holder.setItemClickListener(itemClickListener);
        }else {
            holder = onCreateItemViewHolder(parent, viewType);
        }
        return holder;
    }

    public void bindViewHolder(CommonViewHolder holder, int position) {
        // Position 0 is left unbound when a header is set, so subclasses only see positions 1 and
        // up.
        if (headerView != null && position == 0) {
            return;
        }
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Header with 3 items gives 4, header with null data gives 1, no header with 3 items gives
        // 3, and neither gives 0.
        if (headerView != null || data != null) {
            if (headerView != null) {
                return data == null ? 1 : data.size() + 1;
            } else if (data != null) {
                return data.size();
            }
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With a GridLayoutManager the header spans the full row and every other position takes
        // one span; this replaces any lookup set earlier.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == headerType ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Non-header positions fall back to RecyclerView.Adapter's default type, 0.
        return headerView != null && position == 0 ? headerType : super.getItemViewType(position);
    }

    public abstract CommonViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(CommonViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeaderOrItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachViewHolder((CommonViewHolder) holder);
    }

    public void attachViewHolder(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // In a staggered grid the header is full-span, as is any holder at or past this
            // adapter's count, such as the footer slot that XRecyclerView's wrapper places after
            // these items and passes on here.
            p.setFullSpan(getItemViewType(holder.getLayoutPosition()) == headerType || holder.getPosition() >= getItemCount());
        }
    }

    public boolean hasHeader(){
        return headerView != null;
    }

    public List<T> getData() {
        return data;
    }
}
