/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): an item that tells a
 * BaseMultiItemQuickAdapter which registered layout it is shown with.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
