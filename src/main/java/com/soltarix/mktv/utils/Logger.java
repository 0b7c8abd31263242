package com.soltarix.mktv.utils;

import android.util.Log;

import com.soltarix.mktv.util.LogUtils;

/**
 * The app's log under the short names the screens use. Each level goes through util.LogUtils, so
 * LogUtils.logLevel decides what is written; verbose goes to android's log when that level allows.
 */
public class Logger {

    public static final String DEFAULT_TAG = "kdoe";

    public static void log(String msg) {
        LogUtils.logDebug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtils.logWarn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtils.logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (LogUtils.logLevel <= Log.VERBOSE) {
            Log.v(tag, "" + msg);
        }
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    /** A user action, written at info level under the tag. */
    public static void event(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }
}
