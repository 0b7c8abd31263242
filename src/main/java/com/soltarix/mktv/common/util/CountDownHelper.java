/*
 * Keeps one Runnable per key in a map and posts it every second on a main-looper handler. Each run
 * checks that it is still the key's entry, then counts, and either reports a tick and posts itself
 * again, or removes itself and reports the end. start first cancels any earlier timer under the
 * key.
 */
package com.soltarix.mktv.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Second-by-second timers on the main thread, each under a key: onTick gets the seconds counted
 * so far (1, 2, ...) and onFinish the total when it is reached. Starting a key again replaces its
 * timer; cancel stops it without onFinish.
 */
public class CountDownHelper {

    public interface CountDownCallback {
        void onTick(int elapsedSeconds);

        void onFinish(int totalSeconds);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> timers = new HashMap<>();

    public void start(final String key, final int totalSeconds, final CountDownCallback callback) {
        cancel(key);
        Runnable tick = new Runnable() {
            private int elapsed;

            @Override
            public void run() {
                // A run still queued after cancel or a restart finds another timer or none under
                // its key, and quits without callbacks.
                if (timers.get(key) != this) {
                    return;
                }
                elapsed++;
                // With totalSeconds 3, ticks report 1 and 2, and the third second gives
                // onFinish(3) instead; a total of 0 or less finishes after the first second.
                if (elapsed >= totalSeconds) {
                    // The timer is removed before onFinish, so isRunning is false inside the
                    // callback and start can be called from it.
                    timers.remove(key);
                    if (callback != null) {
                        callback.onFinish(totalSeconds);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onTick(elapsed);
                }
                handler.postDelayed(this, 1000);
            }
        };
        timers.put(key, tick);
        handler.postDelayed(tick, 1000);
    }

    public void startCountDown(String key, int totalSeconds, CountDownCallback callback) {
        start(key, totalSeconds, callback);
    }

    public void cancel(String key) {
        Runnable tick = timers.remove(key);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    public boolean isRunning(String key) {
        return timers.containsKey(key);
    }

    public void cancelAll() {
        for (Runnable tick : timers.values()) {
            handler.removeCallbacks(tick);
        }
        timers.clear();
    }

    public void stop(String key) {
        cancel(key);
    }

    public void release() {
        cancelAll();
    }
}
