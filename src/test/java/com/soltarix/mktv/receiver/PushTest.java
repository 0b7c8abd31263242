package com.soltarix.mktv.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.BannerHtml5Activity;

import com.tencent.liteav.basic.util.StandInMedia;

import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's push receiver (MyCustomReceiver), as the push SDK hands it a push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends SharedRun.FreshStart {

    private static final String PAGE_PUSH = "{\"type\":2,\"target\":\"https://h5.example/news.html\",\"aps\":\"{\\\"alert\\\":\\\"新活动上线\\\"}\"}";

    /** After login, with top in front, the push SDK's broadcast of a push with this payload; the notifications then shown. */
    private java.util.List<Notification> push(String top, String payload) throws Exception {
        loggedIn("13800000002", top);
        return SharedRun.push(payload);
    }

    // Job: custom receiver; a web-page push while the app is in the background shows a notification that opens the app with the push.
    @Test
    public void webPagePushShowsANotification() throws Exception {
        java.util.List<Notification> shown = push("com.android.launcher3/.Launcher", PAGE_PUSH);
        assertEquals(1, shown.size());
        assertEquals("新活动上线", shadowOf(shown.get(0)).getContentText().toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new JSONObject(PAGE_PUSH).toString(), open.getStringExtra("notice_data"));
    }

    // Rule: with the app in front and logged in, the web-page push's notification opens the page itself.
    @Test
    public void pushInFrontOpensThePage() throws Exception {
        java.util.List<Notification> shown = push("com.soltarix.mktv/.home2.HomeActivity", PAGE_PUSH);
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BannerHtml5Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://h5.example/news.html", open.getStringExtra("url"));
    }

    // Job: RongCloud's push receiver (MyRcNotificationReceiver); an arrived push shows a notification with its own title and text.
    @Test
    public void rongPushShowsItsTitleAndText() throws Exception {
        loggedIn("13800000002", "com.android.launcher3/.Launcher");
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setClass(app, MyRcNotificationReceiver.class)
                .putExtra("pushTitle", "大圣").putExtra("pushContent", "今晚八点开播"));
        AppRun.idle(300);
        Notification shown = null;
        for (Notification n : shadowOf((android.app.NotificationManager) app
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (String.valueOf(shadowOf(n).getContentText()).contains("今晚八点开播")) shown = n;
        }
        assertEquals("大圣", shadowOf(shown).getContentTitle().toString());
        assertEquals("今晚八点开播", shadowOf(shown).getContentText().toString());
    }

    // Job: system messages (SystemMessageHandler); a system notice sent over IM while home is in front counts as unread and pops up.
    @Test
    public void systemMessagePopsUpAndCounts() throws Exception {
        loggedIn("13800000002", "com.soltarix.mktv/.home2.HomeActivity");
        String notice = "{\"type\":600,\"platform\":\"0\",\"version\":\"*\",\"market\":\"*\",\"data\":"
                + "{\"type\":1,\"push_type\":3,\"attachment_type\":0,\"title\":\"系统通知\",\"content\":\"今晚八点蟠桃会\"}}";
        RongServer.send("system", Conversation.ConversationType.SYSTEM, "10002", MKCustomMessage.obtain(notice));
        AppRun.idle(500);
        assertEquals(1, AppUtils.getUserSettingsPrefs().getInt("news_system", 0));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppRun.texts(popup.getContentView()).contains("今晚八点蟠桃会"));
    }

    // Job: a short-video push (system message, attachment type 7) while the app is in the background: its notification opens
    // the app, which asks the server for the video and opens it, and it plays.
    @Test
    public void shortVideoPushOpensAndPlaysTheVideo() throws Exception {
        // The seeded video sv1 is an MP4 that the stand-in serves.
        java.io.File clip = java.io.File.createTempFile("sv1", ".mp4");
        StandInMedia.writeMp4(clip.getPath(), 4000, 540, 960);
        server.getState().uploads.put("sv1clip", java.nio.file.Files.readAllBytes(clip.toPath()));
        server.getState().uploadTypes.put("sv1clip", "video/mp4");
        server.getState().shortVideos.get(0).addProperty("video_url", server.getState().fileBaseUrl + "vod/file?id=sv1clip");
        loggedIn("13800000002", "com.android.launcher3/.Launcher");
        String notice = "{\"type\":600,\"platform\":\"0\",\"version\":\"*\",\"market\":\"*\",\"data\":{\"type\":0,\"push_type\":3,"
                + "\"attachment_type\":7,\"title\":\"新视频\",\"content\":\"七十二变\",\"attachment\":{\"stream_id\":\"sv1\",\"uid\":10001,\"video_type\":0}}}";
        RongServer.send("system", Conversation.ConversationType.SYSTEM, "inmail_id", MKCustomMessage.obtain(notice));
        AppRun.idle(500);
        // The IM's own notice of the message stands beside the app's, in no fixed order.
        Notification shown = null;
        for (Notification n : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.contentIntent != null) shown = n;
        }
        assertEquals("七十二变", shadowOf(shown).getContentText().toString());
        AppRun.open(shadowOf(shown.contentIntent).getSavedIntent());
        Intent toHome = AppRun.nextScreen(5000);
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<HomeActivity> pushedHome = Robolectric.buildActivity(HomeActivity.class, toHome).setup();
        try {
            // Home may open its own screens too (the task dialog); the video is among those opened.
            Intent toVideo = AppRun.nextScreen(3000);
            while (toVideo != null && !ShortVideoPlayActivity.class.getName().equals(toVideo.getComponent().getClassName())) {
                toVideo = AppRun.nextScreen(3000);
            }
            assertTrue("the video did not open", toVideo != null);
            assertEquals("sv1", toVideo.getStringExtra("VIDEO_ID"));
            android.app.Activity play = AppRun.open(toVideo);
            AppRun.idle(2000);
            // The cover above the player goes once the player reports the first frame.
            android.view.View player = AppRun.find(play.getWindow().getDecorView(), TXVideoPlayView.class);
            assertEquals(android.view.View.GONE, ((android.view.ViewGroup) player.getParent()).getChildAt(1).getVisibility());
        } finally {
            pushedHome.pause().stop().destroy();
        }
    }
}
