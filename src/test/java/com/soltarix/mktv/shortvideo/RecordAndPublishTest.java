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

@RunWith(RobolectricTestRunner.class)
public class RecordAndPublishTest {

    // Job: record a short video; the recorder's file goes on to the publish screen.
    @Test
    public void recordAVideoAndReachPublish() throws Exception {
        ApiStubServer server = AppRun.startServer();
        try {
            Activity screen = SignIn.seededUser("13800000001");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            ShortVideoRecordActivity.start2(screen, null, 0);
            Activity record = AppRun.open(AppRun.nextScreen(2000));
            AppRun.idle(500);
            record.findViewById(R.id.imgBtnRecord).performClick();
            for (int i = 0; i < 10; i++) {
                AppRun.idle(500);
                System.out.println("DBG rec " + ((com.soltarix.mktv.shortvideo.qcloud.TCVideoRecordView) record.findViewById(R.id.record_view)).isRecording() + " anim " + ((com.facebook.drawee.view.SimpleDraweeView) record.findViewById(R.id.anim_countdown)).getController() + " att " + record.findViewById(R.id.anim_countdown).isAttachedToWindow() + " shown " + record.findViewById(R.id.anim_countdown).isShown());
            }
            record.findViewById(R.id.imgBtnFinish).performClick();
            Intent publish = AppRun.nextScreen(3000);
            System.out.println("DBG " + publish + " " + AppRun.texts(record.getWindow().getDecorView()) + server.getRequestLog());
            assertEquals(ShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
