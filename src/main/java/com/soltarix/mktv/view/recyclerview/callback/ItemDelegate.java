package com.soltarix.mktv.view.recyclerview.callback;

import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;

/**
 * Gives a SingleTypeAdapter the type, the layout and the binding of each row. getItemViewType
 * answers -1 for the adapter's own type.
 */
public interface ItemDelegate<T> {

    int getItemViewType(int position);

    int getLayoutId(int viewType);

    void convert(CommonViewHolder holder, T item, int viewType, int position);
}
