package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest extends AppRun.WithServer {

    @After
    public void tearDown() {
        UserRun.endHome();
    }

    /** 天蓬元帅's page, opened by the H5 bridge's agUserCenter from my page. */
    private Activity theirPage() throws Exception {
        return UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10002");
    }

    // Job: a user's page follows back a fan, then unfollows.
    @Test
    public void followAndUnfollowFromTheirPage() throws Exception {
        Activity page = theirPage();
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
    }

    // Rule: a failed follow request takes the code's error path: the button and the follows stay as they were.
    @Test
    public void failedFollowLeavesTheButton() throws Exception {
        server.failWith("v1/user/friend/add", 500, "服务器繁忙");
        TextView relation = theirPage().findViewById(R.id.btn_relation);
        relation.performClick();
        AppRun.idle(1000);
        assertEquals("+关注", relation.getText().toString());
        assertFalse(server.getState().follows.get(10001).contains(10002));
    }
}
