package com.soltarix.mktv.cash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cash-out of the quiz bonus (CashMainActivity: nothing in the code starts it; opened by its class after a real login). */
@RunWith(RobolectricTestRunner.class)
public class QuizCashTest extends AppRun.WithServer {

    private Activity cash;

    @Before
    public void setUp() throws Exception {
        cash = UserRun.loggedInAt(server, CashMainActivity.class);
    }

    /** Taps 立即提现, types the name and account into the dialog and taps 完成. */
    private Dialog withdraw(String name, String account) throws Exception {
        cash.findViewById(R.id.cash_withdraw_text).performClick();
        AppRun.idle(300);
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof com.soltarix.mktv.cash.dialog.WithdrawDialog ? shown : dialog;
        }
        ((EditText) dialog.findViewById(R.id.cash_et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.cash_et_alipay_account)).setText(account);
        dialog.findViewById(R.id.cash_btn_next_step).performClick();
        AppRun.idle(2000);
        return dialog;
    }

    // Job: withdraw all the quiz cash (15.00) to Alipay; the record shows and nothing is left to cash.
    @Test
    public void withdrawToAlipay() throws Exception {
        assertEquals("15.00", ((TextView) cash.findViewById(R.id.cash_can_withdraw)).getText().toString());
        withdraw("孙悟空", "wukong@example.com");
        assertEquals("已申请提现15.00元，预计1-3个工作日到账", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", ((TextView) cash.findViewById(R.id.cash_can_withdraw)).getText().toString());
        assertTrue(UserRun.shown(cash), UserRun.shown(cash).contains("审核中"));
    }

    // Rules: an empty name is refused in the dialog; once the cash is below the minimum, the button shows the server's reason.
    @Test
    public void emptyNameThenTooLittle() throws Exception {
        Dialog dialog = withdraw("", "wukong@example.com");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(server.getRequestLog().contains("v1/quiz/withdraw"));
        dialog.dismiss();
        withdraw("孙悟空", "wukong@example.com");
        cash.findViewById(R.id.cash_withdraw_text).performClick();
        AppRun.idle(300);
        assertTrue(AppRun.toastShown("满10.00元可提现"));
    }

    // Job: after four quiz withdrawals the screen lists three and a "more" row; it opens CashDetailActivity with all four.
    @Test
    public void moreOpensAllRecords() throws Exception {
        int uid = server.getState().uidOf(LoginManager.getToken());
        for (int fen = 1600; fen <= 1800; fen += 100) {
            withdraw("孙悟空", "wukong@example.com");
            server.getState().quizCash.put(uid, fen); // won in the next quiz
            cash = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CashMainActivity.class));
            AppRun.idle(1500);
        }
        withdraw("孙悟空", "wukong@example.com");
        RecyclerView list = cash.findViewById(R.id.cash_recycle_view);
        UserRun.layOut(list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(UserRun.shown(cash).contains("15.00"));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Activity detail = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(1500);
        UserRun.layOut(detail.findViewById(R.id.recycle_view));
        String shown = UserRun.shown(detail);
        assertTrue(shown, shown.matches(".*18\\.00.*17\\.00.*16\\.00.*15\\.00.*"));
    }
}
