/*
 * Builds each option set the first time it is asked for and hands back that same instance
 * afterwards. defaultOptions, getDefaultOptions and getDisplayOptions all return the one default
 * set. getAvatarOptions keeps its own set, with a different placeholder and a rounded displayer.
 */
package com.soltarix.mktv;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The display options that Universal Image Loader is called with: cached in memory and on disk,
 * with the default pictures while loading and on failure.
 */
public class ImageOptions {

    /**
     * Null until first requested; after that it is built once and shared by every caller.
     */
    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions avatarOptions;

    public static DisplayImageOptions defaultOptions() {
        if (defaultOptions == null) {
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
            // considerExifParams lets the loader apply a photo's EXIF rotation.
            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_cover)
                    .showImageForEmptyUri(R.drawable.default_cover)
                    .showImageOnFail(R.drawable.default_cover)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return defaultOptions;
    }

    public static DisplayImageOptions getDefaultOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return defaultOptions();
    }

    /**
     * Round pictures with the default head while loading and on failure.
     */
    public static DisplayImageOptions getAvatarOptions() {
        if (avatarOptions == null) {
            // The 1000-pixel corner radius is larger than half of ordinary avatar sizes, so the
            // corners meet and the picture is drawn round.
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_header)
                    .showImageForEmptyUri(R.drawable.default_header)
                    .showImageOnFail(R.drawable.default_header)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(1000))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return avatarOptions;
    }
}
