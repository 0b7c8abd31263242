package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.soltarix.mktv.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppRun.WithServer {

    // Job: the wallet, opened by the H5 bridge route mktv://jump/2/, shows the balance.
    @Test
    public void walletShowsBalance() throws Exception {
        Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=1");
        String shown = UserRun.shown(wallet);
        assertTrue(shown, wallet instanceof MyWalletActivity && shown.contains("钻石|大圣积分") && shown.contains("|100|"));
    }
}
