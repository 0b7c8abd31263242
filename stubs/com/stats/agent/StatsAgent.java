// Stand-in for the statistics agent SDK (com.stats.agent.StatsAgent), which is not served by any
// registry. It keeps every reported event in memory, in order, and writes it to the log.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatsAgent {

    private static final String TAG = "StatsAgent";
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static volatile String resumedPage;

    /**
     * Records one event: a name and its fields, joined as "name|field|field...".
     */
    public static void record(String name, Object... fields) {
        StringBuilder sb = new StringBuilder(name);
        if (fields != null) {
            for (Object field : fields) {
                sb.append('|').append(field);
            }
        }
        String event = sb.toString();
        events.add(event);
        Log.d(TAG, event);
    }

    /**
     * Every event recorded so far, oldest first.
     */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    public static void onResume(Context context) {
        resumedPage = context == null ? null : context.getClass().getName();
        record("page_start", resumedPage);
    }

    public static void onPause(Context context) {
        record("page_end", context == null ? null : context.getClass().getName());
        resumedPage = null;
    }

    public static String getResumedPage() {
        return resumedPage;
    }
}
