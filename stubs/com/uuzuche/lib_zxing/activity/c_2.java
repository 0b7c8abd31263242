// Stand-in for the QR library's setup (com.uuzuche.lib_zxing, named c_2 by a shrinker), which no
// registry serves: it reads the screen's size and density once, for the scanner's view to use.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class c_2 {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void a(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
