package com.soltarix.mktv.utils;

import android.content.Context;

import com.soltarix.mktv.util.PreferenceUtil;

/**
 * util.PreferenceUtil under the name utils.PrefUtils (the same preferences file), with the short
 * forms its callers use.
 */
public class PrefUtils extends PreferenceUtil {

    /**
     * 0 when the key was never written.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static boolean put(Context context, String key, boolean value) {
        return putBoolean(context, key, value);
    }
}
