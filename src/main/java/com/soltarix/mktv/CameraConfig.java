package com.soltarix.mktv;

import android.content.SharedPreferences;

import com.soltarix.mktv.util.AppUtils;

/**
 * Which camera the recorder opens, kept in the settings so that the choice outlives the screen.
 * The front camera is the default.
 */
public class CameraConfig {

    private static final String KEY_FRONT_CAMERA = "record_front_camera";

    public static boolean isFrontCamera() {
        return AppUtils.getSettingsPrefs().getBoolean(KEY_FRONT_CAMERA, true);
    }

    public static void setFrontCamera(boolean front) {
        SharedPreferences.Editor editor = AppUtils.getSettingsPrefs().edit();
        editor.putBoolean(KEY_FRONT_CAMERA, front);
        editor.apply();
    }
}
