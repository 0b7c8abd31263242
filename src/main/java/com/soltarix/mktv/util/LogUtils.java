/*
 * Gates output by one level threshold: a message goes out only when logLevel is at or below its
 * own level. A debug build (DEBUG) passes debug, info, warn and error; any other build passes
 * error only. Most levels write through the Logger library with a tag per call, while verbose goes
 * to android.util.Log.
 */
package com.soltarix.mktv.util;

import android.util.Log;

import com.soltarix.mktv.BuildFlags;

import java.io.FileOutputStream;

public class LogUtils {
	/**
	 * logLevel is public and mutable, so changing it at run time moves the threshold for every
	 * caller.
	 */
	public static int logLevel = BuildFlags.debugEnabled ? Log.DEBUG : Log.ERROR;// 日志输出等级

	public static boolean debugEnabled = false;
	public static String logFileName = "buddha.log";
	public static FileOutputStream logStream = null;

	public static void logError(String tag, String content) {
		if (logLevel <= Log.ERROR) {
			// Prefixing an empty string turns a null content into the text "null".
			com.orhanobut.logger.Logger.t(tag).e(""+content, new Object[0]);
		}
	}

	public static void logDebug(String tag, String content) {
		if (logLevel <= Log.DEBUG) {
			 com.orhanobut.logger.Logger.t(tag).d((Object) (""+content));
		}
	}

	public static void logInfo(String tag, String content) {
		if (logLevel <= Log.INFO) {
			 com.orhanobut.logger.Logger.t(tag).i(""+content);
		}
	}

	public static void logWarn(String tag, String content) {
		if (logLevel <= Log.WARN) {
			 com.orhanobut.logger.Logger.t(tag).w(""+content);
		}
	}

	/**
	 * The levels under the short names some callers use.
	 */
	public static void log(String tag, String content) {
		logDebug(tag, content);
	}

	public static void debug(String tag, String content) {
		logDebug(tag, content);
	}

	public static void verbose(String tag, String content) {
		if (logLevel <= Log.VERBOSE) {
			Log.v(tag, "" + content);
		}
	}
}
