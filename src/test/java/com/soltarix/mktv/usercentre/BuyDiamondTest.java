/*
 * Opens the wallet's diamond page from my page with a type=1 jump link and charges with Alipay. It
 * then checks that the server holds exactly one order, still unfinished, and that the page's
 * diamond count stays at 100.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuyDiamondTest extends AppRun.WithServer {

    // Job: buy diamonds from the wallet's diamond page with Alipay; the stand-in leaves it unpaid.
    @Test
    public void unpaidAlipayOrderAddsNoDiamonds() throws Exception {
        Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=1");
        wallet.findViewById(R.id.tv_charge_diamond).performClick();
        AppRun.idle(2000);
        assertEquals(1, server.getState().orders.size());
        JsonObject order = server.getState().orders.values().iterator().next();
        assertEquals(0, order.get("finished").getAsInt());
        // The bars on either side make 100 match as a whole shown text, not as part of a longer
        // number such as 1000.
        assertTrue(UserRun.shown(wallet).contains("|100|"));
    }
}
