package com.soltarix.mktv.play;

import android.app.Activity;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The error path of opening a replay (see PlayBackTest). */
@RunWith(RobolectricTestRunner.class)
public class ReplayErrorTest extends AppRun.WithServer {

    // Rule: a replay that the server can't give shows the server's message and the screen closes.
    @Test
    public void aReplayThatCantBeHadShowsTheServersMessage() throws Exception {
        server.failWith("v1/live/playback", 10002, "回放不存在");
        Activity replay = PlayBackTest.openReplay(server, 10003, "流沙河夜话");
        assertTrue(replay.isFinishing());
        assertEquals("回放不存在", UserRun.toast());
    }
}
