// Stand-in for Facebook Stetho (com.facebook.stetho), refused by the registry. Stetho opens a
// Chrome DevTools bridge for debug builds; here there is no inspector, so initializing only notes
// that it was asked for.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {

    private static volatile boolean initialized;

    public static void initializeWithDefaults(Context context) {
        initialized = true;
        Log.i("Stetho", "inspector not available in this build; requests pass through unwatched");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
