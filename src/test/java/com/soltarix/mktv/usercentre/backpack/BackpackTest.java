package com.soltarix.mktv.usercentre.backpack;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BackpackTest {

    // Job: the backpack (nothing in the code starts it; opened by its class after a real login):
    // tapping an unused ticket shows its exchange code and the ticket becomes used.
    @Test
    public void ticketGivesExchangeCode() throws Exception {
        ApiStubServer server = UserRun.startServer();
        try {
            AppRun.open(AppRun.logIn(server, UserRun.PHONE));
            Activity backpack = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyBackpackAty.class));
            AppRun.idle(1500);
            RecyclerView tickets = AppRun.find(backpack.getWindow().getDecorView(), RecyclerView.class);
            UserRun.layOut(tickets);
            for (int i = 0; i < tickets.getChildCount(); i++) {
                if (tickets.getChildAt(i).findViewById(R.id.rl_backpack_rootview) != null) {
                    tickets.getChildAt(i).findViewById(R.id.rl_backpack_rootview).performClick();
                    break;
                }
            }
            AppRun.idle(1500);
            TextView code = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_code);
            assertEquals("EX1000101010001", code.getText().toString());
            synchronized (server.getState()) {
                assertEquals(1, server.getState().tickets.get(10001).get(0).get("ticket_status").getAsInt());
            }
        } finally {
            server.stop();
        }
    }
}
