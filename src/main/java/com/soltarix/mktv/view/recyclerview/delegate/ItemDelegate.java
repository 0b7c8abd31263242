package com.soltarix.mktv.view.recyclerview.delegate;

/** The row delegate of {@link com.soltarix.mktv.view.recyclerview.callback.ItemDelegate} under this name. */
public interface ItemDelegate<T> extends com.soltarix.mktv.view.recyclerview.callback.ItemDelegate<T> {
}
