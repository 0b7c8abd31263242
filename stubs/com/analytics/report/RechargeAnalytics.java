// Stand-in for the recharge analytics SDK (com.analytics.report.RechargeAnalytics), not served by any registry. A paid order is recorded through
// the StatsAgent stand-in.
package com.analytics.report;

import com.stats.agent.StatsAgent;

public class RechargeAnalytics {

    public static void sendAnalyticsRechargeSuccess(String orderId, String payChannel, String currency, double amount, int virtualAmount,
                          String itemName, int itemCount, int level) {
        StatsAgent.record("charge", orderId, payChannel, currency, amount, virtualAmount, itemName, itemCount, level);
    }
}
