package com.pelrilia.zmxy.mobile.android.container.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs the bridge's work on the main thread, where the web view lives. */
public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
