package com.soltarix.mktv.usercentre.account;

import android.app.Activity;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.login.session.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest extends AppRun.WithServer {

    private static final String PHONE = "13800000004";
    private static final String NEW_PHONE = "13900000077";

    /** Logged in; the bind page opened as the task list opens it (rebind), a number typed and its code asked for. */
    private Activity bindPage(String phone) throws Exception {
        AppRun.logIn(server, PHONE);
        Activity page = AppRun.open(PhoneBindActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), PhoneBindActivity.OPERATION_REBIND));
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.bt_send_msg_code).performClick();
        return page;
    }

    // Job: bind a phone; the new number with its SMS code is bound to the account.
    @Test
    public void bindNewPhone() throws Exception {
        Activity page = bindPage(NEW_PHONE);
        AppRun.solveCaptcha();
        ((EditText) page.findViewById(R.id.et_phone_code)).setText(AppRun.sentCode(server, NEW_PHONE));
        page.findViewById(R.id.bt_bind).performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("绑定成功"));
        assertTrue(page.isFinishing());
        synchronized (server.getState()) {
            assertEquals(server.getState().uidOf(LoginManager.getToken()), server.getState().phones.get(NEW_PHONE).intValue());
        }
    }

    // Rule: a wrong SMS code shows the code's message and binds nothing.
    @Test
    public void wrongCodeNotBound() throws Exception {
        Activity page = bindPage(NEW_PHONE);
        AppRun.solveCaptcha();
        String code = AppRun.sentCode(server, NEW_PHONE);
        ((EditText) page.findViewById(R.id.et_phone_code)).setText(code.equals("111111") ? "222222" : "111111");
        page.findViewById(R.id.bt_bind).performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("手机验证码错误"));
        assertFalse(page.isFinishing());
        assertFalse(server.getState().phones.containsKey(NEW_PHONE));
    }

    // Rule: a number with no valid format gets no code; the code's message shows.
    @Test
    public void badNumberGetsNoCode() throws Exception {
        bindPage("1390000");
        assertTrue(AppRun.toastShown("手机号格式错误"));
    }
}
