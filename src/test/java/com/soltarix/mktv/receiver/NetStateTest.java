package com.soltarix.mktv.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.play.RoomRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The manifest's network-state receiver (NetStateReceiver) as a viewer in a live room hears it. */
@RunWith(RobolectricTestRunner.class)
public class NetStateTest extends SharedRun.FreshStart {

    @Before
    public void setUp() {
        network(true, true);
    }

    /** The phone's Wi-Fi and mobile data as the system reports them. */
    private static void network(boolean wifi, boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true,
                mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The system's broadcast of a network change. */
    private static void networkChanged() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle(300);
    }

    // Job: network-state receiver; when Wi-Fi drops to mobile data while watching, the room warns that data is used.
    @Test
    public void mobileDataWarnsTheViewer() throws Exception {
        RoomRun.enterRoom(server);
        assertTrue(!"您正在非WiFi环境观看视频，将消耗流量".equals(RoomRun.toast()));
        network(false, true);
        networkChanged();
        assertEquals("您正在非WiFi环境观看视频，将消耗流量", RoomRun.toast());
    }

    // Rule: with no network left the room shows the code's error dialog.
    @Test
    public void lostNetworkShowsTheErrorDialog() throws Exception {
        RoomRun.enterRoom(server);
        network(false, false);
        networkChanged();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("大圣跟妖怪在掐架，没伤到您吧！"));
    }

    // Rule: on a phone with no mobile radio, losing Wi-Fi shows the error dialog too.
    @Test
    public void lostWifiWithoutMobileRadioShowsTheErrorDialog() throws Exception {
        RoomRun.enterRoom(server);
        network(false, false);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        networkChanged();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("大圣跟妖怪在掐架，没伤到您吧！"));
    }
}
