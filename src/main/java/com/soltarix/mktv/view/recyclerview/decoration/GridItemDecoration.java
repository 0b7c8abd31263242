package com.soltarix.mktv.view.recyclerview.decoration;

import android.content.Context;

/** Even gaps of 4 dp between the items (see {@link SpaceDecoration}). */
public class GridItemDecoration extends SpaceDecoration {

    public GridItemDecoration(Context context) {
        super(context, 4);
    }

    public GridItemDecoration(Context context, int spaceDp) {
        super(context, spaceDp);
    }
}
