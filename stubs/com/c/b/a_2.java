// Stand-in for a shrunk statistics SDK that the code names com.c.b.a_2 (init with app id and
// channel; report a paid order). Not served by any registry; events go to the StatsAgent stand-in.
package com.c.b;

import android.content.Context;

import com.stats.agent.StatsAgent;

public class a_2 {

    private static String appId;
    private static String channel;

    public static void a(Context context, String appId, String channel) {
        a_2.appId = appId;
        a_2.channel = channel;
        StatsAgent.record("init", appId, channel);
    }

    public static void a(String orderId, String payChannel, String currency, double amount, int virtualAmount,
                         String itemName, int itemCount, int level) {
        StatsAgent.record("charge", orderId, payChannel, currency, amount, virtualAmount, itemName, itemCount, level);
    }

    public static String getChannel() {
        return channel;
    }
}
