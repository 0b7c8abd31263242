// Stand-in for the lijunhuayc multi-thread downloader (not served by any registry): sizes and speeds for people.
package com.lijunhuayc.downloader.downloader;

import java.util.Locale;

public class FileDownloader {

    /** A size: "512B", "1.5KB", "3.2MB", "1.0GB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return Math.max(0, size) + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024f * 1024f));
    }

    /** A speed given in bytes a second: "300B/s", "1.2KB/s", "2.5MB/s". */
    public static String formatSpeed(float bytesPerSecond) {
        return formatSize((long) bytesPerSecond) + "/s";
    }
}
