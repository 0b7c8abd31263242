package com.soltarix.mktv.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home screen after login: its live tab and a category's live list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ApiStubServer server;

    @Before
    public void start() throws Exception {
        server = HomeLogin.server();
    }

    @After
    public void stop() {
        HomeLogin.finish(server);
    }

    private View liveTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.relativelayout_event_tab).performClick();
        AppRun.idle(1000);
        HomeLogin.layout(home);
        AppRun.idle(200);
        return home.getSupportFragmentManager().getFragments().get(1).getView();
    }

    // Job: the home screen's live tab lists the shows on air under their categories.
    @Test
    public void liveTabShowsTheShowsOnAirByCategory() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        List<String> texts = AppRun.texts(liveTab(home));
        assertTrue(texts.toString(), texts.contains("大闹天宫直播中"));
        assertTrue(texts.toString(), texts.contains("齐天大圣"));
        assertTrue(texts.toString(), texts.contains("高老庄美食"));
        assertTrue(texts.toString(), texts.contains("热门"));
    }

    // Job: a category's "more" opens LiveListActivity with that category's lives.
    @Test
    public void moreOpensTheCategorysLiveList() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        View more = HomeLogin.find(liveTab(home), R.id.item_live_video_more_tv, null);
        more.performClick();
        Intent next = AppRun.nextScreen(1000);
        assertEquals(LiveListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = AppRun.open(next);
        AppRun.idle(1500);
        HomeLogin.layout(list);
        List<String> texts = AppRun.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("大闹天宫直播中"));
    }
}
