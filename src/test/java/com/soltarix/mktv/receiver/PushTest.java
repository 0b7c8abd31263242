package com.soltarix.mktv.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.BannerHtml5Activity;

import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
