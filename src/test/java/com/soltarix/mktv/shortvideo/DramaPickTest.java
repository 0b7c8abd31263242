package com.soltarix.mktv.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.game.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DramaPickTest extends AppRun.WithServer {

    // Job: from the recorder, the drama button lists the stand-in's topics with their dramas of the first tab's type (one here).
    @Test
    public void recorderOpensTheDramaList() throws Exception {
        Activity dramas = dramaList();
        assertEquals(SelectTopicDramaActivity.class.getName(), dramas.getClass().getName());
        List<String> texts = AppRun.texts(dramas.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("搞笑配音") && texts.contains("选择你的结局") && texts.contains("剧本"));
    }

    // Job: the detail arrow of a listed drama opens its detail: its options grouped by shot.
    @Test
    public void dramaDetailListsItsShots() throws Exception {
        dramaList().findViewById(R.id.tv_detail_arrow).performClick();
        Intent next = AppRun.nextScreen(2000);
        assertEquals(DramaDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = AppRun.open(next);
        AppRun.idle(1500);
        List<String> texts = AppRun.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("第一层.选项1") && texts.contains("第一层.选项2"));
    }

    // Job: record a video for the listed drama: the recorder takes the drama and its video is published under it.
    @Test
    public void recordAndPublishForTheListedDrama() throws Exception {
        dramaList().findViewById(R.id.tv_start_record).performClick();
        Activity record = ShownWindow.open(AppRun.nextScreen(2000));
        record.findViewById(R.id.imgBtnRecord).performClick();
        AppRun.idle(5000);
        record.findViewById(R.id.imgBtnFinish).performClick();
        Intent toPublish = AppRun.nextScreen(3000);
        assertEquals(1, toPublish.getIntExtra("drama_id", 0));
        RecordAndPublishTest.addFrames(toPublish.getStringExtra("videoPath"));
        ShownWindow.open(toPublish).findViewById(R.id.dpbtn_publish).performClick();
        AppRun.idle(10000);
        JsonObject video = server.getState().shortVideos.get(server.getState().shortVideos.size() - 1);
        assertEquals("选择你的结局", video.get("drama_title").getAsString());
        assertTrue(server.getRequestLog().contains("POST v2/short/video/publish/ordinary"));
    }

    /** Logged in, the recorder's drama button opens the list of topics and their dramas. */
    private static Activity dramaList() throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShortVideoRecordActivity.start(screen, null, 0);
        Activity record = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(500);
        record.findViewById(R.id.imgBtnDrama).performClick();
        Activity dramas = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(1500);
        return dramas;
    }
}
