// Stand-in for the shrunk analytics SDK that the code names com.f.a.b_2 (configured with an app
// key and channel; counts events, events with fields, and crashes). Not served by any registry;
// events go to the StatsAgent stand-in.
package com.f.a;

import android.content.Context;

import com.stats.agent.StatsAgent;

import java.util.Map;

public class b_2 {

    /**
     * The kind of statistics scene.
     */
    public enum a_2 {
        E_UM_NORMAL, E_UM_GAME
    }

    /**
     * The configuration: context, app key, channel and scene.
     */
    public static class b_3 {
        final Context context;
        final String appKey;
        final String channel;
        final a_2 scene;

        public b_3(Context context, String appKey, String channel, a_2 scene) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
            this.scene = scene;
        }
    }

    private static boolean logEnabled;
    private static b_3 config;
    private static a_2 scene = a_2.E_UM_NORMAL;

    /**
     * Turns the SDK's own log on or off.
     */
    public static void a(boolean enabled) {
        logEnabled = enabled;
    }

    public static void a(b_3 configuration) {
        config = configuration;
        StatsAgent.record("config", configuration.appKey, configuration.channel, configuration.scene);
    }

    public static void a(Context context, a_2 sceneType) {
        scene = sceneType;
    }

    public static void a(Context context, String eventId) {
        StatsAgent.record(eventId);
    }

    public static void a(Context context, String eventId, Map<String, String> fields) {
        StatsAgent.record(eventId, fields);
    }

    public static void a(Context context, Throwable error) {
        StatsAgent.record("crash", String.valueOf(error));
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
