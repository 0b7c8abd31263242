package com.soltarix.mktv.display;

import android.content.Context;

/**
 * utils.AppUtils under the name the drama option view imports.
 */
public class AppUtils extends com.soltarix.mktv.utils.AppUtils {
    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }
}
