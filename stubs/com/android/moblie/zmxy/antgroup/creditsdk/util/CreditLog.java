// Stand-in for the Zhima (Sesame) credit SDK's log (com.android.moblie.zmxy.antgroup.creditsdk.util.CreditLog):
// writes to the Android log.
package com.android.moblie.zmxy.antgroup.creditsdk.util;

import android.util.Log;

public class CreditLog {
    private static final CreditLog INSTANCE = new CreditLog();

    public static CreditLog getInstance() {
        return INSTANCE;
    }

    public void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
