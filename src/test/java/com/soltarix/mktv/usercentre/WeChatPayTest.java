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
public class WeChatPayTest extends AppRun.WithServer {

    // Rule: buying diamonds with WeChat Pay where WeChat is not installed: the WeChat order stays
    // unpaid, the code says 未安装微信 and the balance stays 100.
    @Test
    public void weChatNotInstalled() throws Exception {
        Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=1");
        wallet.findViewById(R.id.pay_select_wechat).performClick();
        wallet.findViewById(R.id.tv_charge_diamond).performClick();
        AppRun.idle(2000);
        assertTrue(AppRun.toastShown("未安装微信"));
        JsonObject order = server.getState().orders.values().iterator().next();
        assertEquals("wechat|0", order.get("channel").getAsString() + "|" + order.get("finished").getAsInt());
        assertTrue(UserRun.shown(wallet).contains("|100|"));
    }
}
