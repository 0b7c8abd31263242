package com.soltarix.mktv.usercentre.util;

import android.net.Uri;

import com.soltarix.mktv.usercentre.config.ResourceUris;

/**
 * The res:// Uri of one of the app's drawables, for Fresco's animated views; the same Uri as
 * ResourceUris gives.
 */
public class DrawableUriUtil {

    public static Uri getUri(int resId) {
        return ResourceUris.getUri(resId);
    }

    public static Uri toUri(int resId) {
        return ResourceUris.getUri(resId);
    }

    public static Uri getDrawableUri(int resId) {
        return ResourceUris.getUri(resId);
    }
}
