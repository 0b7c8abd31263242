package com.soltarix.mktv.common.view.helper;

/** The scroll view set-up of {@link com.soltarix.mktv.common.view.recyclerview.RecyclerViewUtils} under this name. */
public class ScrollViewHelper extends com.soltarix.mktv.common.view.recyclerview.RecyclerViewUtils {
}
