package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends AppRun.WithServer {

    private Activity profile;
    private Intent editIntent;
    private Activity edit;

    /** My page's edit button opens the profile; its nickname row opens the nickname editor. */
    @Before
    public void setUp() throws Exception {
        UserRun.myPage(server).findViewById(R.id.user_edit_iv).performClick();
        profile = UserRun.next(3000);
        AppRun.idle(1000);
        ((ViewGroup) profile.findViewById(R.id.set_linearlayout)).getChildAt(1).performClick();
        editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        edit = AppRun.open(editIntent);
        AppRun.idle(300);
    }

    @After
    public void tearDown() {
        UserRun.endHome();
    }

    // Job: edit my nickname; the profile screen reads it back.
    @Test
    public void nicknameIsSavedAndReadBack() throws Exception {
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
    }

    // Rule: an empty nickname is not sent; the edit screen stays open and the profile keeps its name.
    @Test
    public void emptyNicknameIsNotSaved() throws Exception {
        ((EditText) edit.findViewById(R.id.et_inf)).setText("   ");
        edit.findViewById(R.id.top_save).performClick();
        AppRun.idle(1000);
        assertFalse(edit.isFinishing());
        assertFalse(server.getRequestLog().contains("POST v1/user/user/modify"));
        assertEquals("齐天大圣", server.getState().users.get(10001).get("nick").getAsString());
    }

    // Job: back on the profile, pick my city in the location row's picker; the server stores it.
    @Test
    public void locationIsPickedAndSaved() throws Exception {
        edit.onBackPressed();
        ((ViewGroup) profile.findViewById(R.id.set_linearlayout)).getChildAt(4).performClick();
        AppRun.idle(1000);
        AppRun.tapInDialog("确定");
        AppRun.idle(1000);
        assertEquals("北京市", server.getState().users.get(10001).get("location").getAsString());
    }

    // Job: back on the profile, pick my birthday in the birthday row's picker (it opens on
    // today); the server stores it as yyyyMMdd and the profile stays open to show it.
    @Test
    public void birthdayIsPickedAndSaved() throws Exception {
        edit.onBackPressed();
        ((ViewGroup) profile.findViewById(R.id.set_linearlayout)).getChildAt(3).performClick();
        AppRun.idle(300);
        AppRun.tapInDialog("确定");
        AppRun.idle(1000);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertEquals(today, server.getState().users.get(10001).get("birth_day").getAsString());
        assertFalse(profile.isFinishing());
    }
}
