/*
 * Checks that five taps on the About us upload icon send a log from external storage to the file
 * store. The test writes a small log under mktv/log, taps the icon, checks the toast before and
 * after the upload, checks the signing request, and checks that the newest error report carries
 * the uploaded file's path.
 */
package com.soltarix.mktv.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.usercentre.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends SharedRun.FreshStart {

    // Job: upload; five taps on About us upload the app's logs to the file store and report the file's URL.
    @Test
    public void logsUploadedFromAboutUs() throws Exception {
        AppRun.logIn(server, "13800000002");
        File logDir = new File(Environment.getExternalStorageDirectory(), "mktv/log");
        logDir.mkdirs();
        // The log file is written before the screen opens, so the upload has a file to pick up.
        try (FileWriter log = new FileWriter(new File(logDir, "app.log"))) {
            log.write("started\n");
        }
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.upload_log_img).performClick();
        }
        // This toast is read right after the fifth tap, before any idling lets the upload run.
        assertEquals("正在上传日志文件请稍等", SharedRun.lastToast());
        // Idling gives the signing request and the upload time to finish before the success toast
        // is checked.
        AppRun.idle(3000);
        assertEquals("日志上传成功", SharedRun.lastToast());
        assertTrue(server.getRequestLog().contains("GET v1/file/file/sign"));
        // The last entry in errorReports is the newest, which is where the uploaded file's URL
        // ends up.
        JsonObject report = server.getState().errorReports.get(server.getState().errorReports.size() - 1).getAsJsonObject();
        assertTrue(report.toString(), report.get("msg").getAsString().contains("/log/Log_Android_"));
    }
}
