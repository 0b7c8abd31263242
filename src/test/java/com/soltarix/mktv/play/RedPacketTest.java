package com.soltarix.mktv.play;

import android.app.Dialog;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.hongbao.HongbaoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Red packets in a live room (common/hongbao): after the configured watch time one is sent, then opened. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends AppRun.WithServer {

    @After
    public void tearDown() {
        RoomRun.leave(server);
    }

    // Job: a minute of watching brings a red packet; opening it adds its diamonds to the balance.
    @Test
    public void watchingBringsAPacketThatOpensIntoDiamonds() throws Exception {
        RoomRun.enterRoom(server);
        Dialog send = packetAfterAMinute();
        assertTrue(AppRun.texts(send.getWindow().getDecorView()).contains("大圣TV"));
        send.findViewById(R.id.hongbao_dialog_send_btn).performClick();
        AppRun.idle(1500);
        Dialog open = ShadowDialog.getLatestDialog();
        List<String> shown = AppRun.texts(open.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("抢到8钻石") && shown.contains("钻石已放入你的钱包"));
        assertEquals(108, RoomRun.balance(server));
        open.findViewById(R.id.hongbao_dialog_open_finish).performClick();
        assertTrue(!open.isShowing());
    }

    // Rule: a packet left alone closes itself after the configured 30 seconds, unopened.
    @Test
    public void anUnopenedPacketGoesAwayAfterItsTime() throws Exception {
        RoomRun.enterRoom(server);
        Dialog send = packetAfterAMinute();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppRun.idle(500);
        assertTrue(!send.isShowing());
        assertEquals(100, RoomRun.balance(server));
    }

    // Rule: when the day's packets are used up (97003) the room shows nothing and stops asking today.
    @Test
    public void noPacketsLeftTodayShowsNothing() throws Exception {
        server.failWith("v1/guessing/rand-red-package/send", 97003, "今日红包已领完");
        RoomRun.enterRoom(server);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppRun.idle(1500);
        assertTrue(server.getRequestLog().contains("GET v1/guessing/rand-red-package/send"));
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
        assertTrue(RoomRun.toast(), !"今日红包已领完".equals(RoomRun.toast()));
        assertTrue(!HongbaoManager.getInstance().canSendToday());
    }

    private static Dialog packetAfterAMinute() throws Exception {
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppRun.idle(1500);
        Dialog send = ShadowDialog.getLatestDialog();
        assertTrue(send != null && send.isShowing());
        return send;
    }
}
