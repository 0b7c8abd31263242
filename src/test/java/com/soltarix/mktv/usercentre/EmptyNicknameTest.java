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
public class EmptyNicknameTest {

    // Rule: an empty nickname is not sent; the edit screen stays open and the profile keeps its name.
    @Test
    public void emptyNicknameIsNotSaved() throws Exception {
        ApiStubServer server = UserRun.startServer();
        try {
            Activity my = UserRun.myPage(server);
            my.findViewById(R.id.user_edit_iv).performClick();
            Activity profile = UserRun.next(3000);
            AppRun.idle(1000);
            ((ViewGroup) profile.findViewById(R.id.set_linearlayout)).getChildAt(1).performClick();
            Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
            Activity edit = AppRun.open(editIntent);
            ((EditText) edit.findViewById(R.id.et_inf)).setText("   ");
            edit.findViewById(R.id.top_save).performClick();
            AppRun.idle(1000);
            assertFalse(edit.isFinishing());
            assertFalse(server.getRequestLog().contains("POST v1/user/user/modify"));
            assertEquals("齐天大圣", server.getState().users.get(10001).get("nick").getAsString());
        } finally {
            server.stop();
        }
    }
}
