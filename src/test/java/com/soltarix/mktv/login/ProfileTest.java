package com.soltarix.mktv.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.login.session.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppRun.WithServer {

    private static final String NEW_PHONE = "13900000009";

    /** A new number logs in from the start; the app opens home and then the new user's profile form. */
    private Activity newUserProfile() throws Exception {
        Intent first = AppRun.logIn(server, NEW_PHONE);
        Intent second = AppRun.nextScreen(2000);
        Intent profile = first.getComponent().getClassName().equals(EditUserInfoActivity.class.getName()) ? first : second;
        assertEquals(EditUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        return AppRun.open(profile);
    }

    // Job: register a new number from the start, then fill the new profile; the stand-in stores it.
    @Test
    public void newUserFillsProfile() throws Exception {
        Activity form = newUserProfile();
        ((EditText) form.findViewById(R.id.txt_nick_edit)).setText("小明同学");
        form.findViewById(R.id.sex_female).performClick();
        form.findViewById(R.id.txt_save).performClick();
        AppRun.idle(1500);
        assertTrue(form.isFinishing());
        assertEquals("小明同学", LoginManager.getCurrentUser().getNick());
        synchronized (server.getState()) {
            int uid = server.getState().phones.get(NEW_PHONE);
            assertEquals("小明同学", server.getState().users.get(uid).get("nick").getAsString());
            assertEquals(2, server.getState().users.get(uid).get("sex").getAsInt());
        }
    }

    // Rules: the profile form asks for a nickname, then for a sex, before it sends anything.
    @Test
    public void profileFormChecks() throws Exception {
        Activity form = newUserProfile();
        form.findViewById(R.id.txt_save).performClick();
        assertTrue(AppRun.toastShown("请填写昵称"));
        ((EditText) form.findViewById(R.id.txt_nick_edit)).setText("小明同学");
        form.findViewById(R.id.txt_save).performClick();
        assertTrue(AppRun.toastShown("请选择性别"));
        AppRun.idle(500);
        assertFalse(form.isFinishing());
    }

    // Rule: back (as gesture back dispatches it) asks whether to skip; the form stays while the question shows.
    @Test
    public void backAsksBeforeSkipping() throws Exception {
        Activity form = newUserProfile();
        form.onBackPressed();
        AppRun.idle(300);
        assertFalse(form.isFinishing());
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("跳过设置？"));
    }
}
