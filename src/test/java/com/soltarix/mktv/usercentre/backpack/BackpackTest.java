package com.soltarix.mktv.usercentre.backpack;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The backpack (nothing in the code starts it; opened by its class after a real login). */
@RunWith(RobolectricTestRunner.class)
public class BackpackTest extends AppRun.WithServer {

    private Activity backpack;
    private RecyclerView tickets;

    @Before
    public void setUp() throws Exception {
        backpack = UserRun.loggedInAt(server, MyBackpackAty.class);
        tickets = AppRun.find(backpack.getWindow().getDecorView(), RecyclerView.class);
    }

    /** The ticket rows that the unused list shows. */
    private java.util.List<android.view.View> rows() {
        UserRun.layOut(tickets);
        java.util.List<android.view.View> rows = new java.util.ArrayList<android.view.View>();
        for (int i = 0; i < tickets.getChildCount(); i++) {
            if (tickets.getChildAt(i).findViewById(R.id.rl_backpack_rootview) != null) {
                rows.add(tickets.getChildAt(i).findViewById(R.id.rl_backpack_rootview));
            }
        }
        return rows;
    }

    private void tapFirstTicket() throws Exception {
        rows().get(0).performClick();
        AppRun.idle(1500);
    }

    // Job: tickets and exchange codes: a tapped ticket shows its exchange code, which copies; closed, the ticket leaves the unused list.
    @Test
    public void ticketGivesExchangeCode() throws Exception {
        assertEquals(2, rows().size());
        tapFirstTicket();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView code = dialog.findViewById(R.id.dialog_exchange_code);
        assertEquals("EX1000101010001", code.getText().toString());
        dialog.findViewById(R.id.dialog_tv_copy_exchangecode).performClick();
        ClipboardManager clipboard = (ClipboardManager) backpack.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("EX1000101010001", clipboard.getText().toString());
        dialog.findViewById(R.id.dialog_backpack_close).performClick();
        AppRun.idle(300);
        assertEquals(1, rows().size());
        synchronized (server.getState()) {
            assertEquals(1, server.getState().tickets.get(10001).get(0).get("ticket_status").getAsInt());
        }
    }

    // Error path: a refused exchange (the ticket expired meanwhile) shows the server's message.
    @Test
    public void refusedExchangeShowsTheMessage() throws Exception {
        server.failWith("v1/backpack/exchange-ticket", 10002, "票券已过期");
        tapFirstTicket();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("票券已过期"));
    }
}
