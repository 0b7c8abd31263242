package com.soltarix.mktv.home2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.After;

/**
 * Gets to the home screen the way a person does: the app starts on the login screen, the person
 * logs in with phone and SMS code (the captcha tapped, the code the stand-in sent), and the login
 * screen opens HomeActivity.
 */
public final class HomeLogin {

    private HomeLogin() {
    }

    private static org.robolectric.android.controller.ActivityController<HomeActivity> homeScreen;

    /** What a test class extends whose tests go to home with toHome: the home screen is left after each test. */
    public abstract static class AtHome extends AppRun.WithServer {

        /** Leaves the home screen (it keeps whether it is in front in a static). */
        @After
        public void leaveHome() {
            try {
                if (homeScreen != null) {
                    homeScreen.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that failed part-way
            } finally {
                homeScreen = null;
            }
        }
    }

    public static HomeActivity toHome(ApiStubServer server, String phone) throws Exception {
        Intent home = AppRun.logIn(server, phone);
        AppRun.idle(1000);
        homeScreen = org.robolectric.Robolectric.buildActivity(HomeActivity.class, home).setup();
        HomeActivity activity = homeScreen.get();
        AppRun.idle(1500);
        return activity;
    }

    /**
     * Puts an open melee room, room99 (game 1, a fee of 100 coins, player 10002 seated), of totalPlayers
     * seats on the stand-in; returns its players, which a test may add to (under the state's lock).
     */
    public static com.google.gson.JsonArray meleeRoom(ApiStubServer server, int totalPlayers) {
        com.google.gson.JsonObject room = new com.google.gson.JsonObject();
        room.addProperty("room_id", "room99");
        room.addProperty("game_id", 1);
        room.addProperty("fee", 100);
        room.addProperty("total_players", totalPlayers);
        room.addProperty("source", 2);
        com.google.gson.JsonArray players = new com.google.gson.JsonArray();
        players.add(10002);
        room.add("players", players);
        synchronized (server.getState()) {
            server.getState().meleeRooms.put("room99", room);
        }
        return players;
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
