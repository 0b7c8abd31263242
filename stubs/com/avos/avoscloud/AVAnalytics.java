// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// AVAnalytics: page and event counting. The stand-in counts events per name in memory and logs
// them; nothing is sent anywhere.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AVAnalytics {
    private static final Map<String, Integer> counts = new HashMap<>();
    private static String currentPage;

    public static synchronized void onEvent(Context context, String eventId) {
        Integer n = counts.get(eventId);
        counts.put(eventId, n == null ? 1 : n + 1);
        Log.d("AVAnalytics", "event " + eventId + " #" + counts.get(eventId));
    }

    public static synchronized void onResume(Context context) {
        currentPage = context == null ? null : context.getClass().getName();
        Log.d("AVAnalytics", "resume " + currentPage);
    }
}
