package com.soltarix.mktv.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.game.dialog.GameOver2v2DialogActivity;
import com.soltarix.mktv.game.dialog.GameOverDialogActivity;
import com.soltarix.mktv.view.PKGameWebView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MatchTest extends AppRun.WithServer {

    /** The other player that a test let in; it leaves after the test. */
    private Opponent other;

    @After
    public void otherLeaves() {
        if (other != null) {
            other.close();
        }
    }

    // Job: a player waiting for 五子棋 is matched with the user, both play, and the higher score shows as the user's win.
    @Test
    public void matchedPlayersPlayAndTheWinnerSeesTheGameOver() throws Exception {
        Intent over = playAgainstAWaitingPlayer(server, 1, "五子棋", 1, 30, 10);
        assertEquals(GameOverDialogActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(1, server.getState().gameResults.get(10001).get(0).get("result").getAsInt());
        Activity gameOver = AppRun.open(over);
        List<String> texts = AppRun.texts(gameOver.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("天蓬元帅"));
        assertEquals(R.drawable.game_over_win_title_bg, shadowOf(((android.widget.ImageView) gameOver
                .findViewById(R.id.game_over_title_tv)).getDrawable()).getCreatedFromResId());
    }

    // Job: a quiz PK (type 3) ends on the team game-over screen, which ranks the players by the scores they reported.
    @Test
    public void quizPkEndsOnTheTeamGameOver() throws Exception {
        Intent over = playAgainstAWaitingPlayer(server, 2, "答题PK", 4, 20, 50);
        assertEquals(GameOver2v2DialogActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(-1, server.getState().gameResults.get(10001).get(0).get("result").getAsInt());
        Activity gameOver = AppRun.open(over);
        AppRun.idle(500);
        assertEquals(R.drawable.game_over_fail_title_bg, shadowOf(((android.widget.ImageView) gameOver
                .findViewById(R.id.game_over_title_tv)).getDrawable()).getCreatedFromResId());
        List<String> texts = AppRun.texts(gameOver.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.indexOf("天蓬元帅") >= 0 && texts.indexOf("天蓬元帅") < texts.indexOf("齐天大圣"));
    }

    // Job: the team game-over's mall button opens the page of the game just played (答题PK has a mall).
    @Test
    public void teamGameOverOpensTheGamesMall() throws Exception {
        Activity gameOver = AppRun.open(playAgainstAWaitingPlayer(server, 2, "答题PK", 4, 20, 50));
        AppRun.idle(1500);
        gameOver.findViewById(R.id.game_over_btn_market).performClick();
        Intent page = AppRun.nextScreen(1000);
        assertEquals(com.soltarix.mktv.view.GameReadyHtml5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(4, ((com.soltarix.mktv.game.model.GameBean) page.getExtras().getParcelable("gameInfo")).getId());
    }

    // Job: the team game-over's rules open the game's help; back on the game-over, each player is listed once.
    @Test
    public void teamGameOverRulesOpenTheHelpAndComeBack() throws Exception {
        Intent over = playAgainstAWaitingPlayer(server, 2, "答题PK", 4, 20, 50);
        ActivityController<GameOver2v2DialogActivity> gameOver = Robolectric.buildActivity(GameOver2v2DialogActivity.class, over).setup();
        AppRun.idle(1500);
        gameOver.get().findViewById(R.id.game_over_game_rules).performClick();
        Intent help = AppRun.nextScreen(1000);
        assertEquals(com.soltarix.mktv.view.TreasureHtml5Activity.class.getName(), help.getComponent().getClassName());
        gameOver.pause().stop().restart().resume();
        AppRun.idle(500);
        List<String> texts = AppRun.texts(gameOver.get().getWindow().getDecorView());
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "天蓬元帅"));
    }

    // Rule: the opponent leaving a started game ends the match screen with the code's message.
    @Test
    public void anOpponentLeavingEndsTheMatch() throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        other = Opponent.waitFor(server, 10002, 1);
        Activity match = openMatch(screen, 1, "五子棋");
        assertTrue(other.received(6));
        other.send("{\"msg_id\":13,\"msg_data\":{}}");
        AppRun.idle(1000);
        assertEquals("对手已离开", com.soltarix.mktv.play.RoomRun.toast());
        assertTrue(match.isFinishing());
    }

    /** 13800000002 waits for gameId; the user opens the game from its module's list; both report a score. */
    private static Intent playAgainstAWaitingPlayer(ApiStubServer server, int module, String game, int gameId,
                                                    int myScore, int otherScore) throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        Opponent other = Opponent.waitFor(server, 10002, gameId);
        try {
            Activity match = openMatch(screen, module, game);
            assertTrue(other.received(6));
            Object page = shadowOf((WebView) ((PKGameWebView) match.findViewById(R.id.game_web_view)).getView()).getJavascriptInterface("androidObj");
            ((PKGameWebView.JsBridge) page).mkSdkReady("{\"result\":0,\"score\":0}");
            ((PKGameWebView.JsBridge) page).mkSdkGameResult("{\"result\":1,\"score\":" + myScore + "}");
            other.send("{\"msg_id\":7,\"msg_data\":{\"result\":1,\"score\":" + otherScore + ",\"reason\":0}}");
            return AppRun.nextScreen(3000);
        } finally {
            other.close();
        }
    }

    /** Opens a module's games list and taps the game; returns the match screen, on top, after it has connected. */
    private static Activity openMatch(Activity screen, int module, String game) throws Exception {
        GameMoreActivity.start(screen, module, "", "");
        Activity games = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(1500);
        ((View) GameMoreActivityTest.findText(games.getWindow().getDecorView(), game).getParent())
                .findViewById(R.id.item_game_root_ly).performClick();
        Activity match = AppRun.open(AppRun.nextScreen(2000));
        inForeground(match);
        AppRun.idle(3000);
        return match;
    }

    /** The phone shows the app's screen on top (the code asks the activity manager's top task). */
    static void inForeground(Activity screen) {
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = screen.getComponentName();
        shadowOf((android.app.ActivityManager) screen.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
    }

    /** The other player's phone: its matching request and its game socket. */
    static final class Opponent extends WebSocketClient {
        final List<String> messages = new CopyOnWriteArrayList<>();
        final String token;
        final JsonObject room;

        Opponent(String token, JsonObject room) throws Exception {
            super(new URI(room.get("addr").getAsString()));
            this.token = token;
            this.room = room;
        }

        /** Logs uid in (a session of the stand-in), asks to match in gameId, and logs into the room it is given. */
        static Opponent waitFor(ApiStubServer server, int uid, int gameId) throws Exception {
            return enter(server, uid, ApiUrls.gameboxMatchingDmAddr + "?game_id=" + gameId, gameId);
        }

        /** Logs uid in, asks url (a matching or joining request) for a room of gameId and logs into that room. */
        static Opponent enter(ApiStubServer server, int uid, String url, int gameId) throws Exception {
            String token = "phone-of-" + uid;
            synchronized (server.getState()) {
                server.getState().sessions.put(token, uid);
            }
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestProperty("token", token);
            String body = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            Opponent other = new Opponent(token, JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data"));
            other.connectBlocking();
            other.send("{\"msg_id\":1,\"msg_data\":{\"game_id\":" + gameId + ",\"room_id\":\""
                    + other.room.get("room_id").getAsString() + "\",\"token\":\"" + token + "\"}}");
            return other;
        }

        boolean received(int msgId) {
            for (String m : messages) {
                if (JsonParser.parseString(m).getAsJsonObject().get("msg_id").getAsInt() == msgId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            messages.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
