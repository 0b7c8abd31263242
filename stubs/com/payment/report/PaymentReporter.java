// Stand-in for the payment report SDK (com.payment.report.PaymentReporter), not served by any registry. A paid order is recorded through
// the StatsAgent stand-in.
package com.payment.report;

import com.stats.agent.StatsAgent;

public class PaymentReporter {

    public static void report(String orderId, String payChannel, String currency, double amount, int virtualAmount,
                          String itemName, int itemCount, int level) {
        StatsAgent.record("charge", orderId, payChannel, currency, amount, virtualAmount, itemName, itemCount, level);
    }
}
