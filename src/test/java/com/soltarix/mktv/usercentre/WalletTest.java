package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    // Job: the wallet, opened by the H5 bridge route mktv://jump/2/, shows the balance.
    @Test
    public void walletShowsBalance() throws Exception {
        ApiStubServer server = UserRun.startServer();
        try {
            Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=1");
            String shown = UserRun.shown(wallet);
            assertTrue(shown, wallet instanceof MyWalletActivity && shown.contains("钻石|大圣积分") && shown.contains("|100|"));
        } finally {
            server.stop();
        }
    }
}
