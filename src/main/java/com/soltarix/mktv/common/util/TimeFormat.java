package com.soltarix.mktv.common.util;

/** Durations for people. */
public class TimeFormat {

    private TimeFormat() {
    }

    /** Seconds as "mm:ss" ("h:mm:ss" from an hour on). */
    public static String formatDuration(long seconds) {
        return DateUtils.formatDuration(seconds);
    }
}
