package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.app.Dialog;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TooFewDiamondsTest extends AppRun.WithServer {

    // Rule: a helmet that costs more diamonds than the balance shows 钻石余额不足 and sends no exchange.
    @Test
    public void tooFewDiamondsForAHelmet() throws Exception {
        Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=2");
        BillTest.coinPage(wallet).getChildAt(1).findViewById(R.id.rl_exchange_root).performClick();
        // The half-second idle lets the dialog show before getLatestDialog reads it.
        AppRun.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = String.join("|", AppRun.texts(dialog.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("钻石余额不足"));
        // The absent POST in the request log shows the shortfall was caught in the app, before any
        // exchange call reached the stub server.
        assertFalse(server.getRequestLog().contains("POST v1/user/exchange/exchange-coin"));
    }
}
