/*
 * Each added method forwards its tag and message to Logger's method of the same name, so Logger's
 * level handling applies. Everything else is inherited from util.LogUtils.
 */
package com.soltarix.mktv.utils;

/**
 * util.LogUtils under the package name utils, with utils.Logger's short names besides.
 */
public class LogUtils extends com.soltarix.mktv.util.LogUtils {

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Logger.verbose(tag, msg);
    }
}
