package com.soltarix.mktv.play;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home.ViewerListActivity;
import com.soltarix.mktv.live.im.model.MKCustomBroadcastMessage;
import com.soltarix.mktv.usercentre.UserRun;
import com.soltarix.mktv.view.ActionSheetDialog;

import io.rong.imlib.RoomMember;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a live room (play/LivePlayerActivity) as 齐天大圣, with 天蓬元帅's side of the room played through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest extends AppRun.WithServer {

    private static final String ROOM = "chatroom_s10002a";
    private RoomMember anchor;

    @Before
    public void setUp() throws Exception {
        anchor = RoomMember.join("10002", ROOM);
    }

    @After
    public void tearDown() {
        if (anchor != null) {
            anchor.leave(ROOM);
        }
        RoomRun.leave(server);
    }

    // Job: send a chat line; it shows in the room's chat and reaches the room.
    @Test
    public void chatLineShowsAndReachesTheRoom() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        room.findViewById(R.id.live_bottom_say).performClick();
        room.findViewById(R.id.pay_speak_btn).performClick();
        ((EditText) room.findViewById(R.id.edittext)).setText("八戒好");
        room.findViewById(R.id.btn_send_msg).performClick();
        AppRun.idle(500);
        assertTrue(RoomRun.chatLines(room).contains("齐天大圣：八戒好"));
        assertTrue(anchor.received().toString().contains("\"text\":\"八戒好\""));
    }

    // Rule: a blank chat line is not sent and shows the code's message.
    @Test
    public void blankChatLineShowsMessage() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        room.findViewById(R.id.live_bottom_say).performClick();
        ((EditText) room.findViewById(R.id.edittext)).setText("   ");
        room.findViewById(R.id.btn_send_msg).performClick();
        AppRun.idle(300);
        assertEquals("内容不能为空", RoomRun.toast());
        assertTrue(!anchor.received().toString().contains("\"type\":1"));
    }

    // Job: back leaves the chat input; the bar's buttons come back and the room stays open.
    @Test
    public void backLeavesTheChatInput() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        room.findViewById(R.id.live_bottom_say).performClick();
        room.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_bottom_speak_layout).getVisibility());
        assertTrue(!room.isFinishing());
    }

    // Job: like (reaches the room) and follow the anchor (the stand-in stores it).
    @Test
    public void likeAndFollowTheAnchor() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        room.findViewById(R.id.root_layout).performClick();
        View follow = room.findViewById(R.id.btn_follow);
        assertTrue(follow.isShown());
        follow.performClick();
        AppRun.idle(800);
        assertTrue(anchor.received().toString(), anchor.received().toString().contains("\"type\":4"));
        assertEquals("关注成功", RoomRun.toast());
        String token = server.getState().sessions.keySet().iterator().next();
        assertTrue(server.getState().play.follows(token, 10002));
        assertEquals(View.GONE, follow.getVisibility());
    }

    // Job: the viewer list of an ended show (home/ViewerListActivity; only the old live room's ended
    // screen, left out of the build, opens it) lists who watched it.
    @Test
    public void endedShowsViewerListListsWhoWatched() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        RoomRun.otherApp("POST", "v1/live/end", RoomRun.otherLogin("13800000002"), "{\"stream_id\":\"s10002a\"}");
        Activity viewers = AppRun.open(ViewerListActivity.newIntent(room, "s10002a", 1));
        AppRun.idle(1000);
        List<String> shown = AppRun.texts(viewers.findViewById(R.id.viewer_list_lv));
        assertTrue(shown.toString(), shown.contains("齐天大圣"));
    }

    // Rule: my row in an ended show's viewer list opens my replays; a replay's delete opens its action sheet.
    @Test
    public void myReplayDeleteOpensTheActionSheet() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        RoomRun.otherApp("POST", "v1/live/end", RoomRun.otherLogin("13800000002"), "{\"stream_id\":\"s10002a\"}");
        Activity viewers = AppRun.open(ViewerListActivity.newIntent(room, "s10002a", 1));
        AppRun.idle(1000);
        View row = AppRun.withText(viewers.findViewById(R.id.viewer_list_lv), "齐天大圣");
        while (row.getId() != R.id.viewer_item) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity replays = AppRun.open(shadowOf(viewers).getNextStartedActivityForResult().intent);
        AppRun.idle(1000);
        UserRun.layOut(replays.findViewById(R.id.usercentre_videos));
        replays.findViewById(R.id.replay_delete).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionSheetDialog && sheet.isShowing());
    }

    // Job: tap the anchor's wealth counter; the fan contribution ranking (蟠桃榜) opens.
    @Test
    public void wealthCounterOpensTheFanRanking() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        View wealth = room.findViewById(R.id.wealth_layout);
        assertTrue(wealth.isShown());
        wealth.performClick();
        android.content.Intent next = AppRun.nextScreen(1000);
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("TreasureHtml5Activity"));
        assertEquals("蟠桃榜", next.getStringExtra("title"));
    }

    // Job: see the viewers; one entering the room adds to the count and the chat.
    @Test
    public void viewerEnteringShows() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        TextView count = (TextView) room.findViewById(R.id.txt_viewer_count);
        assertEquals("1", count.getText().toString());
        RongServer.send("10003", Conversation.ConversationType.CHATROOM, ROOM, MKCustomBroadcastMessage.obtain(
                "{\"type\":2,\"data\":{\"uid\":10003,\"nick\":\"卷帘大将\",\"photo_url\":\"\"}}"));
        AppRun.idle(500);
        assertEquals("2", count.getText().toString());
        assertTrue(RoomRun.chatLines(room).contains("卷帘大将 来捧场了"));
    }

    // Job: two high-level viewers entering one after another are each announced, the second after the first.
    @Test
    public void twoViewersEnteringAreAnnouncedInTurn() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        RongServer.send("10003", Conversation.ConversationType.CHATROOM, ROOM, MKCustomBroadcastMessage.obtain(
                "{\"type\":2,\"data\":{\"uid\":10003,\"nick\":\"卷帘大将\",\"photo_url\":\"\",\"level\":{\"level\":\"30\",\"lv_notice\":\"4\"}}}"));
        RongServer.send("10004", Conversation.ConversationType.CHATROOM, ROOM, MKCustomBroadcastMessage.obtain(
                "{\"type\":2,\"data\":{\"uid\":10004,\"nick\":\"金蝉子\",\"photo_url\":\"\",\"level\":{\"level\":\"31\",\"lv_notice\":\"4\"}}}"));
        AppRun.idle(500);
        android.widget.PopupWindow first = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertTrue(String.join("", AppRun.texts(first.getContentView())).contains("卷帘大将进入直播间"));
        AppRun.idle(3500);
        android.widget.PopupWindow second = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertTrue(String.join("", AppRun.texts(second.getContentView())).contains("金蝉子进入直播间"));
    }

    // Rule: the mini-game icon, with no game started in the room, leaves the viewer in the room.
    @Test
    public void miniGameIconWithoutAGameKeepsTheRoom() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        View icon = room.findViewById(R.id.doudizhu_iv);
        assertTrue(icon.isShown());
        icon.performClick();
        AppRun.idle(300);
        assertTrue(!room.isFinishing());
    }

    // Job: the show ends: the anchor's end message (viewers, seconds) closes the room and opens the ended screen.
    @Test
    public void showEndingOpensTheEndedScreen() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        RongServer.send("10002", Conversation.ConversationType.CHATROOM, ROOM, MKCustomBroadcastMessage.obtain(
                new com.soltarix.mktv.live.im.MessageJsonBuilder().buildViewerCountMessage(36, 3725)));
        AppRun.idle(500);
        assertTrue(room.isFinishing());
        Activity ended = AppRun.open(AppRun.nextScreen(1000));
        List<String> shown = AppRun.texts(ended.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("直播已结束") && shown.contains("36") && shown.contains("1:02:05"));
    }

    // Job: send a gift; its cost is taken from the diamond balance.
    @Test
    public void giftCostsDiamonds() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        View panel = openGiftPanel(room);
        panel.findViewById(R.id.btn_send_gift).performClick();
        AppRun.idle(3000);
        String token = server.getState().sessions.keySet().iterator().next();
        assertEquals(99, server.getState().play.balance(token));
        assertEquals("99", ((TextView) panel.findViewById(R.id.tv_wealth)).getText().toString());
    }

    // Rule: a gift dearer than the balance is not sent and shows the code's message.
    @Test
    public void tooFewDiamondsShowsMessage() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        View panel = openGiftPanel(room);
        List<View> grids = new ArrayList<>();
        RoomRun.collect(panel, GridView.class, grids);
        GridView grid = (GridView) grids.get(0);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.rl_gift_item).performClick();
        panel.findViewById(R.id.btn_send_gift).performClick();
        AppRun.idle(500);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(tips.getWindow().getDecorView()).contains("钻石不足"));
        assertTrue(server.getState().play.gifts().isEmpty());
    }

    // Rule: gifts that the stand-in sends only after the panel opened empty fill the panel's page.
    @Test
    public void giftsArrivingAfterThePanelOpenedShow() throws Exception {
        com.google.gson.JsonArray gifts = server.getState().gifts;
        com.google.gson.JsonArray seeded = gifts.deepCopy();
        while (gifts.size() > 0) {
            gifts.remove(0);
        }
        Activity room = RoomRun.enterRoom(server);
        room.findViewById(R.id.btn_open_gift).performClick();
        gifts.addAll(seeded);
        AppRun.idle(3000);
        List<View> grids = new ArrayList<>();
        RoomRun.collect(((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("").getView(), GridView.class, grids);
        assertTrue(!grids.isEmpty());
        GridView grid = (GridView) grids.get(0);
        assertTrue(AppRun.texts(grid.getAdapter().getView(0, null, grid)).contains("鲜花"));
    }

    // Job: send a paid danmaku (the bar's default mode); it costs a diamond and flies over the room.
    @Test
    public void paidDanmakuCostsADiamond() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        room.findViewById(R.id.live_bottom_say).performClick();
        EditText input = (EditText) room.findViewById(R.id.edittext);
        assertEquals("每条弹幕1钻", input.getHint().toString());
        input.setText("猴哥威武");
        room.findViewById(R.id.btn_send_msg).performClick();
        AppRun.idle(1000);
        String token = server.getState().sessions.keySet().iterator().next();
        assertEquals(99, server.getState().play.balance(token));
        assertTrue(AppRun.texts(room.findViewById(R.id.pay_speak_danmaku)).toString(),
                AppRun.texts(room.findViewById(R.id.pay_speak_danmaku)).contains("猴哥威武"));
    }

    // Rule: a paid danmaku with no diamonds left is refused and shows the code's recharge prompt.
    @Test
    public void danmakuWithoutDiamondsShowsRechargePrompt() throws Exception {
        Activity room = RoomRun.enterRoom(server);
        String token = server.getState().sessions.keySet().iterator().next();
        server.getState().play.setBalance(token, 0);
        room.findViewById(R.id.live_bottom_say).performClick();
        ((EditText) room.findViewById(R.id.edittext)).setText("猴哥威武");
        room.findViewById(R.id.btn_send_msg).performClick();
        AppRun.idle(1000);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(tips.getWindow().getDecorView()).contains("钻石不足"));
        assertTrue(!AppRun.texts(room.findViewById(R.id.pay_speak_danmaku)).contains("猴哥威武"));
    }

    private static View openGiftPanel(Activity room) throws Exception {
        room.findViewById(R.id.btn_open_gift).performClick();
        AppRun.idle(1500);
        Fragment panel = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("");
        return panel.getView();
    }
}
