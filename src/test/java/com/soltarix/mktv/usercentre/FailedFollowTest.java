package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FailedFollowTest {

    // Rule: a failed follow request takes the code's error path: the button and the follows stay as they were.
    @Test
    public void failedFollowLeavesTheButton() throws Exception {
        ApiStubServer server = UserRun.startServer();
        try {
            Activity my = UserRun.myPage(server);
            server.failWith("v1/user/friend/add", 500, "服务器繁忙");
            Activity page = UserRun.h5Bridge(my, "agUserCenter", "type:10002");
            TextView relation = page.findViewById(R.id.btn_relation);
            relation.performClick();
            AppRun.idle(1000);
            assertEquals("+关注", relation.getText().toString());
            assertFalse(server.getState().follows.get(10001).contains(10002));
        } finally {
            server.stop();
        }
    }
}
