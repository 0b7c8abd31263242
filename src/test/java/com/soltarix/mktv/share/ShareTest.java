package com.soltarix.mktv.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.play.RoomRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing through ShareSDK (its stand-in) and WeChat's call-back screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppRun.WithServer {

    @After
    public void leaveRoom() {
        RoomRun.leave(server);
    }

    // Job: a viewer shares the live room through its share panel to QQ; the room's share text is asked
    // of the server and the share service's outcome shows as the code's message.
    @Test
    public void liveRoomSharedToQQ() throws Exception {
        AppRun.installed("com.tencent.mobileqq");
        Activity room = RoomRun.enterRoom(server);
        room.findViewById(R.id.btn_share_portrait).performClick();
        AppRun.idle(200);
        SharedRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ");
        AppRun.idle(1000);
        assertTrue(server.getRequestLog().contains("GET v1/live/share"));
        assertEquals("分享成功", SharedRun.lastToast());
    }

    // Job: WeChat's call-back screen (share/WXEntryActivity): WeChat asking the app for content opens the app's launch screen.
    @Test
    public void wechatAskingForContentOpensTheApp() throws Exception {
        Intent fromWechat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXEntryActivity.EXTRA_TYPE, WXEntryActivity.COMMAND_GETMESSAGE_FROM_WX);
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup();
        assertEquals(SplashActivity.class.getName(), AppRun.nextScreen(500).getComponent().getClassName());
    }
}
