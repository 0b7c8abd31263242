package com.soltarix.mktv.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.live.LivePrepareActivity;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.game.SignIn;
import com.soltarix.mktv.shortvideo.music.view.MusicItemView;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.shortvideo.publish.ShortVideoPublishActivity;
import com.soltarix.mktv.shortvideo.qcloud.TCPlayActivity;
import com.soltarix.mktv.shortvideo.qcloud.TCRecordActivity;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.tencent.liteav.basic.util.StandInMedia;

import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RecordAndPublishTest extends SharedRun.FreshStart {

    // Job: record a short video after the countdown; the recorder's file goes on to the publish screen.
    @Test
    public void recordAVideoAndReachPublish() throws Exception {
        Intent publish = recordFiveSeconds();
        assertEquals(ShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(5, publish.getIntExtra("timeSecond", 0));
        assertTrue(new File(publish.getStringExtra("videoPath")).length() > 0);
    }

    // Jobs: publish the recorded video with a description (it goes through the upload stand-in and the API stand-in stores it);
    // share it from the end screen.
    @Test
    public void publishTheRecordedVideo() throws Exception {
        Activity publish = ShownWindow.open(recordedVideo());
        ((EditText) publish.findViewById(R.id.et_description)).setText("第一条视频");
        publish.findViewById(R.id.dpbtn_publish).performClick();
        AppRun.idle(10000);
        Intent toEnd = AppRun.nextScreen(1000);
        assertEquals(ShortVideoEndActivity.class.getName(), toEnd.getComponent().getClassName());
        JsonObject video = server.getState().shortVideos.get(server.getState().shortVideos.size() - 1);
        assertEquals("第一条视频", video.get("description").getAsString());
        assertEquals(5, video.get("duration").getAsInt());
        assertTrue(server.getRequestLog().contains("POST vod/upload"));
        // The end screen shares the new video to WeChat; the share is counted.
        AppRun.open(toEnd).findViewById(R.id.btn_wechat).performClick();
        AppRun.idle(2000);
        assertEquals(1, video.get("share_count").getAsInt());
    }

    // Jobs: publish with a topic picked from the topic list; the topic's feed shows the video and a tap on it plays it.
    @Test
    public void publishWithATopicThenPlayItFromTheTopicFeed() throws Exception {
        Activity publish = ShownWindow.open(recordedVideo());
        publish.findViewById(R.id.tv_topic).performClick();
        Intent toTopics = AppRun.nextScreen(1000);
        Activity topics = AppRun.open(toTopics);
        AppRun.idle(1500);
        ((View) AppRun.withText(topics.getWindow().getDecorView(), "#我的日常").getParent()).findViewById(R.id.ll_root).performClick();
        shadowOf(publish).receiveResult(toTopics, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("我的日常", ((TextView) publish.findViewById(R.id.tv_topic)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_description)).setText("话题视频");
        publish.findViewById(R.id.dpbtn_publish).performClick();
        AppRun.idle(10000);
        AppRun.nextScreen(1000);
        Activity feed = AppRun.open(ShortVideoTopic2Activity.newIntent(publish, 1, "我的日常", "", 0));
        AppRun.idle(1500);
        assertEquals("1", ((TextView) feed.findViewById(R.id.topic_video_count)).getText().toString());
        RecyclerView grid = AppRun.find(feed.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        Activity play = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(2000);
        assertTrue(server.getRequestLog().toString(), server.getRequestLog().contains("GET v2/short/video/watch"));
        // The cover above the player goes once the player reports the first frame.
        View player = AppRun.find(play.getWindow().getDecorView(), TXVideoPlayView.class);
        assertEquals(View.GONE, ((ViewGroup) player.getParent()).getChildAt(1).getVisibility());
    }

    // Job: a topic push: the topic's message, sent as a system message, is listed in the system messages that a notice's popup
    // opens; a tap on it opens the topic, whose join opens the recorder; the video recorded there is published into the topic,
    // and the recorder's open-live button reaches the going-live screen.
    @Test
    public void topicPushLeadsToRecordingPublishingAndGoingLive() throws Exception {
        loggedIn("13800000001", "com.soltarix.mktv/.home2.HomeActivity");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        systemMessage(100, "来给搞笑配音配一段", ",\"attachment\":{\"url\":\"mktv://jump/4/?topic_id=2&topic_title=搞笑配音&topic_intro=&topic_type=2\"}");
        systemMessage(0, "新话题上线", "");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        Activity news = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(1000);
        AppRun.withText(news.getWindow().getDecorView(), "来给搞笑配音配一段").performClick();
        Intent toTopic = AppRun.nextScreen(1000);
        assertEquals(ShortVideoTopic2Activity.class.getName(), toTopic.getComponent().getClassName());
        Activity topic = AppRun.open(toTopic);
        AppRun.idle(1000);
        topic.findViewById(R.id.btn_join).performClick();
        AppRun.idle(1000);
        Activity record = ShownWindow.open(AppRun.nextScreen(1000));
        record.findViewById(R.id.imgBtnRecord).performClick();
        AppRun.idle(5000);
        record.findViewById(R.id.imgBtnFinish).performClick();
        Intent toPublish = AppRun.nextScreen(3000);
        addFrames(toPublish.getStringExtra("videoPath"));
        ShownWindow.open(toPublish).findViewById(R.id.dpbtn_publish).performClick();
        AppRun.idle(10000);
        assertEquals(ShortVideoEndActivity.class.getName(), AppRun.nextScreen(1000).getComponent().getClassName());
        JsonObject video = server.getState().shortVideos.get(server.getState().shortVideos.size() - 1);
        assertEquals(2, video.get("topic_id").getAsInt());
        // Back on the recorder, the anchor goes live.
        assertEquals(View.VISIBLE, record.findViewById(R.id.btn_open_live).getVisibility());
        record.findViewById(R.id.btn_open_live).performClick();
        assertEquals(LivePrepareActivity.class.getName(), AppRun.nextScreen(1000).getComponent().getClassName());
    }

    // Rule: back while a take is being recorded asks before leaving, and the recorder stays open until the user confirms.
    @Test
    public void backWhileRecordingAsksFirst() throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShortVideoRecordActivity.start(screen, null, 0);
        Activity record = ShownWindow.open(AppRun.nextScreen(2000));
        record.findViewById(R.id.imgBtnRecord).performClick();
        AppRun.idle(2000);
        // The first back closes the beauty panel that this layout opens with; the second one is for the screen.
        pressBack(record);
        pressBack(record);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(dialog).contains("确定结束本次表演吗?"));
        assertFalse(record.isFinishing());
        AppRun.withText(dialog, "确定").performClick();
        assertTrue(record.isFinishing());
    }

    // Job: the camera test screen records up to its 29-second cap and then plays the take back on its playback screen.
    @Test
    public void testRecorderPlaysTheTakeBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity record = ShownWindow.open(new Intent(RuntimeEnvironment.getApplication(), TCRecordActivity.class));
        AppRun.withText(record.getWindow().getDecorView(), "录制").performClick();
        AppRun.idle(30000);
        Intent playback = AppRun.nextScreen(1000);
        assertEquals(TCPlayActivity.class.getName(), playback.getComponent().getClassName());
        assertTrue(new File(playback.getStringExtra("videoPath")).length() > 0);
        AppRun.open(playback);
        assertFalse(AppRun.toastShown("播放数据未设置"));
    }

    /** The back key, pressed and let go, as the system hands it to the screen. */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The backend's system message (an in-mail of attachment type attachment) to every user, as the IM service delivers it. */
    private static void systemMessage(int attachment, String content, String more) throws InterruptedException {
        String message = "{\"type\":600,\"platform\":\"0\",\"version\":\"*\",\"market\":\"*\",\"data\":{\"type\":1,\"push_type\":3,"
                + "\"attachment_type\":" + attachment + ",\"title\":\"系统通知\",\"content\":\"" + content + "\"" + more + "}}";
        RongServer.send("system", Conversation.ConversationType.SYSTEM, "inmail_id", MKCustomMessage.obtain(message));
        AppRun.idle(500);
    }

    // Job: choose music from the library for the recorded video; the video is generated with it and published.
    @Test
    public void publishWithMusicFromTheLibrary() throws Exception {
        server.getState().settings.addProperty("ugc_page_music_status", 1);
        Intent toPublish = recordedVideo();
        addFrames(toPublish.getStringExtra("videoPath").replace(".mp4", "_with_bgm.mp4"));
        Activity publish = ShownWindow.open(toPublish);
        publish.findViewById(R.id.selected_music_btn).performClick();
        Intent toLibrary = AppRun.nextScreen(1000);
        Activity library = ShownWindow.open(toLibrary);
        AppRun.idle(1500);
        MusicItemView track = AppRun.find(library.getWindow().getDecorView(), MusicItemView.class);
        assertEquals("晴天小调", ((TextView) track.findViewById(R.id.tv_sing_name)).getText().toString());
        track.performClick();
        AppRun.idle(2000);
        track.findViewById(R.id.btn_use).performClick();
        AppRun.idle(200);
        shadowOf(publish).receiveResult(toLibrary, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.music_cut_view).getVisibility());
        publish.findViewById(R.id.confirm_btn).performClick();
        AppRun.idle(1000);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.selected_music_mark).getVisibility());
        publish.findViewById(R.id.dpbtn_publish).performClick();
        AppRun.idle(10000);
        assertEquals(ShortVideoEndActivity.class.getName(), AppRun.nextScreen(1000).getComponent().getClassName());
        assertEquals(5, server.getState().shortVideos.get(server.getState().shortVideos.size() - 1).get("duration").getAsInt());
    }

    // Job: edit a video from the phone: the recorder's upload button lists it, the editor cuts it to the 29 seconds a short video
    // may last and the recorder goes on to publish the cut file.
    @Test
    public void editAVideoFromThePhone() throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The phone holds a 40-second video, as its media store tells.
        String path = new File(Environment.getExternalStorageDirectory(), "DCIM/trip.mp4").getPath();
        StandInMedia.writeMp4(path, 40000, 540, 960);
        addFrames(path);
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        PhoneMedia.video = path;
        ShortVideoRecordActivity.start(screen, null, 0);
        Activity record = ShownWindow.open(AppRun.nextScreen(2000));
        record.findViewById(R.id.imgBtnUpload).performClick();
        Activity choose = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(500);
        AppRun.find(choose.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        Activity editor = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(2000);
        // The editor names its file by the second it starts; the host decodes frames for this second and the next.
        for (int i = 0; i < 2; i++) {
            addFrames(new File(Environment.getExternalStorageDirectory(), "mktv/shortvideo/TXVideo_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date((System.currentTimeMillis() / 1000 + i) * 1000)) + ".mp4").getPath());
        }
        AppRun.withText(editor.getWindow().getDecorView(), "完成").performClick();
        AppRun.idle(8000);
        Intent publish = AppRun.nextScreen(1000);
        assertEquals(ShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(29000, StandInMedia.read(publish.getStringExtra("videoPath")).durationMs, 100);
    }

    /** The phone's media store, holding one video. */
    public static class PhoneMedia extends ContentProvider {
        static String video;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION});
            cursor.addRow(new Object[]{video, StandInMedia.read(video).durationMs});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** recordFiveSeconds, with frames added to the recorded file for its cover. */
    static Intent recordedVideo() throws Exception {
        Intent toPublish = recordFiveSeconds();
        addFrames(toPublish.getStringExtra("videoPath"));
        return toPublish;
    }

    /** Logs in, records five seconds and returns the intent of the publish screen that the recorder opens. */
    private static Intent recordFiveSeconds() throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShortVideoRecordActivity.start(screen, null, 0);
        Activity record = ShownWindow.open(AppRun.nextScreen(2000));
        record.findViewById(R.id.imgBtnRecord).performClick();
        AppRun.idle(5000);
        record.findViewById(R.id.imgBtnFinish).performClick();
        return AppRun.nextScreen(3000);
    }

    /** The JVM has no video decoder: the host gives the frames that a phone would decode from the file. */
    static void addFrames(String videoPath) {
        for (int i = 0; i < 4; i++) {
            ShadowMediaMetadataRetriever.addFrame(videoPath, 2000000L * i, Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        }
    }
}
