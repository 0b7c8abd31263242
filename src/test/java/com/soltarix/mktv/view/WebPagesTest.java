package com.soltarix.mktv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.session.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends SharedRun.FreshStart {

    private static final String PAGE = "https://h5.example/task.html";

    /**
     * A new user's start with the settings' first home page set: after login, home and the page open.
     */
    private Activity startToPage(int isThird, String appId) throws Exception {
        JsonObject jump = new JsonObject();
        jump.addProperty("url", PAGE);
        jump.addProperty("title", "每日任务");
        jump.addProperty("is_third", isThird);
        jump.addProperty("third_appid", appId);
        server.getState().settings.add("jump_h5_url", jump);
        Intent first = AppRun.logIn(server, "13800000001");
        Intent second = AppRun.nextScreen(3000);
        boolean homeFirst = HomeActivity.class.getName().equals(first.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), (homeFirst ? first : second).getComponent().getClassName());
        Activity screen = AppRun.open(homeFirst ? second : first);
        AppRun.idle(300);
        return screen;
    }

    private static ShadowWebView inner(View x5) {
        return shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView());
    }

    /** The page's script calling a method of an object that the app handed to it. */
    private static void pageCalls(ShadowWebView web, String object, String method, Object... args) throws Exception {
        Object target = web.getJavascriptInterface(object);
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target, args);
                AppRun.idle(200);
                return;
            }
        }
        throw new AssertionError("no " + object + "." + method);
    }

    // Job: web pages; after login the settings' home page opens in TreasureHtml5Activity and shows the page's title.
    @Test
    public void startOpensSettingsHomePage() throws Exception {
        Activity page = startToPage(0, "");
        assertTrue(page instanceof TreasureHtml5Activity);
        ShadowWebView web = inner(page.findViewById(R.id.activity_banner_webview));
        assertEquals(PAGE, web.getLastLoadedUrl());
        pageCalls(web, "androidObj", "getTitle", "任务中心");
        assertEquals("任务中心", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
    }

    // Rule: a third-party page opens in NoJSHtml5Activity with the user's token from the server appended.
    @Test
    public void thirdPartyPageGetsTheUsersToken() throws Exception {
        Activity page = startToPage(1, "game1");
        assertTrue(page instanceof NoJSHtml5Activity);
        String loaded = inner(page.findViewById(R.id.activity_banner_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(PAGE + "?token="));
        assertTrue(loaded.length() > (PAGE + "?token=").length());
        assertTrue(server.getRequestLog().contains("GET v1/user/auth/third-token"));
    }

    // Rule: the JS bridge answers a page's call: mkShareHidden hides the share icon, a plain message gets the app's reply.
    @Test
    public void bridgeAnswersThePagesCalls() throws Exception {
        Activity page = startToPage(1, "game1");
        android.webkit.WebView system = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.activity_banner_webview)).getView();
        ShadowWebView web = shadowOf(system);
        web.getWebViewClient().onPageFinished(system, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_img_share).getVisibility());
        pageCalls(web, "_WVJBNative", "postMessage", "{\"handlerName\":\"mkShareHidden\",\"data\":\"1\"}");
        assertEquals(View.GONE, page.findViewById(R.id.top_img_share).getVisibility());
        pageCalls(web, "_WVJBNative", "postMessage", "{\"data\":\"hello\",\"callbackId\":\"cb_7\"}");
        String reply = web.getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("cb_7") && reply.contains("Response for message from android!"));
    }

    /** Opens the share panel of the page, picks WeChat and answers as a page with share data does. */
    private void shareToWechat(Activity page) throws Exception {
        ShadowWebView web = inner(page.findViewById(R.id.activity_banner_webview));
        page.findViewById(R.id.top_img_share).performClick();
        AppRun.idle(200);
        Dialog panel = ShadowDialog.getLatestDialog();
        SharedRun.click(panel.getWindow().getDecorView(), "微信");
        AppRun.idle(200);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("shareDataStart"));
        pageCalls(web, "androidObj", "shareDataStart", true, "shareToFriend");
        pageCalls(web, "androidObj", "finalShareData", PAGE, "https://h5.example/share.png", "一起来做任务", "每天领金币");
        AppRun.idle(300);
    }

    // Job: sharing a page to WeChat; the share service reports the outcome and the code's message shows.
    @Test
    public void pageSharedToWechat() throws Exception {
        AppRun.installed("com.tencent.mm");
        shareToWechat(startToPage(1, "game1"));
        assertEquals("分享成功", SharedRun.lastToast());
    }

    // Rule: without the WeChat client the share fails and the code's failure message shows.
    @Test
    public void shareWithoutWechatFails() throws Exception {
        shareToWechat(startToPage(1, "game1"));
        assertEquals("分享失败", SharedRun.lastToast());
    }

    // Rule: a page opened with a title shows that title until the page reports its own.
    @Test
    public void pageShowsItsTitleBeforeThePageReportsOne() throws Exception {
        Activity page = startToPage(0, "");
        assertTrue(page instanceof TreasureHtml5Activity);
        assertEquals("每日任务", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
    }

    // Rule: when the account sync that a page asks for cannot reach the backend, the page's call is still answered.
    @Test
    public void failedAccountSyncStillAnswersThePage() throws Exception {
        Activity page = startToPage(0, "");
        android.webkit.WebView system = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.activity_banner_webview)).getView();
        ShadowWebView web = shadowOf(system);
        web.getWebViewClient().onPageFinished(system, web.getLastLoadedUrl());
        // The backend can no longer be reached.
        server.stop();
        pageCalls(web, "_WVJBNative", "postMessage", "{\"handlerName\":\"agSynCurrentAccount\",\"data\":\"\",\"callbackId\":\"cb_9\"}");
        AppRun.idle(1000);
        String reply = web.getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("cb_9"));
    }

    // Rule: the user's token goes only to the app's own pages: the settings' page gets it, a page of
    // another host that it links to gets none.
    @Test
    public void onlyTheAppsOwnPagesGetTheUsersToken() throws Exception {
        Activity page = startToPage(0, "");
        android.webkit.WebView system = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.activity_banner_webview)).getView();
        ShadowWebView web = shadowOf(system);
        web.getWebViewClient().onPageFinished(system, web.getLastLoadedUrl());
        String token = LoginManager.getToken();
        assertTrue(token != null && !token.isEmpty());
        pageCalls(web, "_WVJBNative", "postMessage", "{\"handlerName\":\"agSynCurrentUserToken\",\"data\":\"\",\"callbackId\":\"cb_1\"}");
        String reply = web.getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("cb_1") && reply.contains(token));
        // The page links to a news page of another site, which opens in a page screen of its own.
        String news = "https://news.example/today.html";
        web.getWebViewClient().shouldOverrideUrlLoading(system, "mktv://jump/3/?url=" + Uri.encode(news));
        Intent next = AppRun.nextScreen(1000);
        assertEquals(TreasureHtml5Activity.class.getName(), next.getComponent().getClassName());
        Activity linked = AppRun.open(next);
        AppRun.idle(300);
        android.webkit.WebView otherSystem = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) linked.findViewById(R.id.activity_banner_webview)).getView();
        ShadowWebView other = shadowOf(otherSystem);
        assertEquals(news, other.getLastLoadedUrl());
        other.getWebViewClient().onPageFinished(otherSystem, news);
        pageCalls(other, "_WVJBNative", "postMessage", "{\"handlerName\":\"agSynCurrentUserToken\",\"data\":\"\",\"callbackId\":\"cb_2\"}");
        reply = other.getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("cb_2") && !reply.contains(token));
    }

    // Rule: a game page that reports its loading with a decimal percent keeps running.
    @Test
    public void decimalLoadingPercentKeepsThePage() throws Exception {
        Activity page = startToPage(1, "game1");
        android.webkit.WebView system = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.activity_banner_webview)).getView();
        shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, "h5game://loading-finished?percent=37.5");
        AppRun.idle(200);
        assertTrue(!page.isFinishing());
    }
}
