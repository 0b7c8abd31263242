// Stand-in for ReYun's game statistics SDK (ReYunGame: init with app key and channel; report a
// paid order). Not served by any registry; events go to the StatsAgent stand-in.
package com.reyun.sdk;

import android.content.Context;

import com.stats.agent.StatsAgent;

public class ReYunGame {

    private static String appId;
    private static String channel;

    public static void initWithKeyAndChannelId(Context context, String appId, String channel) {
        ReYunGame.appId = appId;
        ReYunGame.channel = channel;
        StatsAgent.record("init", appId, channel);
    }

    public static void setPayment(String orderId, String payChannel, String currency, double amount, int virtualAmount,
                         String itemName, int itemCount, int level) {
        StatsAgent.record("charge", orderId, payChannel, currency, amount, virtualAmount, itemName, itemCount, level);
    }

    public static String getChannel() {
        return channel;
    }
}
