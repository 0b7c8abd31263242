/*
 * Base list adapter over an AbstractList whose subclass gives the row layout. getView inflates a
 * row only when no recycled view is passed in, then binds it every time. Binding hands the item to
 * views that implement ItemView. onMovedToScrapHeap lets such views release state when the list
 * recycles them.
 */
package com.soltarix.mktv.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.AbstractList;

/**
 * 所有用于Adapter的基类
 */

public abstract class BaseListAdapter<T extends AbstractList> extends BaseAdapter implements AbsListView.RecyclerListener{

    protected Context context;
    protected LayoutInflater inflater;
    private T items;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(T items) {
        assignItems(items);
        // Tells the list to read the count and rows again.
        notifyDataSetChanged();
    }

    private void assignItems(T items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so equal items share an id.
        return items != null && position < items.size() ? items.get(position).hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = createView(position, parent);
        }
        // Runs for new and recycled views alike, so bind must overwrite all state left by an
        // earlier item.
        bindView(convertView, position);

        return convertView;
    }

    public void bindView(View convertView, int position) {
        if (convertView instanceof ItemView) {
            ((ItemView) convertView).bind(items.get(position), this, position);
        }
    }

    public View createView(int position, ViewGroup parent) {
        return inflater.inflate(getLayoutResId(), parent, false);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view instanceof ItemView) {
            ((ItemView) view).onRecycle();
        }
    }

    /**
     * 自定义的列表项View实现这个接口
     */
    public interface ItemView<E> {

        void bind(E e, BaseListAdapter adapter, int position);

        void onRecycle();
    }

    abstract public int getLayoutResId();
}
