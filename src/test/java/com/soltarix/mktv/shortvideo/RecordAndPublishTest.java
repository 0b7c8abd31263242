package com.soltarix.mktv.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.game.SignIn;
import com.soltarix.mktv.shortvideo.publish.ShortVideoPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordAndPublishTest {

    // Job: record a short video after the countdown; the recorder's file goes on to the publish screen.
    @Test
    public void recordAVideoAndReachPublish() throws Exception {
        ApiStubServer server = AppRun.startServer();
        try {
            Activity screen = SignIn.seededUser("13800000001");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            ShortVideoRecordActivity.start2(screen, null, 0);
            Activity record = ShownWindow.open(AppRun.nextScreen(2000));
            record.findViewById(R.id.imgBtnRecord).performClick();
            AppRun.idle(5000);
            record.findViewById(R.id.imgBtnFinish).performClick();
            Intent publish = AppRun.nextScreen(3000);
            assertEquals(ShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
            assertEquals(5, publish.getIntExtra("timeSecond", 0));
            assertTrue(new File(publish.getStringExtra("videoPath")).length() > 0);
        } finally {
            server.stop();
        }
    }

    // Job: publish the recorded video with a description; it goes through the upload stand-in and the API stand-in stores it.
    @Test
    public void publishTheRecordedVideo() throws Exception {
        ApiStubServer server = AppRun.startServer();
        try {
            Activity screen = SignIn.seededUser("13800000001");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            ShortVideoRecordActivity.start2(screen, null, 0);
            Activity record = ShownWindow.open(AppRun.nextScreen(2000));
            record.findViewById(R.id.imgBtnRecord).performClick();
            AppRun.idle(5000);
            record.findViewById(R.id.imgBtnFinish).performClick();
            Intent toPublish = AppRun.nextScreen(3000);
            // The JVM has no video decoder: the host gives the frames that a phone would decode from the file.
            for (int i = 0; i < 4; i++) {
                ShadowMediaMetadataRetriever.addFrame(toPublish.getStringExtra("videoPath"), 2000000L * i, Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
            }
            Activity publish = ShownWindow.open(toPublish);
            ((EditText) publish.findViewById(R.id.et_description)).setText("第一条视频");
            publish.findViewById(R.id.dpbtn_publish).performClick();
            AppRun.idle(10000);
            assertEquals(ShortVideoEndActivity.class.getName(), AppRun.nextScreen(1000).getComponent().getClassName());
            JsonObject video = server.getState().shortVideos.get(server.getState().shortVideos.size() - 1);
            assertEquals("第一条视频", video.get("description").getAsString());
            assertEquals(5, video.get("duration").getAsInt());
            assertTrue(server.getRequestLog().contains("POST vod/upload"));
        } finally {
            server.stop();
        }
    }
}
