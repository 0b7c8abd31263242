package com.soltarix.mktv.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.game.punish.controller.PunishDispatcher;
import com.soltarix.mktv.live.GoLiveTest;
import com.soltarix.mktv.live.im.model.MKCustomBroadcastMessage;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.RoomRun;

import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The punishment game: started by the anchor from its room (the stand-in announcing it to the room), and in the live room of 天蓬元帅 (s10002a) watched as 齐天大圣, the anchor's side sending through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PunishTest extends AppRun.WithServer {

    @After
    public void tearDown() {
        // What leaving the room does (LivePlayerActivity.stopGames), and ending the show (LiveActivity.releaseGame).
        PunishDispatcher.getInstance().release();
        GameDataManager.getInstance().reset();
        RoomRun.leave(server);
    }

    // Job: the anchor starts a punishment, the viewer sees its panel, sends a knife (1 diamond), sees
    // the knife side's score rise and the result message's outcome.
    @Test
    public void takeASideAndSeeTheResult() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        View panel = startPunishment(room, 3);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("唱首歌", ((TextView) panel.findViewById(R.id.punish_title)).getText().toString());
        panel.findViewById(R.id.punish_btn_knife).performClick();
        AppRun.idle(1500);
        String token = server.getState().sessions.keySet().iterator().next();
        assertEquals(99, server.getState().play.balance(token));
        assertEquals("[0,1]", server.getState().punishments.get("P1").get("score").toString());
        // The game server's sync message brings the new score to the room's panel.
        assertEquals("1", ((TextView) panel.findViewById(R.id.punish_kill).findViewById(R.id.punish_item_total)).getText().toString());
        anchorSends(234, "{\"punish_id\":\"P1\",\"result\":1}");
        AppRun.idle(3000);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        ImageView image = (ImageView) result.findViewById(R.id.punish_result_img);
        assertEquals(R.drawable.punish_result_succeed, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    // Job: the anchor picks the punishment in its room's game list, names it, sets its time and starts it.
    @Test
    public void anchorStartsAPunishment() throws Exception {
        Activity live = AppRun.open(GoLiveTest.start(GoLiveTest.prepare(server)));
        AppRun.idle(1500);
        Dialog punish = startAsAnchor(live, 20);
        JsonObject started = server.getState().punishments.values().iterator().next();
        assertEquals("学猴叫", started.get("name").getAsString());
        assertEquals(360, started.get("duration").getAsInt());
        assertFalse(punish.isShowing());
        // While it runs, the anchor's game list refuses another game.
        pickGame(live, "打怪兽");
        assertTrue(AppRun.toastShown("游戏进行中，不能开启其它游戏"));
        assertFalse(server.getRequestLog().toString().contains("start-game"));
    }

    // Job: the punishment that the anchor started opens the host's panel (the game server's init
    // message), without the viewers' buttons; at its time's end the anchor closes it and sees the result.
    @Test
    public void hostRunsThePunishment() throws Exception {
        Activity live = AppRun.open(GoLiveTest.start(GoLiveTest.prepare(server)));
        AppRun.idle(1500);
        startAsAnchor(live, 5);
        View panel = live.findViewById(R.id.punish_play_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("学猴叫", ((TextView) panel.findViewById(R.id.punish_title)).getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.punish_btn_knife).getVisibility());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("0 S", ((TextView) panel.findViewById(R.id.punish_play_countdown)).getText().toString());
        panel.findViewById(R.id.punish_play_close).performClick();
        AppRun.idle(1000);
        assertEquals(2, server.getState().punishments.values().iterator().next().get("result").getAsInt());
        AppRun.idle(3000);
        ImageView result = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.punish_result_img);
        assertEquals(R.drawable.punish_result_draw, shadowOf(result.getDrawable()).getCreatedFromResId());
    }

    /** In the anchor's room: picks the punishment in the game list, names it 学猴叫, sets the time bar and starts it; returns its dialog. */
    private Dialog startAsAnchor(Activity live, int time) throws InterruptedException {
        pickGame(live, "惩罚游戏");
        Dialog punish = ShadowDialog.getLatestDialog();
        ((EditText) punish.findViewById(R.id.et_punishment_input)).setText("学猴叫");
        ((SeekBar) punish.findViewById(R.id.asb_punishment_time)).setProgress(time);
        punish.findViewById(R.id.btn_punishment_start).performClick();
        AppRun.idle(1500);
        return punish;
    }

    /** Taps the anchor's game button, then the game list's row of that name. */
    private static void pickGame(Activity live, String name) throws InterruptedException {
        live.findViewById(R.id.btn_game).performClick();
        AppRun.idle(1000);
        View item = AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        AppRun.idle(500);
    }

    // Rule: without a diamond the shield is not sent; the code's "too few diamonds" tips show.
    @Test
    public void noDiamondsShowsTheTips() throws Exception {
        AppRun.logIn(server, "13800000001");
        server.getState().play.setBalance(server.getState().sessions.keySet().iterator().next(), 0);
        Activity room = AppRun.open(LivePlayerActivity.createIntent(RuntimeEnvironment.getApplication(), "s10002a", 10002));
        AppRun.idle(2000);
        startPunishment(room, 30).findViewById(R.id.punish_btn_help).performClick();
        AppRun.idle(500);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(tips.getWindow().getDecorView()).contains("钻石不足"));
        assertFalse(server.getRequestLog().toString().contains("punish/gift"));
    }

    /** The punishment P1 as the anchor's v1/game/punish opens it, then its init message to the room; returns the room's panel. */
    private View startPunishment(Activity room, int seconds) throws Exception {
        server.getState().punishments.put("P1", JsonParser.parseString("{\"punish_id\":\"P1\",\"stream_id\":\"s10002a\","
                + "\"anchor_id\":10002,\"name\":\"唱首歌\",\"duration\":" + seconds + ",\"score\":[0,0]}").getAsJsonObject());
        anchorSends(231, "{\"punish_id\":\"P1\",\"title\":\"唱首歌\",\"stream_id\":\"s10002a\",\"extra_data\":{\"count_down\":" + seconds
                + ",\"result_data\":[{\"total\":0,\"nickname\":\"\",\"top_count\":0},{\"total\":0,\"nickname\":\"\",\"top_count\":0}]}}");
        return room.findViewById(R.id.punish_play_view);
    }

    private static void anchorSends(int type, String data) throws InterruptedException {
        RongServer.send("10002", Conversation.ConversationType.CHATROOM, "chatroom_s10002a",
                MKCustomBroadcastMessage.obtain("{\"type\":" + type + ",\"data\":" + data + "}"));
        AppRun.idle(800);
    }
}
