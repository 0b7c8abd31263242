package com.soltarix.mktv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.live.GoLiveTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

/** SystemWebViewDownloadService, offered when a room game times out on a HUAWEI phone with an old WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDownloadTest extends AppRun.WithServer {

    // Job: on a HUAWEI phone whose WebView is older than Chrome 55, a room game that has not loaded in 10 s
    // offers the system WebView; confirming starts the download service, whose notice stays until the download ends.
    @Test
    public void timedOutGameOffersTheSystemWebView() throws Exception {
        Activity room = AppRun.open(GoLiveTest.start(GoLiveTest.prepare(server)));
        AppRun.idle(1000);
        WebView page = GoLiveTest.openGame(room);
        ShadowBuild.setManufacturer("HUAWEI");
        page.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 7.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.98 Mobile Safari/537.36");
        // The page starts loading and never reports its end.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        Thread.sleep(10500);
        AppRun.idle(500);
        assertTrue(AppRun.toastShown("游戏超时，请稍后重试"));
        AppRun.tapInDialog("确认");
        AppRun.idle(200);
        Application app = RuntimeEnvironment.getApplication();
        Intent started = AppRun.nextService(SystemWebViewDownloadService.class);
        Robolectric.buildService(SystemWebViewDownloadService.class, started).create().startCommand(0, 1);
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notice = notices.getNotification(123);
        assertEquals("正在下载...", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // files.example is not served on this machine: the download fails, the notice goes and the service stops.
        AppRun.idle(3000);
        assertEquals(0, notices.size());
        assertEquals(SystemWebViewDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
