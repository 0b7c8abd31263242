/*
 * Persists app options in SharedPreferences through static accessors: an update-warning version in
 * the settings store, and two separate groups of face-beauty values (plain and "tx"-prefixed keys)
 * that share one face-beauty store. Every setter writes with commit, so the value is on disk
 * before it returns. Every getter supplies a fixed default, so reads work before anything was
 * saved. It also picks a cache directory and holds a shared path and list.
 */
package com.soltarix.mktv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.soltarix.mktv.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {

    /**
     * Built once, when the class loads, by appending "/appgame" to the external storage root.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory() + "/appgame";
    /**
     * Mutable list shared process-wide through this static field; this class never adds to it.
     */
    public static List<String> entries = new ArrayList<String>();

    public static String getCacheDirPath(Context context) {
        // Uses the app's external cache only when the state is exactly MEDIA_MOUNTED. Any other
        // state, including read-only mounts, falls back to the internal cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return context.getExternalCacheDir().getAbsolutePath();
        }
        else
        {
            return context.getCacheDir().getAbsolutePath();
        }
    }

    public static void setWarnUpdateVersion(String version) {
        SharedPreferences.Editor editor = AppUtils.getSettingsPrefs().edit();
        // Written to the general settings store, not the face-beauty store that the methods below
        // use.
        editor.putString("WarnUpdateVersion", version);
        editor.commit();
    }

    /*

    !!! facebeauty Begin  !!!

     */

    public static void setBeautyColorLevel(float colorLevel) {
        SharedPreferences.Editor editor = AppUtils.getFaceBeautyPrefs().edit();
        editor.putFloat("facebeautyColorLevel", colorLevel);
        // commit blocks until the write finishes; its success flag is not passed back to callers.
        editor.commit();
    }

    public static float getBeautyColorLevel() {
        return AppUtils.getFaceBeautyPrefs().getFloat("facebeautyColorLevel", 0.2f);
    }

    public static void setBeautyBlurLevel(float blurLevel) {
        SharedPreferences.Editor editor = AppUtils.getFaceBeautyPrefs().edit();
        editor.putFloat("facebeautyBlurLevel", blurLevel);
        editor.commit();
    }


    public static float getBeautyBlurLevel() {
        return AppUtils.getFaceBeautyPrefs().getFloat("facebeautyBlurLevel", 5.0f);
    }

    public static float getBeautyCheekThin() {
        // This key must match the one in setBeautyCheekThin character for character, or reads
        // return the 0.5 default.
        return AppUtils.getFaceBeautyPrefs().getFloat("facebeautyCheeckThin", 0.5f);
    }

    public static void setBeautyCheekThin(float cheekThin) {
        SharedPreferences.Editor editor = AppUtils.getFaceBeautyPrefs().edit();
        editor.putFloat("facebeautyCheeckThin", cheekThin);
        editor.commit();
    }

    public static void setBeautyEnlargeEye(float enlarge) {
        SharedPreferences.Editor editor = AppUtils.getFaceBeautyPrefs().edit();
        editor.putFloat("facebeautyEnlargeEye", enlarge);
        editor.commit();
    }

    public static float getBeautyEnlargeEye() {
        return AppUtils.getFaceBeautyPrefs().getFloat("facebeautyEnlargeEye", 0.3f);
    }

    public static void setBeautyFilter(String filterName) {
        SharedPreferences.Editor editor = AppUtils.getFaceBeautyPrefs().edit();
        editor.putString("facebeautyFilter", filterName);
        editor.commit();
    }

    public static String getBeautyFilter() {
        // With no stored name, "nature" is returned, which is the same default the tx variant
        // uses.
        return AppUtils.getFaceBeautyPrefs().getString("facebeautyFilter", "nature");
    }
    /*

    !!! facebeauty End  !!!

     */

    /*

   !!! txFacebeauty Begin  !!!

    */
    public static void setTxBeautyBlurLevel(float color) {
        SharedPreferences.Editor editor = AppUtils.getFaceBeautyPrefs().edit();
        // The tx keys differ from the facebeauty keys although they share one store, so the two
        // groups never overwrite each other. For example, setting tx blur to 3.0 leaves
        // getBeautyBlurLevel at its own value, or 5.0.
        editor.putFloat("txFacebeautyBlurLevel", color);
        editor.commit();
    }

    public static float getTxBeautyBlurLevel() {
        return AppUtils.getFaceBeautyPrefs().getFloat("txFacebeautyBlurLevel", 5.0f);


    }

    public static void setTxBeautyColorLevel(float color) {
        SharedPreferences.Editor editor = AppUtils.getFaceBeautyPrefs().edit();
        editor.putFloat("txFacebeautyColorLevel", color);
        editor.commit();
    }

    public static float getTxBeautyColorLevel() {
        return AppUtils.getFaceBeautyPrefs().getFloat("txFacebeautyColorLevel", 0.2f);

    }

    public static void setTxBeautyFilter(String path) {
        SharedPreferences.Editor editor = AppUtils.getFaceBeautyPrefs().edit();
        editor.putString("txFacebeautyFilter", path);
        editor.commit();
    }

    public static String getTxBeautyFilter() {
        return AppUtils.getFaceBeautyPrefs().getString("txFacebeautyFilter", "nature");
    }


    /*

   !!! txFacebeauty End  !!!

    */
}
