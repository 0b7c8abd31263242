/*
 * Registers broadcast receivers on the application context from App, so that they outlast any one
 * screen; calls made while that context is null are dropped.
 */
package com.soltarix.mktv.common.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.soltarix.mktv.App;

/** System broadcasts heard for the whole app (registered on the application). */
public class EventBusUtils {

    private EventBusUtils() {
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && App.getContext() != null) {
            App.getContext().registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null || App.getContext() == null) {
            return;
        }
        // Unregistering a receiver twice, or one never registered, throws
        // IllegalArgumentException, and that is ignored here.
        try {
            App.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // it was not registered
        }
    }
}
