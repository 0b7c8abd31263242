package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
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

    // Rule: on the 大圣积分 page, a refused helmet list shows its message and ends the loading.
    @Test
    public void refusedHelmetListEndsTheLoading() throws Exception {
        server.failWith("v1/config/init/coin-exchange", 1001, "兑换列表暂不可用");
        MyWalletActivity wallet = (MyWalletActivity) UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=1");
        AppRun.withText(wallet.getWindow().getDecorView(), "大圣积分").performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("兑换列表暂不可用"));
        assertEquals(View.GONE, wallet.scoreFragment.getView().findViewById(R.id.ProgressBar).getVisibility());
    }
}
