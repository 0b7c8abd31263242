package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.common.adapter.BindingContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView list whose rows are inflated from one layout and bound through
 * BindingContract.Bindable; the usercentre lists below give the item type and the layout.
 */
public class BindingListAdapter<T> extends BindingContract<T> {

    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    public BindingListAdapter(Context context, int layoutId) {
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    /**
     * The rows are copied, so later changes to the caller's list need another setData.
     */
    @Override
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        } else if (convertView instanceof Bindable) {
            ((Bindable<T>) convertView).reset();
        }
        if (convertView instanceof Bindable) {
            ((Bindable<T>) convertView).bindItem(getItem(position), this, position);
        }
        return convertView;
    }
}
