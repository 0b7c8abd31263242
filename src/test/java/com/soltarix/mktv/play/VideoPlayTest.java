package com.soltarix.mktv.play;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** A video of the home's live list (play/VideoPlayActivity) and the collections (CollectListActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeLogin.server();
    }

    @After
    public void tearDown() {
        HomeLogin.finish(server);
    }

    // Job: collect a video from its player; the collections list it.
    @Test
    public void aCollectedVideoIsInTheCollections() throws Exception {
        Activity video = openVideo(server, "沙僧挑担精选");
        AppRun.withText(video.findViewById(R.id.super_vod_player_view), "收藏").performClick();
        AppRun.idle(1000);
        AppRun.withText(video.getWindow().getDecorView(), "查看收藏").performClick();
        Activity collections = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(1500);
        HomeLogin.layout(collections);
        List<String> shown = AppRun.texts(collections.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("沙僧挑担精选"));
    }

    /** From home: the live tab, the row of the video named name. */
    static Activity openVideo(ApiStubServer server, String name) throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        home.findViewById(R.id.relativelayout_event_tab).performClick();
        AppRun.idle(1000);
        HomeLogin.layout(home);
        AppRun.idle(200);
        View row = HomeLogin.find(home.getSupportFragmentManager().getFragments().get(1).getView(), 0, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity video = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(2000);
        HomeLogin.layout(video);
        return video;
    }
}
