// Stand-in for Tinker (com.tencent.tinker), refused by the registry: Tinker's log, which Bugly's
// hot-fix glue writes to. Messages are formatted and go to android's log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    private static String format(String fmt, Object... values) {
        if (values == null || values.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, values);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void v(String tag, String fmt, Object... values) {
        Log.v(tag, format(fmt, values));
    }

    public static void d(String tag, String fmt, Object... values) {
        Log.d(tag, format(fmt, values));
    }

    public static void i(String tag, String fmt, Object... values) {
        Log.i(tag, format(fmt, values));
    }

    public static void w(String tag, String fmt, Object... values) {
        Log.w(tag, format(fmt, values));
    }

    public static void e(String tag, String fmt, Object... values) {
        Log.e(tag, format(fmt, values));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String fmt, Object... values) {
        Log.e(tag, format(fmt, values), tr);
    }
}
