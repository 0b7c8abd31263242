package com.soltarix.mktv.usercentre.config;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.soltarix.mktv.App;

/**
 * The Uri of one of the app's own resources, in the res:// form that Fresco loads (animated
 * webp drawables and the like).
 */
public class ResourceUris {

    public static Uri getUri(int resId) {
        return new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .authority(App.getContext().getPackageName())
                .path(String.valueOf(resId))
                .build();
    }

    public static Uri drawableUri(int resId) {
        return getUri(resId);
    }

    public static Uri forResource(int resId) {
        return getUri(resId);
    }

    public static Uri fromResId(int resId) {
        return getUri(resId);
    }

    public static Uri fromResource(int resId) {
        return getUri(resId);
    }

    public static Uri getDrawableUri(int resId) {
        return getUri(resId);
    }

    public static Uri getResourceUri(int resId) {
        return getUri(resId);
    }
}
