/*
 * Keeps its own copy of the items. Each getView reuses the recycled row or asks the subclass for a
 * new one, then lets the row bind itself if it implements ItemViewBinder. As a RecyclerListener it
 * tells such rows when they are set aside, a call that arrives only when the list has this adapter
 * set as its recycler listener.
 */
package com.soltarix.mktv.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows bind themselves: a row view that implements ItemViewBinder gets its
 * item, the adapter and the position; recycle() is called when the list puts it aside.
 */
public abstract class ItemAdapter<T> extends BaseAdapter implements AbsListView.RecyclerListener {

    public interface ItemViewBinder<T> {
        void bindData(T item, ItemAdapter adapter, int position);

        default void recycle() {
        }
    }

    private final List<T> items = new ArrayList<>();

    /** Makes a new row view. */
    protected abstract View createView(ViewGroup parent, int position);

    public void setItems(List<T> newItems) {
        // Copies the caller's list rather than keeping it, so later changes to that list do not
        // reach the adapter; null clears all rows.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position gives null instead of throwing, so a row may be bound with a
        // null item.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // createView runs only when there is no view to reuse; a reused row is bound again with
        // its new item.
        View view = convertView != null ? convertView : createView(parent, position);
        if (view instanceof ItemViewBinder) {
            ((ItemViewBinder<T>) view).bindData(getItem(position), this, position);
        }
        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view instanceof ItemViewBinder) {
            ((ItemViewBinder<?>) view).recycle();
        }
    }
}
