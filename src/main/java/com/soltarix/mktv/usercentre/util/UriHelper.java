package com.soltarix.mktv.usercentre.util;

import android.net.Uri;

import com.soltarix.mktv.usercentre.config.ResourceUris;

/**
 * The res:// Uri of one of the app's resources, for Fresco's animated views; the same Uri as
 * ResourceUris gives.
 */
public class UriHelper {

    public static Uri getResourceUri(int resId) {
        return ResourceUris.getUri(resId);
    }
}
