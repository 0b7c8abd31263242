package com.soltarix.mktv.income;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashNoticeTest extends AppRun.WithServer {

    // Job: the cash records, the way the code opens them: the server's system notice of a
    // cash-out (attachment type 5) arrives while the app is in the background; tapping its
    // notification goes through the splash and home to the cash records.
    @Test
    public void cashNoticeOpensTheRecords() throws Exception {
        UserRun.loginToHome(server);
        AppRun.idle(1500);
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        RongServer.send("inmail_id", Conversation.ConversationType.SYSTEM, "inmail_id", MKCustomMessage.obtain(
                "{\"type\":600,\"platform\":\"0\",\"version\":\"*\",\"market\":\"*\",\"data\":{\"type\":1,\"push_type\":1,"
                + "\"attachment_type\":5,\"title\":\"提现进度\",\"content\":\"你的提现申请已处理\"}}"));
        AppRun.idle(1000);
        // The IM's own notice of the message stands beside it, in no fixed order.
        Notification notice = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (n.contentIntent != null) notice = n;
        }
        AppRun.open(shadowOf(notice.contentIntent).getSavedIntent());
        AppRun.open(AppRun.nextScreen(5000));
        Activity records = UserRun.next(3000);
        AppRun.idle(1000);
        assertTrue(records instanceof CashRecordsActivity);
        assertTrue(server.getRequestLog().contains("GET v1/withdraw/register/list"));
    }
}
