package com.soltarix.mktv.home2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.robolectric.shadows.ShadowDialog;

/**
 * Gets to the home screen the way a person does: the app starts on the login screen, the person
 * logs in with phone and SMS code (the captcha tapped, the code the stand-in sent), and the login
 * screen opens HomeActivity.
 */
public final class HomeLogin {

    private HomeLogin() {
    }

    private static org.robolectric.android.controller.ActivityController<HomeActivity> homeScreen;

    /** Leaves the home screen (it keeps whether it is in front in a static) and stops the stand-in. */
    public static void finish(ApiStubServer server) {
        try {
            if (homeScreen != null) {
                homeScreen.pause().stop().destroy();
            }
        } catch (RuntimeException ignored) {
            // a screen that failed part-way
        } finally {
            homeScreen = null;
            server.stop();
        }
    }

    /** The API stand-in; waits while another run on this machine holds its fixed ports. */
    public static ApiStubServer server() throws Exception {
        for (int i = 0; ; i++) {
            ApiStubServer server = new ApiStubServer();
            try {
                return server.start();
            } catch (java.net.BindException busy) {
                server.stop();
                if (i > 600) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
    }

    public static HomeActivity toHome(ApiStubServer server, String phone) throws Exception {
        AppRun.allowStorage();
        AppRun.launch();
        Activity login = AppRun.open(AppRun.nextScreen(5000));
        login.findViewById(R.id.loginByPhone).performClick();
        AppRun.idle(600);
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(phone);
        login.findViewById(R.id.txtGetCode).performClick();
        AppRun.idle(1000);
        Dialog captcha = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.soltarix.mktv.login.CaptchaDialog) {
                captcha = d;
            }
        }
        findWebView(captcha.getWindow().getDecorView()).performClick();
        AppRun.idle(1000);
        String code;
        synchronized (server.getState()) {
            code = server.getState().captchas.get(phone);
        }
        ((EditText) login.findViewById(R.id.editTextCode)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        AppRun.idle(1000);
        Intent home = AppRun.nextScreen(3000);
        homeScreen = org.robolectric.Robolectric.buildActivity(HomeActivity.class, home).setup();
        HomeActivity activity = homeScreen.get();
        AppRun.idle(1500);
        return activity;
    }

    private static View findWebView(View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view under root whose id is id and that shows text (or any, when text is null). */
    public static View find(View root, int id, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((id == 0 || root.getId() == id) && (text == null
                || (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())))) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the screen out at a phone's size, so lists bind their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
