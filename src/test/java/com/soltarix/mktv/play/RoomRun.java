package com.soltarix.mktv.play;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;

/** Drives the way into a live room for this part's tests: the app's own phone login, home, a room. */
public final class RoomRun {

    private RoomRun() {
    }

    /**
     * Logs in as 13800000001 (齐天大圣, uid 10001) and, on the home screen's live tab, taps the show
     * or video named name; returns the screen that the tap starts.
     */
    static Intent fromLiveTab(ApiStubServer server, String name) throws Exception {
        return fromLiveTab(HomeLogin.toHome(server, "13800000001"), name);
    }

    /** On the home screen's live tab, taps the show or video named name; returns the screen that the tap starts. */
    static Intent fromLiveTab(HomeActivity home, String name) throws Exception {
        home.findViewById(R.id.relativelayout_event_tab).performClick();
        AppRun.idle(1000);
        HomeLogin.layout(home);
        AppRun.idle(200);
        View row = HomeLogin.find(home.getSupportFragmentManager().getFragments().get(1).getView(), 0, name);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        return AppRun.nextScreen(2000);
    }

    /** From the home screen's live tab, the live room of 天蓬元帅 (10002), "高老庄美食". */
    public static Activity enterRoom(ApiStubServer server) throws Exception {
        room = org.robolectric.Robolectric.buildActivity(LivePlayerActivity.class, fromLiveTab(server, "高老庄美食")).setup();
        AppRun.idle(2000);
        return room.get();
    }

    private static org.robolectric.android.controller.ActivityController<LivePlayerActivity> room;

    /** Leaves the room entered last (its IM listeners are process-wide), and stops the stand-in. */
    public static void leave(ApiStubServer server) {
        if (room != null) {
            room.pause().stop().destroy();
            room = null;
        }
        server.stop();
    }

    /** The diamonds that the stand-in holds for the one user logged in. */
    public static long balance(ApiStubServer server) {
        String token = server.getState().sessions.keySet().iterator().next();
        return server.getState().play.balance(token);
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

    /** Another user's app logs in with a seeded phone (password 123456); their session token. */
    public static String otherLogin(String phone) throws Exception {
        return otherApp("POST", "v1/user/auth/login", null, "{\"phonenum\":\"" + phone + "\",\"password\":\"123456\"}")
                .getAsJsonObject().get("token").getAsString();
    }

    /** A request of another user's app to the API stand-in (a GET's parameters in path); the data of its answer. */
    public static com.google.gson.JsonElement otherApp(String method, String path, String token, String json) throws Exception {
        javax.net.ssl.HttpsURLConnection connection = (javax.net.ssl.HttpsURLConnection) new java.net.URL(com.soltarix.mktv.MKApplicationLike.BASE_URL + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(connection.getInputStream(), java.nio.charset.StandardCharsets.UTF_8))
                .getAsJsonObject().get("data");
    }
}
