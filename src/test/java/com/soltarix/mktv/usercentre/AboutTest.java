/*
 * Follows the settings path from my page to the about screen and checks that the update check
 * reports the app as already up to date; the test only reads screens and leaves the server state
 * as it is.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.view.ViewGroup;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppRun.WithServer {

    // Job: about and the update check: settings (my page's top right) -> 关于我们 shows the version state.
    @Test
    public void aboutShowsTheUpdateCheck() throws Exception {
        Activity my = UserRun.myPage(server);
        my.findViewById(R.id.right_btn).performClick();
        Activity settings = UserRun.next(3000);
        AppRun.idle(500);
        ((ViewGroup) settings.findViewById(R.id.set_linearlayout)).getChildAt(7).performClick();
        Activity about = UserRun.next(3000);
        AppRun.idle(1500);
        String shown = UserRun.shown(about);
        assertTrue(shown, about instanceof AboutUsActivity && shown.contains("已经是最新版本"));
    }
}
