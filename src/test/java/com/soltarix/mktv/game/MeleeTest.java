package com.soltarix.mktv.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.home2.LocalServerManager;
import com.soltarix.mktv.home2.service.CoreService;
import com.soltarix.mktv.usercentre.integral.HelmetExchanger;
import com.soltarix.mktv.view.PKGameWebView;
import com.soltarix.mktv.usercentre.model.UserHelmet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeleeTest extends HomeLogin.AtHome {

    /** The other players that a test let in; they leave after it. */
    private final List<MatchTest.Opponent> others = new java.util.ArrayList<>();

    @After
    public void othersLeave() {
        for (MatchTest.Opponent other : others) {
            other.close();
        }
    }

    // Job: a player with game coins creates a four-player melee room for a fee and enters it.
    @Test
    public void createAMeleeRoomAndEnterIt() throws Exception {
        Activity room = createRoom();
        List<String> texts = AppRun.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("100报名费") && texts.contains("4人乱斗") && texts.contains("五子棋"));
        assertEquals(Long.valueOf(0), server.getState().gameCoins.values().iterator().next());
        room.finish();
    }

    // Job: a second player joins the melee room for its fee; the room counts two players seated.
    @Test
    public void aSecondPlayerJoinsTheRoom() throws Exception {
        Activity room = createRoom();
        AppRun.idle(1000);
        String roomId = server.getState().meleeRooms.keySet().iterator().next();
        server.getState().gameCoins.put(10002, 150L);
        others.add(MatchTest.Opponent.enter(server, 10002, ApiUrls.gameboxMatchingJoinMelee + "?room_id=" + roomId, 1));
        AppRun.idle(1500);
        List<String> texts = AppRun.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("2名玩家已加入，请耐心等待…"));
        assertEquals(Long.valueOf(50), server.getState().gameCoins.get(10002));
        room.finish();
    }

    // Job: play in a full melee room: the game starts when four have joined, the best score wins
    // the round and the winner gets the pool's share that the create screen showed (240) in coins.
    @Test
    public void aFullRoomPlaysAndTheBestScoreWinsThePool() throws Exception {
        Activity room = createRoom();
        MatchTest.inForeground(room);
        AppRun.idle(1000);
        fillTheRoom(1);
        assertTrue(others.get(2).received(6));
        Object page = shadowOf((WebView) ((PKGameWebView) room.findViewById(R.id.game_web_view)).getView()).getJavascriptInterface("androidObj");
        ((PKGameWebView.JsBridge) page).mkSdkGameResult("{\"type\":1,\"result\":1,\"score\":40}");
        for (int i = 0; i < others.size(); i++) {
            others.get(i).send("{\"msg_id\":7,\"msg_data\":{\"result\":2,\"score\":" + (10 * i) + ",\"reason\":0}}");
        }
        AppRun.idle(1000);
        assertEquals(R.drawable.melee_result_win, shadowOf(((ImageView) room.findViewById(R.id.img_pk_result)).getDrawable()).getCreatedFromResId());
        assertEquals(1, server.getState().gameResults.get(10001).get(0).get("result").getAsInt());
        assertEquals(240, server.getState().gameResults.get(10001).get(0).get("bonus").getAsInt());
        assertEquals(Long.valueOf(240), server.getState().gameCoins.get(10001));
        assertEquals(Long.valueOf(0), server.getState().gameCoins.get(10004));
        room.finish();
    }

    // Job: a melee of a game that comes as a package (台球), downloaded before, starts its page
    // from the copy that the home screen's local server serves, at that server's address.
    @Test
    public void aDownloadedGameLoadsFromTheLocalServer() throws Exception {
        Activity home = HomeLogin.toHome(server, "13800000001");
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, AppRun.nextService(CoreService.class)).create().startCommand(0, 1);
        LocalServerManager local = LocalServerManager.getInstance(home);
        for (int i = 0; i < 100 && !local.hasMessage(); i++) {
            AppRun.idle(50);
        }
        String md5 = server.getState().games.get(1).getAsJsonObject().get("file_md5").getAsString();
        File page = new File(GameDownloadManager.GAME_DIR, "2/" + md5 + "/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>台球</body></html>".getBytes("UTF-8"));
        Activity room = createRoom(home, "台球");
        MatchTest.inForeground(room);
        AppRun.idle(1000);
        fillTheRoom(2);
        String loaded = shadowOf((WebView) ((PKGameWebView) room.findViewById(R.id.game_web_view)).getView()).getLastLoadedUrl();
        assertEquals("http://" + local.message + ":9998/2/" + md5 + "/index.html", loaded);
        room.finish();
        service.destroy();
    }

    /** Three more players (10002 to 10004), each with 100 coins, join the melee room, of game. */
    private void fillTheRoom(int game) throws Exception {
        String roomId = server.getState().meleeRooms.keySet().iterator().next();
        for (int uid = 10002; uid <= 10004; uid++) {
            server.getState().gameCoins.put(uid, 100L);
            others.add(MatchTest.Opponent.enter(server, uid, ApiUrls.gameboxMatchingJoinMelee + "?room_id=" + roomId, game));
        }
        AppRun.idle(3000);
    }

    /** 13800000001 gets game coins for a helmet, then creates a room with a fee of 100 and enters it. */
    private static Activity createRoom() throws Exception {
        return createRoom(SignIn.seededUser("13800000001"), null);
    }

    /** From screen, the user gets game coins for a helmet, then creates a room of game (or the first) and enters it. */
    private static Activity createRoom(Activity screen, String game) throws Exception {
        UserHelmet helmet = new UserHelmet();
        helmet.setExchangeId(1);
        new HelmetExchanger(screen).exchange(helmet, null);
        AppRun.idle(1000);
        createWithAFeeOf100(screen, game);
        Intent next = AppRun.nextScreen(3000);
        assertEquals(MeleeRoomActivity.class.getName(), next.getComponent().getClassName());
        Activity room = AppRun.open(next);
        AppRun.idle(500);
        return room;
    }

    /** From screen, the create screen: game tapped (none: the first stays picked), its fee slider at 50 (a fee of 100), start tapped. */
    private static void createWithAFeeOf100(Activity screen, String game) throws Exception {
        screen.startActivity(new Intent(screen, CreateMeleeActivity.class));
        Activity create = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(1500);
        if (game != null) {
            HomeLogin.layout(create);
            ((View) HomeLogin.find(create.findViewById(R.id.create_melee_rv), 0, game).getParent()).findViewById(R.id.item_game_img).performClick();
        }
        ((SeekBar) create.findViewById(R.id.create_melee_sb)).setProgress(50);
        create.findViewById(R.id.play_game_melee_start_btn).performClick();
    }

    // Rule: a fee above the player's game coins is refused with the server's message and no room opens.
    @Test
    public void tooFewCoinsShowsTheMessageAndOpensNoRoom() throws Exception {
        Activity screen = SignIn.seededUser("13800000002");
        createWithAFeeOf100(screen, null);
        assertNull(AppRun.nextScreen(2000));
        assertEquals("[金币不足]", AppRun.texts(ShadowToast.getLatestToast().getView()).toString());
    }
}
