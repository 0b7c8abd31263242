package com.soltarix.mktv;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's one-time background set-up, AppIniService, for the given application.
 */
public class AppInitializer {

    public static void init(Context context) {
        Intent intent = new Intent(context, AppIniService.class);
        context.startService(intent);
    }
}
