package com.soltarix.mktv.capture;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.Camera;

import com.soltarix.mktv.AppIniService;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.live.GoLiveTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The app's own camera device (capture/) for the live engine; its own class, as the engine is set up once a process. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends AppRun.WithServer {

    // Job: AppIniService (started with the app) and then the home screen set up the live engine,
    // the second time with the app's own capture device, which the show's preview starts on the
    // camera that the prepare screen chose (0).
    @Test
    public void showPreviewOpensTheChosenCamera() throws Exception {
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Camera.open(1).release(); // so that camera 0 counts only when the app opens it
        Intent init = AppRun.nextService(AppIniService.class);
        Robolectric.buildService(AppIniService.class, init).create().startCommand(0, 1);
        AppRun.idle(1000);
        AppRun.open(GoLiveTest.start(GoLiveTest.prepare(server)));
        AppRun.idle(1000);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
