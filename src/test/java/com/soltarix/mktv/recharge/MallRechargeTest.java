package com.soltarix.mktv.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.usercentre.UserRun;
import com.soltarix.mktv.util.AccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallRechargeTest extends UserRun.PaidWithAlipay {

    // Job: buy diamonds from my page's diamonds: the mall's first product, its pay dialog's
    // Alipay (set to paid by this test); the success dialog names the 60 diamonds, the balance is 160.
    @Test
    public void mallProductPaidWithAlipay() throws Exception {
        Activity my = UserRun.myPage(server);
        my.findViewById(R.id.user_diamond_ly).performClick();
        Activity mall = UserRun.next(3000);
        AppRun.idle(1500);
        RecyclerView products = mall.findViewById(R.id.mall_rv);
        UserRun.layOut(products);
        products.getChildAt(0).findViewById(R.id.item_mall_buy_btn).performClick();
        AppRun.idle(300);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥6", ((TextView) pay.findViewById(R.id.recharge_money_tv)).getText().toString());
        pay.findViewById(R.id.alipay_layout).performClick();
        AppRun.idle(300);
        UserRun.ordersFinished(server);
        AppRun.idle(4000);
        Dialog success = ShadowDialog.getLatestDialog();
        String shown = ((TextView) success.findViewById(R.id.exchange_success_integral_tv)).getText().toString();
        assertTrue(shown, shown.contains("60"));
        synchronized (server.getState()) {
            assertEquals(160, server.getState().play.balance(com.soltarix.mktv.login.session.LoginManager.getToken()));
        }
    }

    // Rule: a payment that ends after the mall was closed behind the payment leaves the app
    // running, and the balance is read again.
    @Test
    public void paymentEndingAfterTheMallClosed() throws Exception {
        Activity my = UserRun.myPage(server);
        my.findViewById(R.id.user_diamond_ly).performClick();
        ActivityController<MallDialogActivity> mall = Robolectric.buildActivity(MallDialogActivity.class, AppRun.nextScreen(3000)).setup();
        AppRun.idle(1500);
        RecyclerView products = mall.get().findViewById(R.id.mall_rv);
        UserRun.layOut(products);
        products.getChildAt(0).findViewById(R.id.item_mall_buy_btn).performClick();
        AppRun.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.alipay_layout).performClick();
        AppRun.idle(300);
        mall.pause().stop().destroy();
        UserRun.ordersFinished(server);
        AppRun.idle(4000);
        assertEquals(160, AccountHelper.getDiamondBalance());
    }

    // Job: my page's coins open the mall on its coin exchange, whose rows show the coins that each
    // seeded exchange gives (the stand-in grants that count) for its diamonds.
    @Test
    public void coinExchangeShowsTheSeededCounts() throws Exception {
        Activity my = UserRun.myPage(server);
        // The rows turn and sparkle for ever: frames come as the test lets time pass, not at once.
        ShadowChoreographer.setPaused(true);
        my.findViewById(R.id.user_coin_ly).performClick();
        Activity mall = UserRun.next(3000);
        AppRun.idle(1500);
        ViewPager pager = mall.findViewById(R.id.view_pager);
        RecyclerView coins = ((FragmentTabAdapter) pager.getAdapter()).getCachedFragment(pager.getCurrentItem())
                .getView().findViewById(R.id.mall_rv);
        UserRun.layOut(coins);
        List<String> shown = AppRun.texts(coins);
        assertEquals(Arrays.asList("100钻石", "100金币", "200钻石", "200金币", "300钻石", "300金币"), shown);
    }
}
