package com.soltarix.mktv.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltarix.mktv.App;

/**
 * When the task dialog was last shown, kept per user uid (0 for no signed-in user) in its own
 * preferences file.
 */
public class TaskPreference {

    private static final String PREFS_NAME = "task_preference";
    private static final String KEY_SHOW_TIME = "show_time_";

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveShowTime(int uid, long timeMillis) {
        prefs().edit().putLong(KEY_SHOW_TIME + uid, timeMillis).apply();
    }
}
