package com.soltarix.mktv.common.decoration;

import android.content.Context;

import com.soltarix.mktv.view.recyclerview.decoration.SpaceDecoration;

/** Even gaps between the items, in pixels of the given size (see {@link SpaceDecoration}). */
public class SpaceItemDecoration extends SpaceDecoration {

    public SpaceItemDecoration(Context context, int spacePx) {
        super(spacePx);
    }
}
