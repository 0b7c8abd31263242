/*
 * Writes error and info lines to the Android log under one tag; String.valueOf turns a null
 * message into the text null.
 */
package com.pelrilia.zmxy.mobile.android.container.utils;

import android.util.Log;

/** The container's log. */
public class LogUtil {
    private static final String TAG = "H5Container";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
