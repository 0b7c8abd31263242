/*
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector): decodes an image file at a
 * reduced size, no larger than needed for the screen (or a given size).
 */
package me.nereo.multi_image_selector.utils.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /** The image at path sampled down to about the screen's size; null when it cannot be read. */
    public static Bitmap decodeSampledForDisplay(String path) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = metrics.widthPixels > 0 ? metrics.widthPixels : 720;
        int height = metrics.heightPixels > 0 ? metrics.heightPixels : 1280;
        return decodeSampled(path, width, height);
    }

    /** The image at path, sampled by a power of two so that it is not much larger than the size. */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
