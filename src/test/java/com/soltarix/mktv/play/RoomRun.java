package com.soltarix.mktv.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.robolectric.shadows.ShadowDialog;

/** Drives the way into a live room for this part's tests: the app's own phone login, then a room. */
public final class RoomRun {

    private RoomRun() {
    }

    /**
     * From the launcher to the login screen, then the phone login: the number, the captcha page
     * tapped, the SMS code (read from what the stand-in sent), login. Returns the screen it opens.
     */
    public static Intent login(ApiStubServer server, String phone) throws Exception {
        AppRun.allowStorage();
        AppRun.launch();
        Activity login = AppRun.open(AppRun.nextScreen(5000));
        login.findViewById(R.id.loginByPhone).performClick();
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(phone);
        login.findViewById(R.id.txtGetCode).performClick();
        AppRun.idle(500);
        WebView page = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (page == null && dialog.isShowing()) {
                page = find(dialog.getWindow().getDecorView(), WebView.class);
            }
        }
        page.performClick();
        AppRun.idle(500);
        String code;
        synchronized (server.getState()) {
            code = server.getState().captchas.get(phone);
        }
        ((EditText) login.findViewById(R.id.editTextCode)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        return AppRun.nextScreen(3000);
    }

    /** The API stand-in, waiting while another test run on this machine holds its fixed ports. */
    public static ApiStubServer startServer() throws Exception {
        for (int i = 0; ; i++) {
            ApiStubServer server = new ApiStubServer();
            try {
                return server.start();
            } catch (java.net.BindException e) {
                server.stop();
                if (i >= 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Logs in as 13800000001 (齐天大圣, uid 10001) and opens the live room of 天蓬元帅 (10002) by its stream id. */
    public static Activity enterRoom(ApiStubServer server) throws Exception {
        login(server, "13800000001");
        room = org.robolectric.Robolectric.buildActivity(LivePlayerActivity.class, LivePlayerActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), "s10002a", 10002)).setup();
        AppRun.idle(2000);
        return room.get();
    }

    private static org.robolectric.android.controller.ActivityController<LivePlayerActivity> room;

    /** Leaves the room entered last (its IM listeners are process-wide), as the back key would. */
    public static void leaveRoom() {
        if (room != null) {
            room.pause().stop().destroy();
            room = null;
        }
    }

    /** The lines of the room's chat list, as its rows show them. */
    public static java.util.List<String> chatLines(Activity room) {
        android.widget.ListView list = (android.widget.ListView) room.findViewById(R.id.chat_list_view).findViewById(R.id.listview);
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add(String.join("", AppRun.texts(list.getAdapter().getView(i, null, list))));
        }
        return lines;
    }

    /** The text of the latest toast, also of the app's own toasts that carry a view of their own. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return toast.getView() == null ? null : String.join("", AppRun.texts(toast.getView()));
    }

    static <T extends View> void collect(View root, Class<T> type, java.util.List<View> out) {
        if (type.isInstance(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
