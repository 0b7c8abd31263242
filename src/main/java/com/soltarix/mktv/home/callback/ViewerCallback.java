package com.soltarix.mktv.home.callback;

/**
 * The list a viewer row belongs to. ViewerListItemView keeps it with the row's position; the row
 * itself sends the follow requests.
 */
public interface ViewerCallback {
}
