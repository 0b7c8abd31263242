package com.soltarix.mktv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.live.im.model.MKCustomBroadcastMessage;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.RoomRun;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;

import io.rong.imlib.RoomMember;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Going live from the app's start: prepare a show, host it while viewers send to the room, end it. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest extends AppRun.WithServer {

    /** Logs in through the app's screens; the record screen's open-live button opens the prepare screen. */
    public static Activity prepare(ApiStubServer server) throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, AppRun.logIn(server, "13800000001")).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShortVideoRecordActivity.start(home.get(), null, 0);
        Activity record = AppRun.open(AppRun.nextScreen(2000));
        home.pause().stop();
        record.findViewById(R.id.btn_open_live).performClick();
        Activity prepare = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(800);
        return prepare;
    }

    /** Taps the prepare screen's start button; returns the screen that the publish answer opens, or null. */
    public static Intent start(Activity prepare) throws Exception {
        prepare.findViewById(R.id.recording_btn).performClick();
        return AppRun.nextScreen(5000);
    }

    // Job: prepare a show (title, cover picked, landscape, an H5 game) and start it; the stand-in
    // opens it, and the host's room opens with the game.
    @Test
    public void prepareAndStartAShow() throws Exception {
        Activity prepare = prepare(server);
        ((EditText) prepare.findViewById(R.id.edit_title)).setText("花果山夜谈");
        HomeLogin.layout(prepare);
        ((RecyclerView) prepare.findViewById(R.id.h5_game_recycle)).getChildAt(0).performClick();
        prepare.findViewById(R.id.live_screen_state).performClick();
        prepare.findViewById(R.id.rl_add_cover).performClick();
        Intent picker = AppRun.nextScreen(1000);
        File picture = new File(prepare.getCacheDir(), "peach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(prepare).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getPath()));
        Intent room = start(prepare);
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        PublishLive live = (PublishLive) room.getSerializableExtra("publishLive");
        JsonObject show = server.getState().liveShows.get(live.getStreamId());
        assertEquals("花果山夜谈", show.get("title").getAsString());
        assertEquals(1, show.get("orientation").getAsInt());
        assertTrue(show.get("cover").getAsString(), show.get("cover").getAsString().startsWith("https://"));
        assertEquals("花果山夜谈", room.getStringExtra("title"));
        AppRun.open(room);
        AppRun.idle(1000);
        assertEquals("501", show.getAsJsonObject("game").get("game_id").getAsString());
    }

    // Job: host the show; what a viewer sends to the room (entering, chat, danmaku, like, gift) shows on the host's screen.
    @Test
    public void hostSeesWhatViewersSend() throws Exception {
        Intent started = start(prepare(server));
        Activity room = AppRun.open(started);
        AppRun.idle(1500);
        String chatroom = ((PublishLive) started.getSerializableExtra("publishLive")).getChatroomId();
        send(chatroom, "{\"type\":6,\"data\":{\"uid\":10002,\"nick\":\"天蓬元帅\",\"photo_url\":\"\"}}");
        send(chatroom, "{\"type\":1,\"data\":{\"uid\":10002,\"nick\":\"天蓬元帅\",\"photo_url\":\"\",\"is_danmaku\":0,\"text\":\"猴哥好\"}}");
        send(chatroom, "{\"type\":1,\"data\":{\"uid\":10002,\"nick\":\"天蓬元帅\",\"photo_url\":\"\",\"is_danmaku\":1,\"text\":\"飞过去\"}}");
        send(chatroom, "{\"type\":4,\"data\":{\"color_index\":2}}");
        send(chatroom, "{\"type\":52,\"data\":{\"giftId\":2,\"combo\":1,\"comboStart\":0,\"addCombo\":1,\"bundleNum\":1,\"seqId\":\"s1\","
                + "\"fromUser\":{\"uid\":10002,\"nick\":\"天蓬元帅\",\"photoUrl\":\"\"},\"toUser\":{\"uid\":10001,\"nick\":\"齐天大圣\",\"peachCount\":1000}}}");
        AppRun.idle(500);
        assertEquals(Arrays.asList("请文明发言，共建绿色直播间", "天蓬元帅 来捧场了", "天蓬元帅：猴哥好", "天蓬元帅：飞过去", "天蓬元帅 送出 1个掌声"),
                RoomRun.chatLines(room));
        assertEquals("1", ((TextView) room.findViewById(R.id.txt_viewer_count)).getText().toString());
        assertEquals(Arrays.asList("飞过去", "天蓬元帅"), AppRun.texts(room.findViewById(R.id.pay_speak_danmaku)));
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.like_anim_view)).getChildCount());
        assertEquals("10", ((TextView) room.findViewById(R.id.wealth_count)).getText().toString());
    }

    // Rule: a second tap on start while the show is being published starts no second show.
    @Test
    public void aSecondTapOnStartPublishesOneShow() throws Exception {
        Activity prepare = prepare(server);
        int streams = server.getState().nextStreamSeq;
        prepare.findViewById(R.id.recording_btn).performClick();
        Intent room = start(prepare);
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        AppRun.idle(1000);
        assertEquals(streams + 1, server.getState().nextStreamSeq);
    }

    // Rule: a gift that names no recipient still shows its line on the host's screen.
    @Test
    public void aGiftWithoutARecipientShowsItsLine() throws Exception {
        Intent started = start(prepare(server));
        Activity room = AppRun.open(started);
        AppRun.idle(1500);
        String chatroom = ((PublishLive) started.getSerializableExtra("publishLive")).getChatroomId();
        send(chatroom, "{\"type\":52,\"data\":{\"giftId\":2,\"combo\":1,\"comboStart\":0,\"addCombo\":1,\"bundleNum\":1,\"seqId\":\"s1\","
                + "\"fromUser\":{\"uid\":10002,\"nick\":\"天蓬元帅\",\"photoUrl\":\"\"}}}");
        AppRun.idle(500);
        assertTrue(RoomRun.chatLines(room).toString(), RoomRun.chatLines(room).contains("天蓬元帅 送出 1个掌声"));
    }

    // Job: end the show; the summary counts the viewer who entered and the diamonds a gift brought,
    // and the host's end message reaches the viewer in the room through the IM stand-in.
    @Test
    public void endTheShowAndSeeItsSummary() throws Exception {
        Intent started = start(prepare(server));
        Activity room = AppRun.open(started);
        PublishLive live = (PublishLive) started.getSerializableExtra("publishLive");
        String stream = live.getStreamId();
        RoomMember viewerApp = RoomMember.join("10002", live.getChatroomId());
        String viewer = RoomRun.otherLogin("13800000002");
        RoomRun.otherApp("POST", "v1/live/viewer-enter", viewer, "{\"stream_id\":\"" + stream + "\"}");
        RoomRun.otherApp("POST", "v1/user/gift/send", viewer, "{\"uid\":10001,\"gift_id\":2,\"stream_id\":\"" + stream + "\"}");
        room.findViewById(R.id.live_btn_close).performClick();
        AppRun.tapInDialog("结束");
        Activity summary = AppRun.open(AppRun.nextScreen(3000));
        assertEquals("1", ((TextView) summary.findViewById(R.id.live_end_viewer_num)).getText().toString());
        assertEquals("10", ((TextView) summary.findViewById(R.id.live_end_peach_num)).getText().toString());
        assertTrue(server.getState().endedShows.containsKey(stream));
        assertTrue(room.isFinishing());
        AppRun.idle(300);
        String heard = viewerApp.received().toString();
        assertTrue(heard, heard.contains("\"type\":100") && heard.contains("\"total_viewer_num\":1"));
        viewerApp.leave(live.getChatroomId());
    }

    // Job: the host taps a game of the room's game list (the show's game_list); its page loads in the room with the host's token.
    @Test
    public void roomGameListOpensAGame() throws Exception {
        Activity room = AppRun.open(start(prepare(server)));
        AppRun.idle(1000);
        String url = shadowOf(openGame(room)).getLastLoadedUrl();
        assertEquals("https://h5.example/live-game/monster.html&token=" + LoginManager.getCurrentUser().getToken(), url);
    }

    // Rule: each show's new cover is uploaded, though every cover picked is compressed into the same file.
    @Test
    public void eachShowGetsItsOwnCover() throws Exception {
        Activity prepare = prepare(server);
        String first = startWithCover(prepare, 0xFFCC3300);
        // The record screen's open-live button, tapped again, opens the prepare screen anew.
        Activity again = AppRun.open(prepare.getIntent());
        AppRun.idle(800);
        String second = startWithCover(again, 0xFF0033CC);
        assertTrue(second, second.startsWith("https://") && !second.equals(first));
    }

    /** On the prepare screen, a cover of one colour picked, then the show started; returns the cover it was stored with. */
    private String startWithCover(Activity prepare, int color) throws Exception {
        prepare.findViewById(R.id.rl_add_cover).performClick();
        Intent picker = AppRun.nextScreen(1000);
        File picture = new File(prepare.getCacheDir(), "peach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(prepare).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getPath()));
        PublishLive live = (PublishLive) start(prepare).getSerializableExtra("publishLive");
        return server.getState().liveShows.get(live.getStreamId()).get("cover").getAsString();
    }

    /** Taps the first game of the host's game list; returns the system web view that loads its page. */
    public static WebView openGame(Activity room) {
        HomeLogin.layout(room);
        ((RecyclerView) room.findViewById(R.id.game_list)).getChildAt(0).performClick();
        return (WebView) ((com.tencent.smtt.sdk.WebView) room.findViewById(R.id.game_webview)).getView();
    }


    /** A viewer's message to the room, through the IM stand-in. */
    private static void send(String chatroom, String json) {
        RongServer.send("10002", Conversation.ConversationType.CHATROOM, chatroom, MKCustomBroadcastMessage.obtain(json));
    }
}
