package com.soltarix.mktv.util;

import android.app.Activity;

import com.soltarix.mktv.usercentre.version.UpdateChecker;

/**
 * The app's version facts and a few settings under the name AppConfig: utils.AppUtils' helpers,
 * the version code saved at the last start, and the sampling switch.
 */
public class AppConfig extends com.soltarix.mktv.utils.AppUtils {

    private static final String KEY_SAMPLING = "sampling_enabled";

    public static int getSavedVersionCode() {
        return getSavedAppVersion();
    }

    public static void saveVersionCode() {
        saveAppVersion();
    }

    public static void setSamplingEnabled(boolean enabled) {
        getSettingsPrefs().edit().putBoolean(KEY_SAMPLING, enabled).apply();
    }

    public static boolean isSamplingEnabled() {
        return getSettingsPrefs().getBoolean(KEY_SAMPLING, false);
    }

    /**
     * Asks the server whether a newer version exists and offers it on the given screen.
     */
    public static void checkUpdate(Activity activity) {
        new UpdateChecker(activity).checkUpdate();
    }
}
