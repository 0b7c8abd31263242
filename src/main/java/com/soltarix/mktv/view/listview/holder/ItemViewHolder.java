/*
 * Abstract ViewHolder base that FixedViewHolder and ItemAdapter's holders extend, passing the item
 * view straight through.
 */
package com.soltarix.mktv.view.listview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 统一加载动画过程通用的ViewHolder
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

	public ItemViewHolder(View v) {
		super(v);
	}
}
