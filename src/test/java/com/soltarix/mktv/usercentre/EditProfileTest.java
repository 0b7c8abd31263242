package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    // Job: edit my nickname from my page's edit button; the profile screen reads it back.
    @Test
    public void nicknameIsSavedAndReadBack() throws Exception {
        ApiStubServer server = UserRun.startServer();
        try {
            Activity my = UserRun.myPage(server);
            my.findViewById(R.id.user_edit_iv).performClick();
            Activity profile = UserRun.next(3000);
            AppRun.idle(1000);
            ((ViewGroup) profile.findViewById(R.id.set_linearlayout)).getChildAt(1).performClick();
            Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
            Activity edit = AppRun.open(editIntent);
            AppRun.idle(300);
            EditText nick = edit.findViewById(R.id.et_inf);
            assertEquals("齐天大圣", nick.getText().toString());
            nick.setText("美猴王");
            edit.findViewById(R.id.top_save).performClick();
            AppRun.idle(1000);
            assertTrue(edit.isFinishing());
            shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, null);
            AppRun.idle(1000);
            String shown = UserRun.shown(profile);
            assertTrue(shown, shown.contains("美猴王"));
            assertEquals("美猴王", server.getState().users.get(10001).get("nick").getAsString());
        } finally {
            server.stop();
        }
    }
}
