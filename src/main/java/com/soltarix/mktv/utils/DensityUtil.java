package com.soltarix.mktv.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.soltarix.mktv.App;

/**
 * Sizes, screen and device facts under the name DensityUtil: AppUtils' helpers with a few more.
 */
public class DensityUtil extends AppUtils {

    public static int dpToPx(Context context, int dpValue) {
        return dpToPx(context, (float) dpValue);
    }

    public static String getAppVersion() {
        return getVersionName(App.getContext());
    }

    /**
     * The market the app was installed from: its channel.
     */
    public static String getMarket(Context context) {
        return getChannel();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True for screens no taller than 16:9 (height at most 16/9 of the width).
     */
    public static boolean isShortScreen() {
        DisplayMetrics dm = App.getContext().getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && longSide * 9 <= shortSide * 16;
    }
}
