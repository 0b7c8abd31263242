package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuyRecordTest extends UserRun.PaidWithAlipay {

    // Job: buy records: on the diamond shop (nothing in the code starts it; opened by its class
    // after a real login) a product paid with Alipay (set to paid by this test) shows in the
    // charge records that its top bar opens.
    @Test
    public void paidChargeShowsInTheRecords() throws Exception {
        AppRun.logIn(server, UserRun.PHONE);
        Activity shop = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), BuyDiamondActivity.class)
                .putExtra("oprationType", 0));
        AppRun.idle(1500);
        ListView products = shop.findViewById(R.id.usercentre_dimond_record_listview);
        UserRun.layOut(products);
        products.getChildAt(products.getHeaderViewsCount()).performClick();
        AppRun.idle(300);
        UserRun.ordersFinished(server);
        AppRun.idle(4000);
        shop.findViewById(R.id.top_save).performClick();
        Activity records = UserRun.next(3000);
        AppRun.idle(1500);
        UserRun.layOut(records.findViewById(R.id.usercentre_dimond_record_listview));
        String shown = UserRun.shown(records);
        assertTrue(shown, records instanceof BuyRecordActivity && shown.contains("充值60个钻石"));
    }
}
