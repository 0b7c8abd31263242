package com.soltarix.mktv.view.recyclerview.decoration;

import android.content.Context;

/** Even gaps of 2 dp between the items (see {@link SpaceDecoration}). */
public class ItemSpacingDecoration extends SpaceDecoration {

    public ItemSpacingDecoration(Context context) {
        super(context, 2);
    }

    public ItemSpacingDecoration(Context context, int spaceDp) {
        super(context, spaceDp);
    }
}
