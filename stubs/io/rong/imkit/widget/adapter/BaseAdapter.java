// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.BaseAdapter: a list adapter whose
// rows are made by newView and filled by bindView.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    protected final List<T> mList = new ArrayList<>();

    public BaseAdapter() {
    }

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    protected <V extends View> V findViewById(View view, int id) {
        @SuppressWarnings("unchecked")
        V v = (V) view.findViewById(id);
        return v;
    }

    public void add(T t) { mList.add(t); }
    public void add(T t, int position) { mList.add(position, t); }
    public void addCollection(Collection<T> items) { mList.addAll(items); }
    public void remove(int position) { mList.remove(position); }
    public void removeAll() { mList.clear(); }
    public void clear() { mList.clear(); }
    public int findPosition(T item) { return mList.indexOf(item); }

    @Override
    public int getCount() { return mList.size(); }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(parent.getContext(), position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected abstract View newView(Context context, int position, ViewGroup group);

    protected abstract void bindView(View v, int position, T data);
}
