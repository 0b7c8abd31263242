package com.soltarix.mktv.setting;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.income.CashPasswordActivity;
import com.soltarix.mktv.login.session.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CashPasswordTest extends AppRun.WithServer {

    private static final String PHONE = "13800000002";

    private Activity cash;

    /** Logged in; the cash settings' "找回提现密码" row, the SMS code sent to the bound phone and typed. */
    private Activity recovery() throws Exception {
        AppRun.logIn(server, PHONE);
        cash = AppRun.open(CashSettingActivity.createIntent(RuntimeEnvironment.getApplication()));
        ViewGroup rows = cash.findViewById(R.id.cash_linearlayout);
        rows.getChildAt(1).performClick();
        Activity find = AppRun.open(SettingTest.next(FindCashPasswordActivity.class, 2000));
        find.findViewById(R.id.bt_send_msg_code).performClick();
        AppRun.solveCaptcha();
        String code = AppRun.sentCode(server, PHONE);
        ((EditText) find.findViewById(R.id.et_phone_code)).setText(code);
        find.findViewById(R.id.second_next).performClick();
        AppRun.idle(1000);
        return find;
    }

    /** Recovery, then the reset screen with the new password typed twice. */
    private void recover(String first, String second) throws Exception {
        recovery();
        Activity reset = AppRun.open(SettingTest.next(CashPasswordActivity.class, 2000));
        EditText password = reset.findViewById(R.id.cash_password);
        password.setText(first);
        password.setText(second);
        AppRun.idle(1500);
    }

    // Job: cash password recovery; the SMS code opens the reset, the new password typed twice is stored.
    @Test
    public void recoverCashPassword() throws Exception {
        recover("170394", "170394");
        assertTrue(AppRun.toastShown("密码找回成功"));
        synchronized (server.getState()) {
            assertEquals("170394", server.getState().cashPasswords.get(server.getState().uidOf(LoginManager.getToken())));
        }
    }

    // Job: cash password set; "修改提现密码" checks the old password, then stores the new one typed twice.
    @Test
    public void changeCashPassword() throws Exception {
        recover("170394", "170394");
        ViewGroup rows = cash.findViewById(R.id.cash_linearlayout);
        rows.getChildAt(0).performClick();
        Activity change = AppRun.open(SettingTest.next(CashPasswordActivity.class, 2000));
        EditText password = change.findViewById(R.id.cash_password);
        password.setText("170394");
        AppRun.idle(1500);
        password.setText("258147");
        password.setText("258147");
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("密码修改成功"));
        synchronized (server.getState()) {
            assertEquals("258147", server.getState().cashPasswords.get(server.getState().uidOf(LoginManager.getToken())));
        }
    }

    // Rules: a run of digits, repeated digits or a confirmation that differs is refused on the screen.
    @Test
    public void newPasswordChecks() throws Exception {
        recovery();
        Activity reset = AppRun.open(SettingTest.next(CashPasswordActivity.class, 2000));
        EditText password = reset.findViewById(R.id.cash_password);
        TextView tips = reset.findViewById(R.id.password_tips);
        password.setText("123456");
        assertEquals("请不要设置完全连续的数字", tips.getText().toString());
        password.setText("888888");
        assertEquals("请不要设置完全重复的数字", tips.getText().toString());
        password.setText("170394");
        password.setText("170395");
        assertEquals("两次输入不一致，请重新设置！", tips.getText().toString());
        AppRun.idle(500);
        synchronized (server.getState()) {
            assertFalse(server.getState().cashPasswords.containsKey(server.getState().uidOf(LoginManager.getToken())));
        }
    }
}
