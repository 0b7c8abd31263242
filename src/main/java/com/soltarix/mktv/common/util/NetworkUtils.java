/*
 * Reports whether an active network exists and is connected, using the connectivity service. A
 * null context, a missing service or no active network each give false.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltarix.mktv.App;

/** Whether the device is online. */
public class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        // The context comes from App, so callers that have no context can still ask.
        return isConnected(App.getContext());
    }
}
