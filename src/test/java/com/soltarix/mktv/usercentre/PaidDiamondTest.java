package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaidDiamondTest extends UserRun.PaidWithAlipay {

    // Rule: when the billing stand-in is set to paid (by this test), the order check credits the diamonds and the page shows them.
    @Test
    public void paidOrderCreditsTheDiamonds() throws Exception {
        Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=1");
        wallet.findViewById(R.id.tv_charge_diamond).performClick();
        AppRun.idle(300);
        UserRun.ordersFinished(server);
        AppRun.idle(4000);
        String shown = UserRun.shown(wallet);
        assertTrue(shown, shown.contains("|160|"));
    }
}
