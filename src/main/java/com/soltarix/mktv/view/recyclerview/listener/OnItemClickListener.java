package com.soltarix.mktv.view.recyclerview.listener;

/** The row-tap listener of {@link com.soltarix.mktv.view.recyclerview.callback.OnItemClickListener} under this name. */
public interface OnItemClickListener extends com.soltarix.mktv.view.recyclerview.callback.OnItemClickListener {
}
