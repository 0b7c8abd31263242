/*
 * Adapter whose item view types and layouts come from an ItemDelegate, which also fills each
 * holder.
 */
package com.soltarix.mktv.view.recyclerview.adapter;

import android.view.ViewGroup;

import com.soltarix.mktv.view.recyclerview.callback.ItemDelegate;

import java.util.List;

public abstract class SingleTypeAdapter<T> extends BaseHeaderAdapter<T> {

    protected ItemDelegate<T> typeDelegate;

    protected SingleTypeAdapter(List<T> data, ItemDelegate<T> delegate) {
        super(data);
        this.typeDelegate = delegate;
    }

    @Override
    public int getItemViewType(int position) {
        // A delegate result of -1 defers to the base, which gives the header type at position 0
        // when a header is set and 0 otherwise; the delegate is asked with the adapter position,
        // header included.
        return typeDelegate.getItemViewType(position) == -1 ?
                super.getItemViewType(position)
                : typeDelegate.getItemViewType(position);
    }

    @Override
    public CommonViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The delegate maps each view type to the layout inflated for it.
        int layoutId = typeDelegate.getLayoutId(viewType);
        CommonViewHolder holder = CommonViewHolder.createHolder(parent, layoutId);
        holder.setItemClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(CommonViewHolder holder, int position) {
        // The element is taken at position - 1 when a header is set, but the delegate receives the
        // unadjusted adapter position along with the view type.
        if (hasHeader()){
            typeDelegate.convert(holder, data.get(position-1), getItemViewType(position), position);
        }else {
            typeDelegate.convert(holder, data.get(position), getItemViewType(position), position);
        }
    }
}
