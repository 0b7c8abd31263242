package com.soltarix.mktv.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPsdTest {

    private static final String PHONE = "13800000002";

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The password login screen's "忘记密码" opens the reset screen, as LoginByPhone does. */
    private Activity resetScreen() throws Exception {
        AppRun.allowStorage();
        Activity login = Robolectric.buildActivity(LoginByPhone.class).setup().get();
        login.findViewById(R.id.txtFindPsd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPsdActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    // Job: find a lost password by SMS code; the new password then logs in.
    @Test
    public void resetPasswordBySms() throws Exception {
        Activity reset = resetScreen();
        ((EditText) reset.findViewById(R.id.editTextPhone)).setText(PHONE);
        reset.findViewById(R.id.txtGetCode).performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("验证码已发送，请输入验证码"));
        String code = AppRun.sentCode(server, PHONE);
        ((EditText) reset.findViewById(R.id.editTextCode)).setText(code);
        ((EditText) reset.findViewById(R.id.editTextPsd)).setText("abc12345");
        reset.findViewById(R.id.realayLogin).performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("密码修改成功"));
        assertTrue(reset.isFinishing());
        synchronized (server.getState()) {
            assertEquals("abc12345", server.getState().passwords.get(server.getState().phones.get(PHONE)));
        }
    }

    // Rule: a number with no account gets no code; the code's failure message shows.
    @Test
    public void unknownNumberGetsNoCode() throws Exception {
        Activity reset = resetScreen();
        ((EditText) reset.findViewById(R.id.editTextPhone)).setText("13700000000");
        reset.findViewById(R.id.txtGetCode).performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("获取失败,请重新获取"));
    }
}
