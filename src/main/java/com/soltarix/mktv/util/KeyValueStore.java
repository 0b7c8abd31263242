package com.soltarix.mktv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.soltarix.mktv.App;

/**
 * A small store of values that outlive the app, kept in its own preferences file: flags by key
 * (a notice already shown) and the live SDK's user and app keys.
 */
public class KeyValueStore {

    private static final String PREFS_NAME = "key_value_store";
    private static volatile KeyValueStore instance;

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void setUserId(String userId) {
        putString("user_id", userId);
    }

    public String getUserId() {
        return getString("user_id", null);
    }

    public void setUserName(String userName) {
        putString("user_name", userName);
    }

    public String getUserName() {
        return getString("user_name", null);
    }

    public void setAppId(long appId) {
        prefs().edit().putLong("app_id", appId).apply();
    }

    public long getAppId() {
        return prefs().getLong("app_id", 0);
    }

    public void setAppSignKey(byte[] signKey) {
        putString("app_sign_key", signKey == null ? null : Base64.encodeToString(signKey, Base64.NO_WRAP));
    }

    public byte[] getAppSignKey() {
        String value = getString("app_sign_key", null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }
}
