/*
 * Formats a duration in seconds as two-digit clock fields, leaving out the hour when it is zero.
 * For example, 3725 becomes 01:02:05 and 125 becomes 02:05. Hours above 99 simply take more
 * digits.
 */
package com.soltarix.mktv.play.util;

public class TimeFormatter {

  public static String formatDuration(long duration) {
    String h = "";
    String m = "";
    String s = "";

    long hour = duration / (3600);
    long minute = (duration % (3600)) / (60);
    long second = (duration % (3600)) % (60);

    if (hour < 10) {
      h = "0" + hour;
    } else {
      h = "" + hour;
    }

    if (minute < 10) {
      m = "0" + minute;
    } else {
      m = "" + minute;
    }

    if (second < 10) {
      s = "0" + second;
    } else {
      s = "" + second;
    }

    // 如果小时为00，则返回mm:ss格式的时间
    if (h.equals("00")) {
      return m + ":" + s;
    }

    return h + ":" + m + ":" + s;
  }

}
