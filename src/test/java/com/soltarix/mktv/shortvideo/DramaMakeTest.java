package com.soltarix.mktv.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.game.SignIn;
import com.soltarix.mktv.play.model.InteractionVideoModel;
import com.soltarix.mktv.shortvideo.fragment.ShortVideoFragment;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopicActivity;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.soltarix.mktv.utils.DraftManager;

import android.support.v7.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DramaMakeTest extends AppRun.WithServer {

    // Job: make an interactive drama: joining a drama topic opens the maker (its preview waits for every option); its first video
    // is recorded, uploaded and played back.
    @Test
    public void makeADramaFromItsTopic() throws Exception {
        joinMyDailyTopic();
        Intent toMaker = AppRun.nextScreen(1000);
        assertEquals(UgcDramaMakeActivity.class.getName(), toMaker.getComponent().getClassName());
        Activity maker = AppRun.open(toMaker);
        assertFalse(maker.findViewById(R.id.btn_preview).isEnabled());
        maker.findViewById(R.id.iv_init_video).performClick();
        Intent toRecord = AppRun.nextScreen(1000);
        assertEquals(DramaVideoRecordActivity.class.getName(), toRecord.getComponent().getClassName());
        Activity record = ShownWindow.open(toRecord);
        recordOneTake(record);
        assertTrue(record.isFinishing());
        // The take goes to the upload service, which the system would run.
        Intent upload = AppRun.nextService(UploadVideoIntentService.class);
        assertEquals(UploadVideoIntentService.class.getName(), upload.getComponent().getClassName());
        assertTrue(new File(upload.getStringExtra("com.soltarix.mktv.shortvideo.videoupload.extra.VIDEO_URL")).length() > 0);
        Robolectric.buildService(UploadVideoIntentService.class, upload).create().startCommand(0, 1);
        AppRun.idle(5000);
        assertTrue(server.getRequestLog().contains("POST vod/upload"));
        // Back on the maker, the recorded take can be played back.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(maker);
        assertEquals(View.VISIBLE, maker.findViewById(R.id.iv_watch_video).getVisibility());
        maker.findViewById(R.id.iv_watch_video).performClick();
        Intent toPlayBack = AppRun.nextScreen(1000);
        assertEquals(DramaVideoPlayBackActivity.class.getName(), toPlayBack.getComponent().getClassName());
        Activity playBack = AppRun.open(toPlayBack);
        AppRun.idle(10000);
        // The take's 8 seconds have played: the code hides the drama's notes at the end.
        assertEquals(View.GONE, playBack.findViewById(R.id.ll_drama_specification).getVisibility());
    }

    // Job: film and publish a drama: joining a topic that carries a drama opens the drama maker with the drama's options to record;
    // both takes recorded, the maker publishes the drama in its topic.
    @Test
    public void filmTheDramaOfATopic() throws Exception {
        Activity made = filmBothTakes();
        // The system runs the takes' uploads that the recorder started; publishing then uploads the cover and
        // publishes the drama in its topic, and the end screen opens.
        runUploads();
        made.findViewById(R.id.btn_publish_video).performClick();
        AppRun.idle(5000);
        JsonObject video = server.getState().shortVideos.get(server.getState().shortVideos.size() - 1);
        assertEquals("剧情挑战", video.get("topic_title").getAsString());
        assertEquals(2, video.getAsJsonArray("option").size());
        assertEquals(ShortVideoEndActivity.class.getName(), AppRun.nextScreen(1000).getComponent().getClassName());
    }

    // Leaving the maker while its publish runs: back on it, the publish button stays disabled; the publish ends
    // while away, and on the way back the end screen opens with the drama's draft cleared.
    @Test
    public void leavingTheMakerWhileItPublishes() throws Exception {
        Activity made = filmBothTakes();
        runUploads();
        View publish = made.findViewById(R.id.btn_publish_video);
        publish.performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(made);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(made);
        assertFalse(publish.isEnabled());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(made);
        AppRun.idle(5000);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(made);
        assertEquals(ShortVideoEndActivity.class.getName(), AppRun.nextScreen(1000).getComponent().getClassName());
        assertTrue(made.isFinishing());
        assertEquals("", DraftManager.getInstance().getDramaInfo());
    }

    // A publish that the server refuses once the cover is up is tried again as the takes that it sent once more
    // finish uploading: the drama goes out with the cover already uploaded.
    @Test
    public void publishRefusedOnceGoesOutWithTheUploadedCover() throws Exception {
        Activity made = filmBothTakes();
        server.failWith("v2/short/video/publish/interaction/ugc", 10001, "发布失败");
        made.findViewById(R.id.btn_publish_video).performClick();
        runUploads(2);
        assertTrue(AppRun.toastShown("网络异常，请检查网络后重新发布"));
        server.clearFailure("v2/short/video/publish/interaction/ugc");
        runUploads();
        assertEquals(ShortVideoEndActivity.class.getName(), AppRun.nextScreen(1000).getComponent().getClassName());
    }

    /** Joins the topic 剧情挑战 (3), records both takes of its drama and returns the maker that they come back to. */
    private static Activity filmBothTakes() throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity topic = AppRun.open(ShortVideoTopicActivity.createIntent(screen, 3, "剧情挑战", 1));
        AppRun.idle(1000);
        topic.findViewById(R.id.btn_join).performClick();
        AppRun.idle(1000);
        Intent toMaker = AppRun.nextScreen(1000);
        assertEquals(DramaMakeActivity.class.getName(), toMaker.getComponent().getClassName());
        Activity maker = AppRun.open(toMaker);
        AppRun.idle(1000);
        RecyclerView options = maker.findViewById(R.id.recycle_view);
        assertEquals(2, options.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.btn_publish_video).getVisibility());
        assertFalse(maker.findViewById(R.id.btn_publish_video).isEnabled());
        // Both takes are recorded in one go; the recorder then hands the drama back to a maker, ready to publish.
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_drama_record).performClick();
        Activity record = ShownWindow.open(AppRun.nextScreen(1000));
        for (int i = 0; i < 2; i++) {
            recordOneTake(record);
        }
        Intent toMade = AppRun.nextScreen(1000);
        assertEquals(DramaMakeActivity.class.getName(), toMade.getComponent().getClassName());
        // The maker comes up over the recorder, which the system pauses (its preview stops).
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(record);
        Activity made = AppRun.open(toMade);
        AppRun.idle(1000);
        assertTrue(made.findViewById(R.id.btn_publish_video).isEnabled());
        return made;
    }

    // A drama topic that the server refuses to join shows its message and opens no maker.
    @Test
    public void refusedJoinShowsTheServersMessage() throws Exception {
        server.failWith("v2/short/video/topic/check", 10004, "该话题已关闭");
        Activity screen = SignIn.seededUser("13800000001");
        Activity feed = AppRun.open(ShortVideoTopic2Activity.newIntent(screen, 1, "我的日常", "", 1));
        AppRun.idle(1000);
        feed.findViewById(R.id.btn_join).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.toastShown("该话题已关闭"));
        assertEquals(null, AppRun.nextScreen(500));
    }

    // Job: publish a made drama: its three takes recorded and its two choices named, the preview publishes it with its choices;
    // from the topic's feed the drama plays, read back with its choices' names.
    @Test
    public void publishAMadeDrama() throws Exception {
        Activity topic = joinMyDailyTopic();
        Activity maker = AppRun.open(AppRun.nextScreen(1000));
        recordTake(maker.findViewById(R.id.iv_init_video));
        int[] layers = {R.id.secordLeftLayer, R.id.secordRightLayer};
        String[] names = {"向左走", "向右走"};
        for (int i = 0; i < 2; i++) {
            View layer = maker.findViewById(layers[i]);
            recordTake(layer.findViewById(R.id.iv_record_thumbnail));
            EditText name = (EditText) layer.findViewById(R.id.et_option_content);
            name.setText(names[i]);
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(maker);
        assertTrue(maker.findViewById(R.id.btn_preview).isEnabled());
        maker.findViewById(R.id.btn_preview).performClick();
        Activity preview = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(1000);
        preview.findViewById(R.id.dpbtn_publish).performClick();
        AppRun.idle(10000);
        JsonObject video = server.getState().shortVideos.get(server.getState().shortVideos.size() - 1);
        assertEquals(3, video.getAsJsonArray("option").size());
        // The topic's feed lists the drama; a tap plays it.
        Activity feed = AppRun.open(ShortVideoTopic2Activity.newIntent(topic, 1, "我的日常", "", 1));
        AppRun.idle(1500);
        AppRun.find(feed.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        Activity play = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(2000);
        // The cover above the player goes once the player reports the first frame.
        View player = AppRun.find(play.getWindow().getDecorView(), TXVideoPlayView.class);
        assertEquals(View.GONE, ((ViewGroup) player.getParent()).getChildAt(1).getVisibility());
        List<String> choices = new ArrayList<>();
        for (Fragment page : ((FragmentActivity) play).getSupportFragmentManager().getFragments()) {
            if (page instanceof ShortVideoFragment) {
                for (InteractionVideoModel choice : ((ShortVideoFragment) page).getFeed().getOption()) {
                    choices.add(choice.getChoiceVal());
                }
            }
        }
        assertTrue(choices.toString(), choices.contains(names[0]) && choices.contains(names[1]));
    }

    /** Records an 8-second take for the option whose record button is tapped; the system runs its upload. */
    private static void recordTake(View recordButton) throws Exception {
        recordButton.performClick();
        recordOneTake(ShownWindow.open(AppRun.nextScreen(1000)));
        runUploads();
    }

    /** Logs in and, on the feed of the drama topic 我的日常 (1), taps join; returns that feed. */
    private static Activity joinMyDailyTopic() throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity feed = AppRun.open(ShortVideoTopic2Activity.newIntent(screen, 1, "我的日常", "", 1));
        AppRun.idle(1000);
        feed.findViewById(R.id.btn_join).performClick();
        AppRun.idle(1000);
        return feed;
    }

    /** Runs the uploads that were started, as the system would, each take with frames for its cover. */
    private static void runUploads() throws Exception {
        runUploads(Integer.MAX_VALUE);
    }

    /** Runs at most that many of the uploads that were started, oldest first. */
    private static void runUploads(int most) throws Exception {
        for (Intent upload; most-- > 0 && (upload = AppRun.nextService(UploadVideoIntentService.class)) != null; ) {
            RecordAndPublishTest.addFrames(upload.getStringExtra("com.soltarix.mktv.shortvideo.videoupload.extra.VIDEO_URL"));
            Robolectric.buildService(UploadVideoIntentService.class, upload).create().startCommand(0, 1);
            AppRun.idle(5000);
        }
    }

    /** Films one 8-second take on the drama recorder and goes on to the next step. */
    private static void recordOneTake(Activity record) throws Exception {
        record.findViewById(R.id.btn_drama_start_record).performClick();
        AppRun.idle(8000);
        record.findViewById(R.id.imgBtnFinish).performClick();
        AppRun.idle(2000);
        record.findViewById(R.id.btn_record_next_step).performClick();
        AppRun.idle(3000);
    }
}
