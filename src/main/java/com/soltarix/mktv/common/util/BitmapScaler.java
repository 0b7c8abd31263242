package com.soltarix.mktv.common.util;

import android.graphics.Bitmap;

/** Resizing pictures and giving their memory back. */
public class BitmapScaler {

    private BitmapScaler() {
    }

    /** The picture at width x height (the same picture when it already has that size). */
    public static Bitmap scale(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
