package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowsTest extends AppRun.WithServer {

    // Job: follows and fans: my page's fan count opens the list of the users who follow me.
    @Test
    public void fansListShowsWhoFollowsMe() throws Exception {
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10001");
        page.findViewById(R.id.follower_layout).performClick();
        Activity fans = UserRun.next(3000);
        AppRun.idle(1500);
        UserRun.layOut(fans.findViewById(R.id.lv_followe));
        String shown = UserRun.shown(fans);
        assertTrue(shown, fans instanceof FolloweActivity && shown.contains("天蓬元帅")
                && shown.contains("卷帘大将") && shown.contains("金蝉子"));
    }
}
