package com.soltarix.mktv.view.listview.adapter;

import com.soltarix.mktv.view.listview.holder.ItemViewHolder;

/**
 * 分页Adapter
 */
public abstract class PagedAdapter<T, VH extends ItemViewHolder> extends ItemAdapter<T, VH> {
	
}
