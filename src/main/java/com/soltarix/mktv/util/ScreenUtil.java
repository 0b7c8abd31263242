/*
 * Reads pixel sizes of the default display through the window service. Width and height come from
 * getMetrics, while the full height comes from Display.getRealMetrics, which is looked up and
 * called by reflection. The navigation bar height is the difference between these two heights.
 * isPortrait compares width and height using the app-wide context from App.
 */
package com.soltarix.mktv.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.soltarix.mktv.App;

import java.lang.reflect.Method;

/**
 * 描述：屏幕尺寸工具类
 */

public class ScreenUtil {

    /**
     * 判断横竖屏
     *
     * @return
     */
    public static boolean isPortrait() {
        boolean isPortrait;
        int screenWidth = getScreenWidth(App.getContext());
        int screenHeight = getScreenHeight(App.getContext());

        // Equal width and height count as landscape.
        if (screenHeight > screenWidth) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        return isPortrait;
    }

    /**
     * 获取屏幕宽度（像素）
     *
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        return width;
    }

    /**
     * 获取屏幕高度（像素）
     *
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        return height;
    }

    /**
     * 获取底部虚拟按键栏高度（像素）
     *
     */
    public static int getNavigationBarHeight(Context context) {
        // If getRealMetrics cannot be called, the real height is 0 and the bar height is
        // reported as 0.
        int realHeight = getRealScreenHeight(context);
        if (realHeight == 0) {
            return 0;
        }
        // For example, a real height of 1920 and a usable height of 1794 give 126.
        return realHeight - getScreenHeight(context);
    }

    /**
     * 获取屏幕原始高度（包括虚拟按键栏）
     *
     * @return
     */
    public static int getRealScreenHeight(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        int result = 0;
        try {
            // Any exception from the lookup or the call is printed and swallowed, so callers get 0
            // rather than an error.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            result = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
