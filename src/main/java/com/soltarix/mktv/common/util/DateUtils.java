package com.soltarix.mktv.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts. Times may be given in seconds or in milliseconds since 1970: a value below
 * 100,000,000,000 is taken as seconds (e.g. 1500000000 s becomes 1500000000000 ms).
 */
public class DateUtils {

    private static final long SECONDS_LIMIT = 100000000000L;
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private DateUtils() {
    }

    /** The time in milliseconds, whether it was given in seconds or milliseconds. */
    public static long toMillis(long time) {
        return Math.abs(time) < SECONDS_LIMIT ? time * 1000L : time;
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toMillis(time)));
    }

    /** The time as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * How long ago the time was ("刚刚", "5分钟前", "3小时前", "2天前") when it lies within the last
     * days, else the date in the pattern.
     */
    public static String formatTime(long time, String pattern, int days) {
        long millis = toMillis(time);
        long diff = System.currentTimeMillis() - millis;
        if (diff < 0 || diff >= days * 24L * 3600000L) {
            return format(millis, pattern);
        }
        long minutes = diff / 60000L;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        return (hours / 24) + "天前";
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /** The day of the week of the date, as in a programme list ("周一"). */
    public static String formatDate(Date date) {
        return getWeekDay(date);
    }

    public static String getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Today's date as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static boolean isToday(long time) {
        if (time <= 0) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(toMillis(time));
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** Seconds waited so far, as "mm:ss". */
    public static String formatElapsed(long seconds) {
        return formatDuration(seconds);
    }
}
