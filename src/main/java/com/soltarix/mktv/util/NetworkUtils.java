package com.soltarix.mktv.util;

/**
 * Whether the phone has a connected network, as AppUtils.isNetworkConnected.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected() {
        return AppUtils.isNetworkConnected();
    }
}
