package com.soltarix.mktv.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPsdTest extends AppRun.WithServer {

    private static final String PHONE = "13800000002";

    /** The password login screen's "忘记密码" opens the reset screen, as LoginByPhone does; phone asks there for a code. */
    private Activity codeAskedFor(String phone) throws Exception {
        AppRun.allowStorage();
        Activity login = Robolectric.buildActivity(LoginByPhone.class).setup().get();
        login.findViewById(R.id.txtFindPsd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPsdActivity.class.getName(), next.getComponent().getClassName());
        Activity reset = AppRun.open(next);
        ((EditText) reset.findViewById(R.id.editTextPhone)).setText(phone);
        reset.findViewById(R.id.txtGetCode).performClick();
        AppRun.idle(1500);
        return reset;
    }

    // Job: find a lost password by SMS code; the new password then logs in.
    @Test
    public void resetPasswordBySms() throws Exception {
        Activity reset = codeAskedFor(PHONE);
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

    // Rule: a wrong SMS code is refused with the server's message; the password stays.
    @Test
    public void wrongCodeIsRefused() throws Exception {
        Activity reset = codeAskedFor(PHONE);
        String code = AppRun.sentCode(server, PHONE);
        ((EditText) reset.findViewById(R.id.editTextCode)).setText(code.equals("111111") ? "222222" : "111111");
        ((EditText) reset.findViewById(R.id.editTextPsd)).setText("abc12345");
        reset.findViewById(R.id.realayLogin).performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("密码修改失败Invalid SMS code."));
        assertFalse(reset.isFinishing());
        synchronized (server.getState()) {
            assertEquals("123456", server.getState().passwords.get(server.getState().phones.get(PHONE)));
        }
    }

    // Rule: a number with no account gets no code; the code's failure message shows.
    @Test
    public void unknownNumberGetsNoCode() throws Exception {
        Activity reset = codeAskedFor("13700000000");
        assertTrue(AppRun.toastShown("获取失败,请重新获取"));
    }

    // Rule: while the countdown runs, typing the code does not offer another code.
    @Test
    public void countdownKeepsGetCodeOff() throws Exception {
        Activity reset = codeAskedFor(PHONE);
        ((EditText) reset.findViewById(R.id.editTextCode)).setText("1");
        assertFalse(reset.findViewById(R.id.txtGetCode).isEnabled());
    }
}
