/*
 * Saves and reads boolean flags under caller-given keys in the user-settings preferences, which
 * are fetched once when the class is first used; keys never saved read as false.
 */
package com.soltarix.mktv.data;

import android.content.SharedPreferences;

import com.soltarix.mktv.util.AppUtils;

/**
 * 用户boolean设置用的preferences
 *
 */
public class BoolPrefs {

    private static SharedPreferences prefs = AppUtils.getUserSettingsPrefs();

    public static boolean saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // Returns commit()'s result, true when the value was written to storage.
        return editor.commit();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

}
