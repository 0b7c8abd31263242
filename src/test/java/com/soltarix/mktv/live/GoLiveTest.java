package com.soltarix.mktv.live;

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
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    /** Logs in through the app's screens; the record screen's open-live button opens the prepare screen. */
    static Activity prepare(ApiStubServer server) throws Exception {
        Activity home = AppRun.open(AppRun.logIn(server, "13800000001"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShortVideoRecordActivity.start2(home, null, 0);
        Activity record = AppRun.open(AppRun.nextScreen(2000));
        record.findViewById(R.id.btn_open_live).performClick();
        Activity prepare = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(800);
        return prepare;
    }

    /** Taps the prepare screen's start button; returns the screen that the publish answer opens, or null. */
    static Intent start(Activity prepare) throws Exception {
        prepare.findViewById(R.id.recording_btn).performClick();
        return AppRun.nextScreen(5000);
    }

    // Job: prepare a show (title, cover picked, landscape) and start it; the stand-in opens it and the host's room opens.
    @Test
    public void prepareAndStartAShow() throws Exception {
        ApiStubServer server = AppRun.startServer();
        try {
            Activity prepare = prepare(server);
            ((EditText) prepare.findViewById(R.id.edit_title)).setText("花果山夜谈");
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
        } finally {
            server.stop();
        }
    }
}
