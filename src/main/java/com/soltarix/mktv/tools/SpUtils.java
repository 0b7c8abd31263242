package com.soltarix.mktv.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltarix.mktv.App;

/**
 * Preferences of the short-video screens: the draft of a drama being published, as JSON.
 */
public class SpUtils {
    private static final SpUtils instance = new SpUtils();

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("short_video", Context.MODE_PRIVATE);
    }

    public void saveDramaDraft(String json) {
        prefs().edit().putString("drama_draft", json).apply();
    }
}
