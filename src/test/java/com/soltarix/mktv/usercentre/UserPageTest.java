package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    // Job: a user's page (opened by the H5 bridge's agUserCenter) follows back a fan, then unfollows.
    @Test
    public void followAndUnfollowFromTheirPage() throws Exception {
        ApiStubServer server = UserRun.startServer();
        try {
            Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10002");
            String shown = UserRun.shown(page);
            TextView relation = page.findViewById(R.id.btn_relation);
            assertTrue(shown, shown.contains("天蓬元帅"));
            assertEquals("+关注", relation.getText().toString());
            relation.performClick();
            AppRun.idle(1000);
            assertEquals("互相关注", relation.getText().toString());
            assertTrue(server.getState().follows.get(10001).contains(10002));
            relation.performClick();
            AppRun.idle(1000);
            assertEquals("+关注", relation.getText().toString());
        } finally {
            server.stop();
        }
    }
}
