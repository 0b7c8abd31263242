package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.text.Layout;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PeachTest extends AppRun.WithServer {

    // Job: my peaches (nothing in the code starts the screen; opened by its class after a real
    // login) of the seeded anchor: the withdraw help shows the server's text, and the income
    // records list the earlier show's 1500-diamond gift.
    @Test
    public void helpAndIncomeRecords() throws Exception {
        Activity peach = UserRun.loggedInAt(server, PeachActivity.class);
        peach.findViewById(R.id.peach_withdraw_money_help).performClick();
        String help = String.join("|", AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(help, help.contains("蟠桃由观众送出的礼物折算而来"));
        peach.findViewById(R.id.peach_incomeRecord).performClick();
        Activity records = UserRun.next(3000);
        AppRun.idle(1500);
        UserRun.layOut(records.findViewById(R.id.usercentre_dimond_record_listview));
        String shown = UserRun.shown(records);
        assertTrue(shown, records instanceof BuyRecordActivity && shown.contains("1500"));
    }

    // Rule: the picture in the withdraw help, which comes after the dialog was laid out, gets its
    // room in the text (the line holding it is as high as the seeded 48-pixel picture).
    @Test
    public void helpPictureTakesItsRoom() throws Exception {
        Activity peach = UserRun.loggedInAt(server, PeachActivity.class);
        peach.findViewById(R.id.peach_withdraw_money_help).performClick();
        TextView message = ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessageView();
        AppRun.idle(3000);
        Layout layout = message.getLayout();
        int line = layout.getLineForOffset(message.getText().toString().indexOf('\uFFFC'));
        int height = layout.getLineBottom(line) - layout.getLineTop(line);
        assertTrue("line " + height, height >= 48 * peach.getResources().getDisplayMetrics().density);
    }

    // Rule: the anchor's peaches are the diamonds of the gifts received (the earlier show's 1500),
    // of which 150 yuan may be cashed.
    @Test
    public void peachesMatchGiftsReceived() throws Exception {
        Activity peach = UserRun.loggedInAt(server, PeachActivity.class);
        assertEquals("1500", ((TextView) peach.findViewById(R.id.peach_total_peach)).getText().toString());
        assertEquals("1500", ((TextView) peach.findViewById(R.id.peach_month_peach)).getText().toString());
        assertEquals("150.0", ((TextView) peach.findViewById(R.id.peach_withdraw_money)).getText().toString());
    }
}
