package com.soltarix.mktv.common.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are views that bind themselves: each row view implements Bindable and
 * gets its item, this adapter and its position.
 */
public abstract class BindingContract<T> extends BaseAdapter {

    /**
     * A row view that shows one item. Rows implement bindItem; reset clears a recycled row
     * before it is bound again (rows that implement unbind get that call).
     */
    public interface Bindable<T> {
        void bindItem(T item, BindingContract contract, int position);

        default void reset() {
            unbind();
        }

        default void unbind() {
        }
    }

    /** Replaces the rows and redraws the list. */
    public abstract void setData(List<T> data);

    @Override
    public abstract T getItem(int position);
}
