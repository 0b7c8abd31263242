/*
 * Opens another user's page through my page's H5 bridge handler agUserCenter with "type:10003",
 * then checks that its shown text names 卷帘大将 and 流沙河夜话 but not 昨晚的取经路.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TheirReplaysTest extends AppRun.WithServer {

    // Job: a user's page lists their replays (the "回放" tab): 卷帘大将's ended show.
    @Test
    public void userPageListsTheirReplays() throws Exception {
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10003");
        AppRun.idle(1000);
        // Laying out at 1080 pixels wide makes the list build its rows, so their texts are in the
        // screen text that shown reads.
        UserRun.layOut(page.findViewById(R.id.recycle_view));
        String shown = UserRun.shown(page);
        assertTrue(shown, shown.contains("卷帘大将") && shown.contains("流沙河夜话") && !shown.contains("昨晚的取经路"));
    }
}
