// Stand-in for the charge tracking SDK (com.analytics.charge.ChargeTracker), not served by any registry. A paid order is recorded through
// the StatsAgent stand-in.
package com.analytics.charge;

import com.stats.agent.StatsAgent;

public class ChargeTracker {

    public static void onCharge(String orderId, String payChannel, String currency, double amount, int virtualAmount,
                          String itemName, int itemCount, int level) {
        StatsAgent.record("charge", orderId, payChannel, currency, amount, virtualAmount, itemName, itemCount, level);
    }
}
