package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CashierTest extends AppRun.WithServer {

    // Job: the cashier (nothing in the code starts it; opened with its own newIntent after a real
    // login) asks to confirm the price, orders with Alipay; the billing stand-in leaves it unpaid,
    // so the cashier stays open and the order unfinished.
    @Test
    public void confirmedAlipayOrderStaysUnpaid() throws Exception {
        AppRun.logIn(server, UserRun.PHONE);
        Activity cashier = AppRun.open(CashierActivity.newIntent(RuntimeEnvironment.getApplication(), "1", 6f, 60, "60钻石"));
        cashier.findViewById(R.id.cashier_recharge).performClick();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否以￥6.00的价格购买60钻石?"));
        AppRun.tapInDialog("确定");
        AppRun.idle(2000);
        JsonObject order = server.getState().orders.values().iterator().next();
        assertEquals("alipay|0|60", order.get("channel").getAsString() + "|" + order.get("finished").getAsInt()
                + "|" + order.get("diamond").getAsInt());
        assertFalse(cashier.isFinishing());
    }
}
