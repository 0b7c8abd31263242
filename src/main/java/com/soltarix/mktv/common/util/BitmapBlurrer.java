/*
 * Blurs a picture by shrinking it to a quarter on each side and running a box blur over its ARGB
 * pixels, first along rows and then along columns. The shrunken copy is returned, so the result is
 * smaller than the source.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/** A blurred copy of a picture (a box blur over a shrunken copy, which is quick and soft). */
public class BitmapBlurrer {

    private BitmapBlurrer() {
    }

    /** The picture blurred with the radius (in pixels of a quarter-size copy, 1 to 25). */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null || source.isRecycled()) {
            return source;
        }
        // The radius is clamped: 0 becomes 1 and 40 becomes 25.
        int r = Math.max(1, Math.min(25, radius));
        // The floor of 1 lets a 3x3 source still give a 1x1 bitmap, because createScaledBitmap
        // rejects a zero size.
        int width = Math.max(1, source.getWidth() / 4);
        int height = Math.max(1, source.getHeight() / 4);
        // The copy is mutable ARGB_8888, which setPixels needs at the end.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        boxBlur(pixels, out, width, height, r, true);
        boxBlur(out, pixels, width, height, r, false);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is cut at the edges, and n counts only the pixels inside it, so edges
                // are not darkened; with r=2 at i=0 the window is 0..2 and n=3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += (p >>> 24) & 0xff;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    n++;
                }
                int value = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
                if (horizontal) {
                    out[line * width + i] = value;
                } else {
                    out[i * width + line] = value;
                }
            }
        }
    }
}
