package com.soltarix.mktv.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the publish screen: the description's length and a publish that the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest extends AppRun.WithServer {

    // A 31st character typed into the description is taken out again, with the code's warning.
    @Test
    public void descriptionStopsAtThirtyCharacters() throws Exception {
        Activity publish = ShownWindow.open(RecordAndPublishTest.recordedVideo());
        EditText description = (EditText) publish.findViewById(R.id.et_description);
        description.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        description.setSelection(30);
        description.getText().insert(30, "多");
        assertEquals(30, description.getText().length());
        assertTrue(AppRun.toastShown("视频描述不得超过30字哦~"));
    }

    // A publish that the server refuses ends in the code's retry message (its one toast shows the
    // server's message, then this) and the publish button can be tapped again.
    @Test
    public void refusedPublishCanBeRetried() throws Exception {
        server.failWith("v2/short/video/publish/ordinary/ugc", 10003, "内容审核未通过");
        Activity publish = ShownWindow.open(RecordAndPublishTest.recordedVideo());
        publish.findViewById(R.id.dpbtn_publish).performClick();
        AppRun.idle(10000);
        assertTrue(AppRun.toastShown("网络异常，请检查网络后重新发布"));
        assertTrue(publish.findViewById(R.id.dpbtn_publish).isEnabled());
        assertEquals(3, server.getState().shortVideos.size());
    }
}
