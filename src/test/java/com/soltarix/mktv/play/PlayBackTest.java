package com.soltarix.mktv.play;

import android.app.Activity;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Replays (play/PlayBackActivity), opened from an anchor's page. The way there leaves the app's
 * HTTP client unable to reach a restarted stand-in, so each class here runs one such test
 * (ReplayErrorTest holds the error path).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest extends AppRun.WithServer {

    // Job: watch a replay: it shows its anchor and viewers, plays to its end, then the replay-ended screen.
    @Test
    public void aReplayPlaysToItsEnd() throws Exception {
        Activity replay = openReplay(server, 10003, "流沙河夜话");
        List<String> shown = AppRun.texts(replay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("卷帘大将") && shown.contains("12"));
        ShadowLooper.idleMainLooper(1200, TimeUnit.SECONDS);
        AppRun.idle(1000);
        assertTrue(replay.isFinishing());
        assertEquals(1, server.getState().play.replaysEnded("s10003r"));
        shown = AppRun.texts(AppRun.open(AppRun.nextScreen(1000)).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("回放已结束") && shown.contains("12"));
    }

    /** From my page's H5 page, the user page of uid (the bridge's agUserCenter); taps its replay named name. */
    static Activity openReplay(ApiStubServer server, int uid, String name) throws Exception {
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:" + uid);
        HomeLogin.layout(page);
        View title = HomeLogin.find(page.getWindow().getDecorView(), R.id.tv_video_title, name);
        ((View) title.getParent()).findViewById(R.id.rl_video_layout).performClick();
        Activity replay = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(2000);
        return replay;
    }
}
