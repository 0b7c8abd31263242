package com.soltarix.mktv.setting;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.income.CashPasswordActivity;
import com.soltarix.mktv.login.session.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CashPasswordTest {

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

    /** Logged in; the cash settings' "找回提现密码" row, the SMS code sent to the bound phone and typed. */
    private Activity recovery() throws Exception {
        AppRun.logIn(server, PHONE);
        Activity cash = AppRun.open(CashSettingActivity.createIntent(RuntimeEnvironment.getApplication()));
        ViewGroup rows = cash.findViewById(R.id.cash_linearlayout);
        rows.getChildAt(1).performClick();
        Activity find = AppRun.open(SettingTest.next(FindCashPasswordActivity.class, 2000));
        find.findViewById(R.id.bt_send_msg_code).performClick();
        AppRun.idle(500);
        AppRun.solveCaptcha();
        AppRun.idle(800);
        String code;
        synchronized (server.getState()) {
            code = server.getState().captchas.get(PHONE);
        }
        ((EditText) find.findViewById(R.id.et_phone_code)).setText(code);
        find.findViewById(R.id.second_next).performClick();
        AppRun.idle(1000);
        return find;
    }

    // Job: cash password recovery; the SMS code opens the reset, the new password typed twice is stored.
    @Test
    public void recoverCashPassword() throws Exception {
        recovery();
        Activity reset = AppRun.open(SettingTest.next(CashPasswordActivity.class, 2000));
        EditText password = reset.findViewById(R.id.cash_password);
        password.setText("170394");
        password.setText("170394");
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("密码找回成功"));
        synchronized (server.getState()) {
            assertEquals("170394", server.getState().cashPasswords.get(server.getState().uidOf(LoginManager.getToken())));
        }
    }
}
