package com.soltarix.mktv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method opens the same file, prefsName, in mode 0 (MODE_PRIVATE). Reading a key with a type
 * other than the one it was stored with throws ClassCastException.
 */
public class PreferenceUtil {

    // shared preference name
    public static String prefsName = "TrineaAndroidCommon";

    /**
     * 写入String类型数据到配置中
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return editor.commit();
    }

    /**
     * [获取String类型数据]
     *
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    /**
     * [获取String类型数据]
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        return settings.getString(key, defaultValue);
    }

    /**
     * [写入Int类型数据]
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * [获取Int类型数据]
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        return settings.getInt(key, defaultValue);
    }

    /**
     * [写入Long类型数据]
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * [获取Long类型数据]
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        return settings.getLong(key, defaultValue);
    }

    /**
     * [写入Boolean类型数据]
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * [获取Boolean类型数据]
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getBoolean(Context context, String key) {
        // Returns false when the key is absent.
        return getBoolean(context, key, false);
    }

    /**
     * [获取Boolean类型数据]
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        return settings.getBoolean(key, defaultValue);
    }
}
