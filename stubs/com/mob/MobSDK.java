// Stand-in for the MobTech SDK core (com.mob.MobSDK) that ShareSDK runs on: keeps the application
// context and app key for the ShareSDK stand-in.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context == null ? null : context.getApplicationContext();
        MobSDK.appKey = appKey;
    }

    public static void init(Context context) {
        init(context, null, null);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppkey() {
        return appKey;
    }
}
