package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.soltarix.mktv.R;
import com.soltarix.mktv.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
