// Stand-in for the YouMe voice engine SDK (com.youme.voiceengine.mgr), not served by any registry:
// loads the engine for a context. There is no native engine here; it only keeps the context.
package com.youme.voiceengine.mgr;

import android.content.Context;

public class YouMeManager {

    private static Context context;

    public static boolean Init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        return context != null;
    }

    public static Context getContext() {
        return context;
    }
}
