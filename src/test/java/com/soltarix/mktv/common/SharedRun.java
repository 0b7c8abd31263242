package com.soltarix.mktv.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Steps that the shared-screen tests take: a new user's login from the start, finding views, toasts. */
public final class SharedRun {

    private SharedRun() {
    }

    /**
     * AppRun.startServer, waiting while another test run on this machine holds the fixed ports
     * (a partly bound stand-in is stopped before the next try).
     */
    public static ApiStubServer startServer() throws Exception {
        for (int tries = 0; ; tries++) {
            ApiStubServer server = new ApiStubServer();
            try {
                return server.start();
            } catch (java.net.BindException e) {
                server.stop();
                if (tries >= 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * From the start: the splash opens the login screen, the user logs in by SMS code (the
     * captcha puzzle tapped), and login goes on to home (and the settings' first page, if set).
     */
    public static void logIn(ApiStubServer server, String phone) throws Exception {
        AppRun.launch();
        Activity login = AppRun.open(AppRun.nextScreen(5000));
        login.findViewById(R.id.loginByPhone).performClick();
        AppRun.idle(600);
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(phone);
        login.findViewById(R.id.txtGetCode).performClick();
        AppRun.idle(500);
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            View puzzle = find(dialog.getWindow().getDecorView(), android.webkit.WebView.class);
            if (dialog.isShowing() && puzzle != null) {
                puzzle.performClick();
                break;
            }
        }
        AppRun.idle(500);
        String code;
        synchronized (server.getState()) {
            code = server.getState().captchas.get(phone);
        }
        ((EditText) login.findViewById(R.id.editTextCode)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The first view of a type under a view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text views under a view that show text. */
    public static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }

    /** The text of the app's latest toast (its own toast layout). */
    public static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
