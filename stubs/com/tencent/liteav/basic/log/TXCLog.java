// Stand-in for Tencent LiteAV's log class (com.tencent.liteav.basic.log.TXCLog): writes to android.util.Log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
