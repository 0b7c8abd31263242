/*
 * Adapter for a list whose items all share one layout: it inflates layoutId for each item holder
 * and passes each data element to convert.
 */
package com.soltarix.mktv.view.recyclerview.adapter;

import android.view.ViewGroup;

import java.util.List;

public  abstract class SingleLayoutAdapter<T> extends BaseHeaderAdapter<T> {

    private int layoutId;
    private int position;

    protected SingleLayoutAdapter(List<T> data, int layoutId) {
        super(data);
        this.layoutId = layoutId;
    }

    @Override
    public CommonViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = CommonViewHolder.createHolder(parent, layoutId);
        holder.setItemClickListener(itemClickListener);
        if (itemClickListener != null) {
            holder.setItemClickListener(itemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(CommonViewHolder holder, int position) {
        // With a header at position 0, the data index is one less than the position, so position 3
        // converts data.get(2); the position is stored so convert can read it through
        // getCurrentPosition during the call.
        this.position = position;
        if (hasHeader()){
            convert(holder,data.get(position-1));
        }else {
            convert(holder,data.get(position));
        }
    }

    protected int getCurrentPosition(){
        return position;
    }

    public abstract void convert(CommonViewHolder holder, T item);
}
