package com.soltarix.mktv.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.live.im.model.MKCustomBroadcastMessage;
import com.soltarix.mktv.play.RoomRun;

import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-room games of a live room (s10002a of 天蓬元帅), watched as 齐天大圣; the anchor's side sends through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomGamesTest extends AppRun.WithServer {

    private static final String ROOM = "chatroom_s10002a";

    @After
    public void tearDown() {
        // What leaving the room does (LivePlayerActivity.stopGames): the games' singletons go.
        com.soltarix.mktv.game.vote.manager.VoteMessageRouter.getInstance().destroy();
        com.soltarix.mktv.game.lottery.control.LotteryMessageHandler.getInstance().release();
        RoomRun.leave(server);
    }

    // Job: the anchor opens a lottery, the viewer joins it for its diamonds and sees the winner drawn from those who joined.
    @Test
    public void joinALotteryAndSeeTheWinner() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        JsonObject lottery = JsonParser.parseString("{\"lottery_id\":\"L1\",\"stream_id\":\"s10002a\",\"title\":\"幸运抽奖\","
                + "\"type\":\"1\",\"price\":\"10\",\"stages\":\"1\",\"is_play\":\"1\"}").getAsJsonObject();
        server.getState().lotteries.put("L1", lottery);
        anchorSends(220, "{\"lottery_data\":" + lottery + "}");
        View panel = room.findViewById(R.id.lottery_mian_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.lottery_tv_right).performClick();
        panel.findViewById(R.id.lottery_btn_join).performClick();
        AppRun.idle(1000);
        assertEquals("参与成功", RoomRun.toast());
        assertEquals("等待抽奖", text(panel, R.id.lottery_state));
        assertEquals(90, RoomRun.balance(server));
        // The anchor's side draws the first who joined.
        int winner = lottery.getAsJsonArray("joined").get(0).getAsInt();
        JsonObject user = server.getState().userOf(winner);
        lottery.addProperty("stages", "3");
        anchorSends(226, "{\"lottery_data\":" + lottery + ",\"result_data\":{\"uid\":" + winner + ",\"nick\":\""
                + user.get("nick").getAsString() + "\",\"photo_url\":\"\",\"win_content\":\"金箍棒\"}}");
        AppRun.idle(5500);
        assertEquals("中奖结果", text(panel, R.id.lottery_state));
        assertEquals("齐天大圣", text(panel, R.id.lottery_end_name));
        assertEquals("@10001", text(panel, R.id.lottery_end_uid));
    }

    // Rule: a lottery the anchor closes during its draw leaves no winner on the next lottery's panel.
    @Test
    public void aLotteryClosedDuringItsDrawLeavesTheNextOneClean() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        String lottery = "{\"stream_id\":\"s10002a\",\"title\":\"幸运抽奖\",\"type\":\"1\",\"price\":\"10\",\"is_play\":\"1\",\"lottery_id\":";
        anchorSends(220, "{\"lottery_data\":" + lottery + "\"L4\",\"stages\":\"1\"}}");
        anchorSends(226, "{\"lottery_data\":" + lottery + "\"L4\",\"stages\":\"3\"},\"result_data\":{\"uid\":10002,\"nick\":\"天蓬元帅\",\"photo_url\":\"\",\"win_content\":\"钉耙\"}}");
        anchorSends(227, "{\"lottery_data\":" + lottery + "\"L4\",\"stages\":\"4\"}}");
        AppRun.idle(5500);
        anchorSends(220, "{\"lottery_data\":" + lottery + "\"L5\",\"stages\":\"1\"}}");
        View panel = room.findViewById(R.id.lottery_mian_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.lottery_card_end_view).getVisibility());
    }

    // Job: the anchor opens a timed vote, the viewer puts a diamond on an option and, when time is up, sees the options' counts.
    @Test
    public void voteWithADiamondAndSeeTheCounts() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        JsonObject vote = vote("V1", 1, 4);
        vote.addProperty("end_time", System.currentTimeMillis() / 1000 + 4);
        anchorSends(200, "{\"vote_data\":" + vote + ",\"top_user\":[]}");
        View panel = room.findViewById(R.id.vote_play);
        assertEquals("谁去化缘", text(panel, R.id.vote_play_title));
        panel.findViewById(R.id.vote_item_two).performClick();
        panel.findViewById(R.id.vote_card_ll_diamond).performClick();
        AppRun.idle(1500);
        assertEquals(99, RoomRun.balance(server));
        AppRun.idle(7000);
        View result = panel.findViewById(R.id.vote_result_view);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("[悟空, 0, 八戒, 1]", AppRun.texts(result.findViewById(R.id.vote_result_items)).toString());
    }

    // Rule: a lottery dearer than the diamonds held is not joined; the code's "too few diamonds" tips show.
    @Test
    public void tooFewDiamondsForALotteryShowsTheTips() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        anchorSends(220, "{\"lottery_data\":{\"lottery_id\":\"L2\",\"stream_id\":\"s10002a\",\"title\":\"大奖\","
                + "\"type\":\"1\",\"price\":\"1000\",\"stages\":\"1\",\"is_play\":\"1\"}}");
        View panel = room.findViewById(R.id.lottery_mian_view);
        panel.findViewById(R.id.lottery_tv_right).performClick();
        panel.findViewById(R.id.lottery_btn_join).performClick();
        AppRun.idle(500);
        assertTrue(tipsShow("钻石不足"));
        assertTrue(!server.getRequestLog().toString().contains("lottery-oper"));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.lottery_btn_join).getVisibility());
    }

    // Rule: once the anchor stops the joining (stage 2), opening the lottery tells the viewer the round can't be joined.
    @Test
    public void aLotteryPastJoiningTellsTheViewer() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        String lottery = "{\"lottery_id\":\"L3\",\"stream_id\":\"s10002a\",\"title\":\"幸运抽奖\",\"type\":\"1\",\"price\":\"10\",\"is_play\":\"1\",\"stages\":";
        anchorSends(220, "{\"lottery_data\":" + lottery + "\"1\"}}");
        anchorSends(221, "{\"lottery_data\":" + lottery + "\"2\"}}");
        View panel = room.findViewById(R.id.lottery_mian_view);
        panel.findViewById(R.id.lottery_tv_right).performClick();
        AppRun.idle(300);
        assertEquals("本轮抽奖已不可参与", RoomRun.toast());
        assertEquals(View.GONE, panel.findViewById(R.id.lottery_btn_join).getVisibility());
    }

    // Rule: a vote the server has already closed refuses the ticket; the server's message shows and no diamond is taken.
    @Test
    public void aClosedVoteShowsTheServersMessage() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        JsonObject vote = vote("V2", 2, 30);
        anchorSends(200, "{\"vote_data\":" + vote + ",\"top_user\":[]}");
        vote.addProperty("status", 3);
        View panel = room.findViewById(R.id.vote_play);
        panel.findViewById(R.id.vote_item_one).performClick();
        panel.findViewById(R.id.vote_card_ll_diamond).performClick();
        AppRun.idle(1500);
        assertEquals("投票已结束", RoomRun.toast());
        assertEquals(100, RoomRun.balance(server));
    }

    // Rule: a vote with points the viewer doesn't have is not sent; the code's "too few coins" tips show.
    @Test
    public void votingWithoutPointsShowsTheTips() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        JsonObject vote = vote("V3", 2, 30);
        anchorSends(200, "{\"vote_data\":" + vote + ",\"top_user\":[]}");
        View panel = room.findViewById(R.id.vote_play);
        panel.findViewById(R.id.vote_item_one).performClick();
        panel.findViewById(R.id.vote_card_ll_coin).performClick();
        AppRun.idle(500);
        assertTrue(tipsShow("金币不足"));
        assertTrue(!server.getRequestLog().toString().contains("vote-oper"));
    }

    // Rule: when the anchor opens a new vote, the option the viewer picked in the last one is picked again with one tap.
    @Test
    public void aNewVoteTakesTheLastPickWithOneTap() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        anchorSends(200, "{\"vote_data\":" + vote("V4", 2, 30) + ",\"top_user\":[]}");
        View panel = room.findViewById(R.id.vote_play);
        panel.findViewById(R.id.vote_item_two).performClick();
        anchorSends(200, "{\"vote_data\":" + vote("V5", 2, 30) + ",\"top_user\":[]}");
        panel.findViewById(R.id.vote_item_two).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.vote_left_card).getVisibility());
        panel.findViewById(R.id.vote_card_ll_diamond).performClick();
        AppRun.idle(1500);
        assertEquals(99, RoomRun.balance(server));
    }

    /** The anchor's vote (vote_type 1 timed, 2 not) on 悟空 and 八戒, a diamond or a point a ticket, as the stand-in holds it. */
    private JsonObject vote(String id, int type, int countDown) {
        JsonObject vote = JsonParser.parseString("{\"vote_id\":\"" + id + "\",\"stream_id\":\"s10002a\",\"name\":\"谁去化缘\",\"vote_type\":" + type + ","
                + "\"count_down\":" + countDown + ",\"dsb_limit\":10,\"dsb_rate\":{\"price\":1,\"ticket_count\":1},\"diamond_rate\":{\"price\":1,\"ticket_count\":1},"
                + "\"vote_option\":[{\"option_id\":\"1\",\"name\":\"悟空\",\"vote_count\":\"0\"},{\"option_id\":\"2\",\"name\":\"八戒\",\"vote_count\":\"0\"}]}").getAsJsonObject();
        server.getState().votes.put(id, vote);
        return vote;
    }

    /** Whether the dialog shown last shows text (the code's tips). */
    private static boolean tipsShow(String text) {
        return AppRun.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    private static void anchorSends(int type, String data) throws InterruptedException {
        RongServer.send("10002", Conversation.ConversationType.CHATROOM, ROOM,
                MKCustomBroadcastMessage.obtain("{\"type\":" + type + ",\"data\":" + data + "}"));
        AppRun.idle(800);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
