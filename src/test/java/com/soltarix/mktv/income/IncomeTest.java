package com.soltarix.mktv.income;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My income (MyIncomeActivity: nothing in the code starts it; opened by its class after a real
 * login) of the seeded anchor 13800000001, certified, with 1500 diamonds = 150 yuan received.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppRun.WithServer {

    private Activity income;

    private void openIncome(String phone) throws Exception {
        AppRun.logIn(server, phone);
        income = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyIncomeActivity.class));
        AppRun.idle(1500);
    }

    /** 立即绑定: name and account, confirmed, the SMS code to the bound phone, the new cash password twice. */
    private void bindAlipay() throws Exception {
        openIncome(UserRun.PHONE);
        Activity bind = bindForm("wukong@example.com");
        bind.findViewById(R.id.bt_send_msg_code).performClick();
        AppRun.solveCaptcha();
        ((EditText) bind.findViewById(R.id.et_phone_code)).setText(AppRun.sentCode(server, UserRun.PHONE));
        bind.findViewById(R.id.second_next).performClick();
        Activity password = UserRun.next(3000);
        EditText digits = password.findViewById(R.id.cash_password);
        digits.setText("170394");
        digits.setText("170394");
        AppRun.idle(1500);
    }

    /** 立即绑定's form: name and account typed, its first step confirmed. */
    private Activity bindForm(String account) throws Exception {
        income.findViewById(R.id.bing_alipay).performClick();
        Activity bind = UserRun.next(3000);
        ((EditText) bind.findViewById(R.id.real_name)).setText("孙悟空");
        ((EditText) bind.findViewById(R.id.alipay_account)).setText(account);
        bind.findViewById(R.id.bind_alipay_first_step).performClick();
        AppRun.idle(300);
        AppRun.tapInDialog("确认");
        return bind;
    }

    /** The cash password typed into the dialog that asks for it. */
    private static void cashPasswordInDialog() throws InterruptedException {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cash_password)).setText("170394");
        AppRun.idle(1500);
    }

    /** From the income screen's 提现 to the cash-out screen, with the amount, phone and SMS code typed. */
    private Activity cashOut(String amount) throws Exception {
        income.findViewById(R.id.btn_cash).performClick();
        Activity cash = UserRun.next(3000);
        AppRun.idle(1000);
        ((EditText) cash.findViewById(R.id.cash_count)).setText(amount);
        ((EditText) cash.findViewById(R.id.phone_num)).setText(UserRun.PHONE);
        cash.findViewById(R.id.bt_send_msg_code).performClick();
        AppRun.solveCaptcha();
        ((EditText) cash.findViewById(R.id.et_phone_code)).setText(AppRun.sentCode(server, UserRun.PHONE));
        return cash;
    }

    // Job: bind Alipay; the account and the cash password are stored and the income screen shows the binding.
    @Test
    public void bindAlipayAccount() throws Exception {
        bindAlipay();
        assertTrue(AppRun.toastShown("设置成功"));
        synchronized (server.getState()) {
            assertEquals("wukong@example.com", server.getState().withdrawAccounts.get(10001).get("pay_account").getAsString());
            assertEquals("170394", server.getState().cashPasswords.get(10001));
        }
        assertTrue(UserRun.shown(income), UserRun.shown(income).contains("已绑定支付宝"));
    }

    // Job: cash 100 of the 150 yuan to Alipay with the cash password; the records list it and 50 is left.
    @Test
    public void cashToAlipay() throws Exception {
        bindAlipay();
        Activity cash = cashOut("100");
        cash.findViewById(R.id.apply_cash).performClick();
        AppRun.idle(300);
        cashPasswordInDialog();
        AppRun.tapInDialog("确认");
        Activity records = UserRun.next(3000);
        AppRun.idle(1500);
        UserRun.layOut(records.findViewById(R.id.recycler_view));
        String shown = UserRun.shown(records);
        assertTrue(shown, records instanceof CashRecordsActivity && shown.contains("¥100|") && shown.contains("|审核中|"));
        synchronized (server.getState()) {
            assertEquals(Double.valueOf(50), server.getState().income.get(10001));
        }
    }

    // Job: unbind Alipay: 解绑 asks for the cash password; the right one removes the account. A
    // later binding asks only for the cash password and stores the new account.
    @Test
    public void unbindThenBindAgain() throws Exception {
        bindAlipay();
        income.findViewById(R.id.bing_alipay).performClick();
        AppRun.idle(300);
        cashPasswordInDialog();
        assertTrue(AppRun.toastShown("解绑成功"));
        assertTrue(UserRun.shown(income), UserRun.shown(income).contains("立即绑定"));
        synchronized (server.getState()) {
            assertFalse(server.getState().withdrawAccounts.containsKey(10001));
        }
        bindForm("13900000009");
        cashPasswordInDialog();
        assertTrue(AppRun.toastShown("绑定成功"));
        synchronized (server.getState()) {
            assertEquals("13900000009", server.getState().withdrawAccounts.get(10001).get("pay_account").getAsString());
        }
    }

    // Rule: 解绑 sends the cash password in the body of a POST (which puts nothing in the URL),
    // not in the URL query of a PUT.
    @Test
    public void unbindSendsTheCashPasswordInTheBody() throws Exception {
        bindAlipay();
        income.findViewById(R.id.bing_alipay).performClick();
        AppRun.idle(300);
        cashPasswordInDialog();
        assertTrue(AppRun.toastShown("解绑成功"));
        assertTrue(server.getRequestLog().toString(), server.getRequestLog().contains("POST v1/withdraw/unbundling/pay-account"));
        assertFalse(server.getRequestLog().contains("PUT v1/withdraw/unbundling/pay-account"));
    }

    // Job: income records: the 收益记录 row lists the gift of the anchor's earlier show (1500
    // diamonds), which the total peaches count (shown by the screen in hundreds).
    @Test
    public void incomeRecords() throws Exception {
        openIncome(UserRun.PHONE);
        assertTrue(UserRun.shown(income), UserRun.shown(income).contains("总蟠桃：15"));
        ((ViewGroup) income.findViewById(R.id.income_linearlayout)).getChildAt(0).performClick();
        Activity records = UserRun.next(3000);
        AppRun.idle(1500);
        UserRun.layOut(records.findViewById(R.id.recycler_view));
        String shown = UserRun.shown(records);
        assertTrue(shown, records instanceof IncomeRecordsActivity && shown.contains("|+1500"));
    }

    // Rules: an amount past the 150 cashable leaves 申请提现 off; under 100 shows the code's message; nothing is applied for.
    @Test
    public void amountPastBalanceOrUnderLimit() throws Exception {
        bindAlipay();
        Activity cash = cashOut("200");
        assertFalse(cash.findViewById(R.id.apply_cash).isEnabled());
        ((EditText) cash.findViewById(R.id.cash_count)).setText("50");
        cash.findViewById(R.id.apply_cash).performClick();
        assertTrue(AppRun.toastShown("请输入不少于100的整数金额"));
        assertFalse(server.getRequestLog().contains("POST v1/withdraw/apply"));
    }

    // Rule: a wrong cash password is refused and tells the tries left; nothing is cashed.
    @Test
    public void wrongCashPassword() throws Exception {
        bindAlipay();
        cashOut("100").findViewById(R.id.apply_cash).performClick();
        AppRun.idle(300);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cash_password)).setText("258147");
        AppRun.idle(1500);
        assertTrue(UserRun.shown(income), AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码输入错误，还有4次机会"));
        synchronized (server.getState()) {
            assertEquals(Double.valueOf(150), server.getState().income.get(10001));
        }
    }

    // Rule: a user without real-name certification is asked to certify before binding.
    @Test
    public void uncertifiedUserIsAskedToCertify() throws Exception {
        openIncome("13800000002");
        income.findViewById(R.id.bing_alipay).performClick();
        AppRun.idle(300);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没完成实名认证，前往认证？"));
    }

    // Job: real-name certification from 去认证: the name, the ID number and the three photos
    // picked are stored as pending, and the income screen, opened again, says it is under review.
    @Test
    public void certificationIsPending() throws Exception {
        Activity author = openCertification();
        ((EditText) author.findViewById(R.id.et_name)).setText("猪八戒");
        ((EditText) author.findViewById(R.id.et_id_card)).setText("110101199001011234");
        File photo = photo(author);
        for (int row : new int[]{R.id.rl_upload_front_photo, R.id.rl_upload_back_photo, R.id.rl_upload_hand_photo}) {
            author.findViewById(row).performClick();
            shadowOf(author).receiveResult(AppRun.nextScreen(1000), Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
            AppRun.idle(1000);
        }
        author.findViewById(R.id.bt_submit_photo).performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("提交成功，3个工作日内审核完毕"));
        assertTrue(author.isFinishing());
        synchronized (server.getState()) {
            JsonObject user = server.getState().users.get(server.getState().phones.get("13800000002"));
            assertEquals(2, user.get("check_status").getAsInt());
            assertEquals("110101199001011234", user.getAsJsonObject("certification").get("id_card").getAsString());
        }
        income = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyIncomeActivity.class));
        AppRun.idle(1500);
        income.findViewById(R.id.bing_alipay).performClick();
        assertTrue(AppRun.toastShown("实名认证正在审核中"));
    }

    // Rule: a certification photo whose upload fails says so, though its preview shows the photo.
    @Test
    public void failedPhotoUploadIsShown() throws Exception {
        Activity author = openCertification();
        server.failWith("v1/file/file/sign", 1001, "");
        File photo = photo(author);
        author.findViewById(R.id.rl_upload_front_photo).performClick();
        shadowOf(author).receiveResult(AppRun.nextScreen(1000), Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
        AppRun.idle(1000);
        assertTrue(AppRun.toastShown("上传图片失败"));
    }

    /** 13800000002's income screen, 立即绑定 tapped, then 去认证: the certification screen, its camera allowed. */
    private Activity openCertification() throws Exception {
        openIncome("13800000002");
        income.findViewById(R.id.bing_alipay).performClick();
        AppRun.idle(300);
        AppRun.tapInDialog("去认证");
        Activity author = UserRun.next(3000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return author;
    }

    /** A photo picked on author: a small PNG in its cache. */
    private static File photo(Activity author) throws Exception {
        File photo = new File(author.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }
}
