package com.soltarix.mktv.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.game.SignIn;
import com.soltarix.mktv.shortvideo.publish.ShortVideoPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
