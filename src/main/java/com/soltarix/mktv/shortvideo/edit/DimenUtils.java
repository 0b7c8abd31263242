package com.soltarix.mktv.shortvideo.edit;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for the trimming screen: dp to pixels by the screen's density, and the screen's width in
 * pixels.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
