/*
 * Checks that the wallet's diamond page reports a refused products request by showing the server's
 * message as a toast.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.app.Dialog;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FailedProductsTest extends AppRun.WithServer {

    // Rule: a failed products request on the wallet's diamond page shows the server's message.
    @Test
    public void failedProductsShowTheMessage() throws Exception {
        Activity my = UserRun.myPage(server);
        // The failure is set after my page is open and before the jump, so my page loads normally
        // and the products request made as the wallet opens gets the 500 reply.
        server.failWith("v1/config/init/commodity", 500, "商品加载失败");
        UserRun.h5Jump(my, "mktv://jump/2/?type=1");
        assertEquals("商品加载失败", UserRun.toast());
    }
}
