package com.soltarix.mktv.common.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Whether the app may draw over other apps (always so before Android 6). */
class OverlayPermission {

    private OverlayPermission() {
    }

    static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /** Read when the settings page returns; the same check as isGranted. */
    static boolean isGrantedAfterRequest(Context context) {
        return isGranted(context);
    }
}
