package com.soltarix.mktv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.App;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.play.RoomRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks and failure branches that preparing, starting and ending a show rest on. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveRulesTest extends AppRun.WithServer {

    // Rule: with no network the show does not start and the code's message shows.
    @Test
    public void noNetworkShowsMessage() throws Exception {
        Activity prepare = GoLiveTest.prepare(server);
        for (NetworkInfo network : ((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertNull(GoLiveTest.start(prepare));
        assertEquals("无网络连接", RoomRun.toast());
        assertTrue(!server.getRequestLog().contains("POST v2/live/publish"));
    }

    // Rule: a user the server has barred from going live (forb_1 set) does not start and sees the code's message.
    @Test
    public void barredUserShowsMessage() throws Exception {
        JsonObject bars = new JsonObject();
        bars.addProperty("forb_1", "1");
        synchronized (server.getState()) {
            server.getState().users.get(10001).add("forbidden", bars);
        }
        Activity prepare = GoLiveTest.prepare(server);
        assertNull(GoLiveTest.start(prepare));
        assertEquals("大圣不想看见您直播，并把您压在五指山下！", RoomRun.toast());
    }

    // Rule: a publish the server refuses shows its message and the prepare screen stays.
    @Test
    public void refusedPublishShowsServerMessage() throws Exception {
        Activity prepare = GoLiveTest.prepare(server);
        server.failWith("v2/live/publish", 30001, "您的直播权限已被关闭");
        assertNull(GoLiveTest.start(prepare));
        assertEquals("您的直播权限已被关闭", RoomRun.toast());
        assertTrue(!prepare.isFinishing());
    }

    // Rule: when the server refuses to end the show, the summary still opens, with zero counts.
    @Test
    public void failedEndStillShowsSummary() throws Exception {
        Activity room = AppRun.open(GoLiveTest.start(GoLiveTest.prepare(server)));
        server.failWith("v1/live/end", 10002, "直播不存在");
        room.findViewById(R.id.live_btn_close).performClick();
        AppRun.tapInDialog("结束");
        Activity summary = AppRun.open(AppRun.nextScreen(3000));
        assertEquals("0", ((TextView) summary.findViewById(R.id.live_end_viewer_num)).getText().toString());
        assertEquals("0:00:00", ((TextView) summary.findViewById(R.id.live_end_duration)).getText().toString());
    }
}
