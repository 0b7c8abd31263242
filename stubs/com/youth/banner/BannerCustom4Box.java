/*
 * Stand-in for youth banner (com.youth.banner), the app's customised banner variant
 * BannerCustom4Box: the same carousel as Banner (the app only calls Banner's methods on it).
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;

public class BannerCustom4Box extends Banner {

    public BannerCustom4Box(Context context) {
        super(context);
    }

    public BannerCustom4Box(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerCustom4Box(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
