package com.soltarix.mktv.view.listview.adapter;

import android.support.v7.widget.RecyclerView;

import com.soltarix.mktv.view.listview.holder.ItemViewHolder;

/**
 * 基本对象Adapter
 */
public abstract class ItemAdapter<T, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {
	
}
