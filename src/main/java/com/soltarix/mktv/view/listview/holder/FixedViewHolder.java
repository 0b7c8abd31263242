/*
 * Holds a prebuilt header, footer or empty view for HeaderFooterAdapter.
 */
package com.soltarix.mktv.view.listview.holder;

import android.view.View;

/**
 * 结构顶部和底部预处理的ViewHolder
 */
public class FixedViewHolder extends ItemViewHolder {

	public FixedViewHolder(View v) {
		super(v);
	}
}
