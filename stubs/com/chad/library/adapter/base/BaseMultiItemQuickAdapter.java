/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): a BaseQuickAdapter whose rows
 * take one of several layouts. Each layout is registered with addItemType(type, layout); an item
 * that is a MultiItemEntity is shown with the layout of its getItemType(), any other item with
 * type 0.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        if (item instanceof MultiItemEntity) {
            return ((MultiItemEntity) item).getItemType();
        }
        return 0;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        if (layouts == null || layouts.indexOfKey(viewType) < 0) {
            throw new IllegalStateException("no layout registered with addItemType for item type " + viewType);
        }
        return layouts.get(viewType);
    }
}
