package com.soltarix.mktv.view.recyclerview.decoration;

import android.content.Context;

/** Even gaps of 8 dp between the items (see {@link SpaceDecoration}). */
public class SpaceItemDecoration extends SpaceDecoration {

    public SpaceItemDecoration(Context context) {
        super(context, 8);
    }

    public SpaceItemDecoration(Context context, int spaceDp) {
        super(context, spaceDp);
    }
}
