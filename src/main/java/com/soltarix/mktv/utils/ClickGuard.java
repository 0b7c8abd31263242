package com.soltarix.mktv.utils;

import android.os.SystemClock;

/**
 * Tells a second tap that comes too soon after the last one.
 */
public class ClickGuard {

    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        return isTooFast(DOUBLE_CLICK_INTERVAL);
    }

    /**
     * True when less than intervalMillis passed since the last tap that was let through; a tap
     * let through becomes the new last tap.
     */
    public static synchronized boolean isTooFast(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
