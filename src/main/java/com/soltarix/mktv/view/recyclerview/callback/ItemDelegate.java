package com.soltarix.mktv.view.recyclerview.callback;

import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;

/**
 * Gives a SingleTypeAdapter the type, the layout and the binding of each row. getItemViewType
 * answers -1 for the adapter's own type. A delegate implements either getLayoutId or
 * getItemLayoutId, and either convert or bindViewHolder: each pair names one thing.
 */
public interface ItemDelegate<T> {

    int getItemViewType(int position);

    default int getLayoutId(int viewType) {
        return getItemLayoutId(viewType);
    }

    default int getItemLayoutId(int viewType) {
        return getLayoutId(viewType);
    }

    default void convert(CommonViewHolder holder, T item, int viewType, int position) {
        bindViewHolder(holder, item, viewType, position);
    }

    default void bindViewHolder(CommonViewHolder holder, T item, int viewType, int position) {
        convert(holder, item, viewType, position);
    }
}
