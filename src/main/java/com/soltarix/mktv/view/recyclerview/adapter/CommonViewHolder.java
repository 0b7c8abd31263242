/*
 * Generic holder for any item layout: it caches child views by id on first lookup, offers
 * chainable setters for text, images and click listeners, and reports clicks on the whole item to
 * an OnItemClickListener along with the holder's layout position.
 */
package com.soltarix.mktv.view.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.view.recyclerview.callback.OnItemClickListener;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private View convertView;
    private SparseArray<View> views;
    private OnItemClickListener itemClickListener;

    public View getConvertView(){
        return convertView;
    }

    public void setItemClickListener(OnItemClickListener l){
        itemClickListener = l;
    }

    public CommonViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
        // The listener field is read at click time, so a listener set or replaced after
        // construction still takes effect; with none set, a click does nothing here.
        this.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null){
                    itemClickListener.onClick(v,getLayoutPosition());
                }
            }
        });
    }

    public static CommonViewHolder createHolder(ViewGroup parent,int layoutId){
        // Inflated with attachToRoot false so RecyclerView adds the view itself while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CommonViewHolder(view);
    }

    /**
     * Each id is found with findViewById once and then served from the SparseArray; the unchecked
     * cast means a wrong type fails with ClassCastException where the caller assigns the result.
     */
    public <T> T getView(int vId){
        if (views == null)
            views = new SparseArray<>();
        View v = views.get(vId);
        if (v == null){
            v = itemView.findViewById(vId);
            views.put(vId,v);
        }
        return (T) v;
    }

    public CommonViewHolder setText(int vId, String value) {
        TextView tv = getView(vId);
        tv.setText(value);
        return this;
    }

    public CommonViewHolder setImageResource(int vId, int resId){
        ImageView img = getView(vId);
        img.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setOnClickListener(int vId, View.OnClickListener l){
        View v = getView(vId);
        v.setOnClickListener(l);
        return this;
    }
}
