package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTaskAnswer;
import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Logs a seeded user in through the app's own login screen and reaches the home screen. */
public final class UserRun {

    public static final String PHONE = "13800000001";

    private UserRun() {
    }

    /** From the launcher to the home screen (AppRun.logIn as PHONE). */
    public static Activity loginToHome(ApiStubServer server) throws Exception {
        Intent home = AppRun.logIn(server, PHONE);
        if (home == null) {
            throw new AssertionError("login: no home screen; toast " + toast() + "; " + server.getRequestLog());
        }
        return AppRun.open(home);
    }

    /** Logged in as PHONE, the screen of type opened by its class, its requests answered. */
    public static Activity loggedInAt(ApiStubServer server, Class<? extends Activity> type) throws Exception {
        AppRun.logIn(server, PHONE);
        Activity screen = AppRun.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
        AppRun.idle(1500);
        return screen;
    }

    private static org.robolectric.android.controller.ActivityController<com.soltarix.mktv.home2.HomeActivity> home;

    /**
     * Logs in (AppRun.logIn), builds the home screen and opens my page from its head picture; for
     * classes of several tests, each ending with endHome().
     */
    public static Activity myPage(ApiStubServer server) throws Exception {
        home = org.robolectric.Robolectric.buildActivity(com.soltarix.mktv.home2.HomeActivity.class,
                AppRun.logIn(server, PHONE)).setup();
        AppRun.idle(500);
        home.get().findViewById(R.id.home_top_head_iv).performClick();
        Activity my = next(3000);
        AppRun.idle(1000);
        return my;
    }

    /** Ends the home screen that myPage built. */
    public static void endHome() {
        home.pause().stop().destroy();
    }

    /** What a test class extends whose tests pay with Alipay: its stand-in answers paid (this class sets it), unpaid again after. */
    public abstract static class PaidWithAlipay extends AppRun.WithServer {

        @Before
        public void alipayPaid() {
            PayTaskAnswer.paid();
        }

        @After
        public void alipayUnpaid() {
            PayTaskAnswer.unpaid();
        }
    }

    /** The pay server's side: each order that the stand-in holds is finished. */
    public static void ordersFinished(ApiStubServer server) {
        synchronized (server.getState()) {
            for (JsonObject order : server.getState().orders.values()) {
                order.addProperty("finished", 1);
            }
        }
    }

    /** Measures and lays out a list as a 1080-pixel-wide screen would, so its rows exist. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** From my page: opens its first web entry (an H5 page in WebViewUserInfo). */
    public static Activity h5Page(Activity my) throws Exception {
        android.support.v7.widget.RecyclerView entries = my.findViewById(R.id.user_integral_rv);
        layOut(entries);
        entries.getChildAt(0).performClick();
        Activity page = next(3000);
        AppRun.idle(500);
        return page;
    }

    /** From my page's H5 page, the page follows a link to url; returns the screen it opens. */
    public static Activity h5Jump(Activity my, String url) throws Exception {
        com.soltarix.mktv.view.WebViewUserInfo web = h5Page(my).findViewById(R.id.activity_banner_webview);
        web.getWebViewClient().shouldOverrideUrlLoading(web, url);
        Activity opened = next(3000);
        AppRun.idle(1500);
        return opened;
    }

    /** From my page's H5 page, the page's script calls a bridge handler; returns the screen opened. */
    public static Activity h5Bridge(Activity my, String handler, String data) throws Exception {
        View web = h5Page(my).findViewById(R.id.activity_banner_webview);
        android.webkit.WebView inner = AppRun.find(((ViewGroup) web).getChildAt(0), WebView.class);
        Object bridge = org.robolectric.Shadows.shadowOf(inner).getJavascriptInterface("_WVJBNative");
        java.lang.reflect.Method post = bridge.getClass().getDeclaredMethod("postMessage", String.class);
        post.setAccessible(true);
        org.json.JSONObject message = new org.json.JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        post.invoke(bridge, message.toString());
        Activity opened = next(3000);
        AppRun.idle(1500);
        return opened;
    }

    /** Opens the next screen that the app starts within ms, or fails. */
    public static Activity next(long ms) throws Exception {
        Intent intent = AppRun.nextScreen(ms);
        if (intent == null) {
            throw new AssertionError("no screen opened; toast: " + toast());
        }
        return AppRun.open(intent);
    }

    /** The text of the latest toast, also of the app's own reused toast view (ToastUtils). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView message = toast.getView().findViewById(R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static String shown(Activity activity) {
        return String.join("|", AppRun.texts(activity.getWindow().getDecorView()));
    }
}
