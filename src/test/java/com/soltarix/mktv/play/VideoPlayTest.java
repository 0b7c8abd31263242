package com.soltarix.mktv.play;

import android.app.Activity;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home2.HomeLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** A video of the home's live list (play/VideoPlayActivity): its comments, and the collections (CollectListActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends HomeLogin.AtHome {

    // Job: collect a video from its player; the collections list it and open it again.
    @Test
    public void aCollectedVideoIsInTheCollections() throws Exception {
        Activity video = AppRun.open(RoomRun.fromLiveTab(server, "沙僧挑担精选"));
        AppRun.idle(2000);
        HomeLogin.layout(video);
        AppRun.withText(video.findViewById(R.id.super_vod_player_view), "收藏").performClick();
        AppRun.idle(1000);
        AppRun.withText(video.getWindow().getDecorView(), "查看收藏").performClick();
        Activity collections = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(1500);
        HomeLogin.layout(collections);
        List<String> shown = AppRun.texts(collections.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("沙僧挑担精选") && shown.contains("05:00"));
        collections.findViewById(R.id.parent_container).performClick();
        AppRun.idle(1000);
        android.content.Intent again = AppRun.nextScreen(1000);
        assertTrue(again.getComponent().getClassName().endsWith("VideoPlayActivity"));
    }

    // Job: comment on a video; the comment shows under it and the stand-in keeps it.
    @Test
    public void aCommentShowsUnderTheVideo() throws Exception {
        Activity video = AppRun.open(RoomRun.fromLiveTab(server, "沙僧挑担精选"));
        AppRun.idle(2000);
        ((android.widget.EditText) video.findViewById(R.id.bar_edit_text)).setText("挑担辛苦了");
        video.findViewById(R.id.bar_btn_send).performClick();
        AppRun.idle(1500);
        HomeLogin.layout(video);
        List<String> shown = AppRun.texts(video.findViewById(R.id.comment_recycler_view));
        assertTrue(shown.toString(), shown.contains("挑担辛苦了") && shown.contains("齐天大圣"));
        assertTrue(server.getRequestLog().contains("POST v3/video/comments"));
    }
}
