// Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata), refused by the registry. It keeps the
// app key and channel it was started with; events and page visits go to the StatsAgent stand-in.
package com.tendcloud.tenddata;

import android.content.Context;

import com.stats.agent.StatsAgent;

import java.util.Map;

public class TCAgent {

    public static boolean LOG_ON = true;
    private static String appKey;
    private static String channel;
    private static boolean reportUncaughtExceptions = true;
    private static boolean antiCheating;

    public static void init(Context context, String key, String channelId) {
        appKey = key;
        channel = channelId;
        StatsAgent.record("tc_init", key, channelId);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    public static void setAntiCheatingEnabled(Context context, boolean enabled) {
        antiCheating = enabled;
    }

    public static void onEvent(Context context, String eventId) {
        StatsAgent.record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map map) {
        StatsAgent.record(eventId, label, map);
    }

    public static void onResume(Context context) {
        StatsAgent.onResume(context);
    }

    public static void onPause(Context context) {
        StatsAgent.onPause(context);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
