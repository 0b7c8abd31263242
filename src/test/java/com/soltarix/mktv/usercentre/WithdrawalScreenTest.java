package com.soltarix.mktv.usercentre;

import android.app.Activity;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalScreenTest extends AppRun.WithServer {

    // Job: the withdrawal screen (nothing in the code starts it; opened by its class after a real
    // login) asks for the withdrawal info, and its top bar's button opens the withdrawal records.
    @Test
    public void withdrawalInfoThenRecords() throws Exception {
        Activity withdrawal = UserRun.loggedInAt(server, WithdrawalActivity.class);
        assertTrue(server.getRequestLog().contains("GET v1/withdraw/info"));
        withdrawal.findViewById(R.id.top_save).performClick();
        assertTrue(UserRun.next(2000) instanceof WithdrawalRecordActivity);
    }
}
