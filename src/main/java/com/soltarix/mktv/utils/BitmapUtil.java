package com.soltarix.mktv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.soltarix.mktv.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers: load from a file or a content Uri, read the camera's rotation, rotate.
 */
public class BitmapUtil extends BitmapUtils {

    public static Bitmap decodeFile(String path, boolean isScale) {
        return decodeSampledBitmap(path, isScale);
    }

    /**
     * The picture behind a content or file Uri, or null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The rotation in degrees (0, 90, 180, 270) that the picture's EXIF data asks for.
     */
    public static int readPictureDegree(String path) {
        return com.soltarix.mktv.common.util.BitmapUtil.readPictureDegree(path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        return com.soltarix.mktv.common.util.BitmapUtil.rotateBitmap(degree, bitmap);
    }
}
