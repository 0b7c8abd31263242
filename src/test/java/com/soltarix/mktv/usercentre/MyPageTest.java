package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.soltarix.mktv.R;
import com.soltarix.mktv.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends AppRun.WithServer {

    // Job: my page, opened from the home screen's head picture, shows my nickname and id.
    @Test
    public void myPageShowsMe() throws Exception {
        Activity home = UserRun.loginToHome(server);
        AppRun.idle(1000);
        home.findViewById(R.id.home_top_head_iv).performClick();
        Activity my = UserRun.next(3000);
        AppRun.idle(1500);
        String shown = UserRun.shown(my);
        assertTrue(shown, shown.contains("齐天大圣"));
    }

    // Job: my likes (LikeVideoListActivity: nothing in the code starts it; opened by its class
    // after a real login) list the two short videos that the seeded user liked.
    @Test
    public void myLikedVideosList() throws Exception {
        Activity likes = UserRun.loggedInAt(server, LikeVideoListActivity.class);
        android.support.v7.widget.RecyclerView list = likes.findViewById(R.id.recycle_view);
        UserRun.layOut(list);
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals(android.view.View.GONE, likes.findViewById(R.id.record_empty_layout).getVisibility());
    }
}
