/*
 * Static helpers that read the current display metrics: the screen width and height in pixels, and
 * a dp-to-pixel conversion.
 */
package com.soltarix.mktv.emoji.util;

import android.content.Context;
import android.util.TypedValue;

/** Screen sizes for laying out the emoji panel. */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before the int cast so positive results round to the nearest pixel, for example
        // 2.6 px becomes 3 rather than 2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
