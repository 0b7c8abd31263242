package com.soltarix.mktv.answer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row whose view binds its own data: the holder hands each item to the view.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    /**
     * A row view that shows one item of type T.
     */
    public interface BindableItemView<T> {
        void bind(T item, ItemHolder holder, int position);

        /**
         * Called before the view is reused for another item.
         */
        void reset();
    }

    public ItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds item to the row view, after resetting what it showed before. Does nothing when the
     * row view is not a BindableItemView.
     */
    @SuppressWarnings("unchecked")
    public <T> void bind(T item, int position) {
        if (itemView instanceof BindableItemView) {
            BindableItemView<T> view = (BindableItemView<T>) itemView;
            view.reset();
            view.bind(item, this, position);
        }
    }
}
