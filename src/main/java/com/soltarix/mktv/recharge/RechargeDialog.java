package com.soltarix.mktv.recharge;

import android.content.Context;

/**
 * The charge dialog as the answer room opens it: the same diamond and points pages as
 * ChargeDialog, refreshed before each show.
 */
public class RechargeDialog extends ChargeDialog {

    public RechargeDialog(Context context) {
        super(context);
    }

    /**
     * Reloads the balances that the pages show. Before the first show the pages don't exist yet,
     * and show() refreshes them itself.
     */
    public void refreshData() {
        refreshChargeViews();
    }
}
