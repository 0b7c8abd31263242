package com.soltarix.mktv.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soltarix.mktv.App;

import java.util.List;

/**
 * util.AppUtils under the package name utils, with the helpers that the screens of this name
 * call besides.
 */
public class AppUtils extends com.soltarix.mktv.util.AppUtils {

    private static final String KEY_ADD_LAYER_GUIDE = "show_add_layer_guide";
    private static final String KEY_DELETE_LAYER_GUIDE = "show_delete_layer_guide";
    private static final String KEY_UGC_GUIDE = "show_ugc_guide";

    public static int dip2px(Context context, int dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dp2px(float dpValue) {
        return dpToPx(App.getContext(), dpValue);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int pxToDp(float pxValue) {
        return pxToDp(App.getContext(), pxValue);
    }

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }

    public static SharedPreferences getPreferences() {
        return getSettingsPrefs();
    }

    /**
     * True while some network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(App.getContext());
    }

    public static boolean getNetWorkInfo() {
        return isNetworkAvailable();
    }

    /**
     * Sharing needs the network.
     */
    public static boolean canShare() {
        return isNetworkAvailable();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isShowAddLayerGuide() {
        return getSettingsPrefs().getBoolean(KEY_ADD_LAYER_GUIDE, true);
    }

    public static void setShowAddLayerGuide(boolean show) {
        getSettingsPrefs().edit().putBoolean(KEY_ADD_LAYER_GUIDE, show).apply();
    }

    public static boolean isShowDeleteLayerGuide() {
        return getSettingsPrefs().getBoolean(KEY_DELETE_LAYER_GUIDE, true);
    }

    public static void setShowDeleteLayerGuide(boolean show) {
        getSettingsPrefs().edit().putBoolean(KEY_DELETE_LAYER_GUIDE, show).apply();
    }

    public static boolean isShowUgcGuide() {
        return getSettingsPrefs().getBoolean(KEY_UGC_GUIDE, true);
    }

    public static void setShowUgcGuide(boolean show) {
        getSettingsPrefs().edit().putBoolean(KEY_UGC_GUIDE, show).apply();
    }
}
