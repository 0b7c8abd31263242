package com.soltarix.mktv.common.view.scroll;

/** The list set-up of {@link com.soltarix.mktv.common.view.recyclerview.RecyclerViewUtils} under this package. */
public class RecyclerViewUtils extends com.soltarix.mktv.common.view.recyclerview.RecyclerViewUtils {
}
