package com.soltarix.mktv.analytics;

/**
 * The one door to event statistics, under the names the screens use. An event name goes to
 * EventTracker; a duration in milliseconds goes with it as its value.
 */
public class Analytics {

    public static void onEvent(String eventId) {
        EventTracker.trackEvent(eventId);
    }

    public static void onEventDuration(String eventId, long durationMillis) {
        EventTracker.trackEventWithDuration(eventId, durationMillis);
    }

    public static void onEventValue(String eventId, long durationMillis) {
        EventTracker.trackEventWithDuration(eventId, durationMillis);
    }

    public static void logEvent(String eventId) {
        onEvent(eventId);
    }

    public static void track(String eventId) {
        onEvent(eventId);
    }

    public static void track(String eventId, long durationMillis) {
        onEventDuration(eventId, durationMillis);
    }

    public static void trackEvent(String eventId) {
        onEvent(eventId);
    }

    public static void trackEvent(String eventId, long durationMillis) {
        onEventDuration(eventId, durationMillis);
    }

    public static void trackDuration(String eventId, long durationMillis) {
        onEventDuration(eventId, durationMillis);
    }
}
