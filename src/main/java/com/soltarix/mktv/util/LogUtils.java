package com.soltarix.mktv.util;

import android.util.Log;

import com.soltarix.mktv.BuildFlags;

import java.io.FileOutputStream;

public class LogUtils {
	/**
	 * Debug builds log from DEBUG upward, others only ERROR; lower Log constants mean more
	 * verbose.
	 */
	public static int logLevel = BuildFlags.debugEnabled ? Log.DEBUG : Log.ERROR;// 日志输出等级

	public static boolean debugEnabled = false;
	public static String logFileName = "buddha.log";
	public static FileOutputStream logStream = null;

	public static void logError(String tag, String content) {
		if (logLevel <= Log.ERROR) {
			// ""+content turns a null content into the text "null".
			com.orhanobut.logger.i.a(tag).a(""+content, new Object[0]);
		}
	}

	public static void logDebug(String tag, String content) {
		if (logLevel <= Log.DEBUG) {
			 com.orhanobut.logger.i.a(tag).a((Object) (""+content));
		}
	}

	public static void logInfo(String tag, String content) {
		if (logLevel <= Log.INFO) {
			 com.orhanobut.logger.i.a(tag).b(""+content);
		}
	}

	public static void logWarn(String tag, String content) {
		if (logLevel <= Log.WARN) {
			 com.orhanobut.logger.i.a(tag).b(""+content);
		}
	}
}
