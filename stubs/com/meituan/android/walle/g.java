// Stand-in for Meituan's walle channel reader (com.meituan.android.walle), refused by the registry:
// the reader's getChannel(Context) under the name a shrinker gave it (g.a).
package com.meituan.android.walle;

import android.content.Context;

public class g {

    public static String a(Context context) {
        return WalleChannelReader.getChannel(context);
    }
}
