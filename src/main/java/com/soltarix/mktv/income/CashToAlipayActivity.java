/*
 * Runs the withdraw-to-Alipay form: onCreate creates the CashPresenter, which loads the
 * withdrawable amount and account into showCashInf, where maxCash and the masked account text are
 * set. Three text watchers keep cached copies of amount, phone and SMS code and re-check the apply
 * button after every edit. The send-code button opens a captcha dialog, then asks the presenter
 * for an SMS code, and onSendMsgCodeSuccess starts a 60-step countdown. Apply runs checkInput,
 * then a cash password dialog, then presenter.applyCash, whose answer comes back in
 * onApplyCashSuccess or showError; both close the loading dialog opened on submit.
 */
package com.soltarix.mktv.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.CountDownHelper;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.common.view.TopCloseDialog;
import com.soltarix.mktv.income.model.CashConfig;
import com.soltarix.mktv.income.model.CashInf;
import com.soltarix.mktv.income.model.IncomeInf;
import com.soltarix.mktv.income.presenter.CashContract;
import com.soltarix.mktv.income.presenter.CashPresenter;
import com.soltarix.mktv.income.view.CashPasswordDialog;
import com.soltarix.mktv.login.CaptchaDialog;
import com.soltarix.mktv.login.LoginErrorListener;
import com.soltarix.mktv.setting.FindCashPasswordActivity;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现至支付宝界面
 */
public class CashToAlipayActivity extends BaseCompatActivity implements View.OnClickListener, CashContract.CashView{
    private TopBarView topBar;
    private ImageView cashTipView;
    private Button applyButton;
    private EditText cashCountEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView cashMostText;
    private Button sendCodeButton;
    private TextView alipayAccountText;
    private CashPresenter presenter;
    private String cashAmount; //提现金额
    private String phoneNumber; //验证的手机号码
    private String msgCode; //验证码
    /**
     * Stays 0 until showCashInf sets it, so before cash info arrives only an amount of 0 passes
     * the maxCash check in the watchers.
     */
    private double maxCash; //最多可提现金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_to_alipay);
        // The presenter must exist before loadData runs, because loadData only requests data when
        // presenter is non-null.
        presenter = new CashPresenter(this);
        initViews();
        loadData();
    }

    private void initViews() {
        initTopBar();
        cashTipView = ViewUtils.findView(this, R.id.iv_cash_tip);
        applyButton = ViewUtils.findView(this, R.id.apply_cash);
        // The apply button starts disabled, and only the text watchers below can enable it again.
        setApplyButtonEnabled(false);
        cashCountEdit = ViewUtils.findView(this, R.id.cash_count);
        phoneEdit = ViewUtils.findView(this, R.id.phone_num);
        codeEdit = ViewUtils.findView(this, R.id.et_phone_code);
        cashMostText = ViewUtils.findView(this, R.id.cash_most);
        sendCodeButton = ViewUtils.findView(this, R.id.bt_send_msg_code);
        alipayAccountText = ViewUtils.findView(this, R.id.tv_alipay_account);

        cashTipView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        cashCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cashAmount = s.toString();
                // The apply button is enabled only when the cached amount, phone and code are all
                // non-empty and the amount is not above maxCash. phoneNumber and msgCode start as
                // null, so each field must have been edited at least once. With maxCash 150.5,
                // "150" enables the button and "200" disables it. Text that does not parse gives
                // infinity from parseAmount, which also disables it.
                if (!TextUtils.isEmpty(cashAmount) && !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(msgCode)) {
                    if (maxCash < parseAmount(cashAmount))
                        setApplyButtonEnabled(false);
                    else
                        setApplyButtonEnabled(true);
                } else {
                    setApplyButtonEnabled(false);
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send-code button follows only the phone format and ignores the amount and
                // code fields.
                if (FormatValidator.isPhoneNumber(s.toString())){
                    setSendCodeButtonEnabled(true);
                } else {
                    setSendCodeButtonEnabled(false);
                }
                phoneNumber = s.toString();
                // This is the same enable rule as the amount watcher, re-run here because the
                // phone field changed.
                if (!TextUtils.isEmpty(cashAmount) && !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(msgCode)){
                    if (maxCash < parseAmount(cashAmount))
                        setApplyButtonEnabled(false);
                    else
                        setApplyButtonEnabled(true);
                }else {
                    setApplyButtonEnabled(false);
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                msgCode = s.toString();
                // This is the same enable rule again. Clearing this field elsewhere (retry or
                // forgot password) sets msgCode to empty and so disables apply.
                if (!TextUtils.isEmpty(cashAmount) && !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(msgCode)){
                    if (maxCash < parseAmount(cashAmount))
                        setApplyButtonEnabled(false);
                    else
                        setApplyButtonEnabled(true);
                }else {
                    setApplyButtonEnabled(false);
                }
            }
        });
    }

    /**
     * 更改 提现按钮状态
     * @param enable: 是否可点击
     */

    private void setApplyButtonEnabled(boolean enable) {
        // Besides enabling or disabling, each state swaps the background and text colour so the
        // button's look matches whether it can be clicked.
        if (enable) {
            applyButton.setEnabled(true);
            applyButton.setBackgroundResource(R.drawable.account_bind_selector);
            applyButton.setTextColor(getResources().getColor(R.color.G7));
        } else {
            applyButton.setEnabled(false);
            applyButton.setBackgroundResource(R.drawable.btn_login_no_select);
            applyButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
        }
    }

    private void loadData() {
        if (presenter != null) {
            presenter.loadCashInf();
        }
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("提现到支付宝");
    }

    /**
     * 更改请求验证码 按钮状态
     *
     * @param enable 是否可点击
     */
    private void setSendCodeButtonEnabled(boolean enable) {
        if (enable) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(R.color.W1));
            sendCodeButton.setBackgroundResource(R.drawable.btn_login);
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
            sendCodeButton.setBackgroundResource(R.drawable.btn_login_no_select);
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, CashToAlipayActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cash_tip:
                showCashTipDialog();
                break;
            case R.id.bt_send_msg_code:
                showCaptchaDialog();
                break;
            case R.id.apply_cash:
                // checkInput reads the edit fields directly. The password dialog opens only if
                // every check passes, and the maxCash limit is left to the button state.
                if (checkInput()) {
                    final CashPasswordDialog dialog = new CashPasswordDialog(getContext());
                    dialog.show();
                    dialog.setTextListener(new CashPasswordDialog.PasswordListener() {
                        @Override
                        public void onPasswordEntered(String password) {
                            showLoadingDialog("正在提交", true);
                            dialog.dismiss();
                            // Values are read from the edit fields at submit time, not from the
                            // cached strings. The loading dialog shown here is hidden in
                            // onApplyCashSuccess or showError.
                            presenter.applyCash(cashCountEdit.getText().toString(), password,
                                    codeEdit.getText().toString(), phoneEdit.getText().toString());
                        }
                    });
                    // Choosing forgot password here only clears the SMS code field, which through
                    // its watcher disables apply until a code is entered again.
                    dialog.setIntListener(new CashPasswordDialog.ForgetPasswordListener() {
                        @Override
                        public void onForgetPassword() {
                            codeEdit.setText("");
                        }
                    });
                }
                break;
        }

    }

    /**
     * 短信验证界面，进行验证
     */
    private void showCaptchaDialog() {
        // Any exception while building or showing the captcha dialog is caught and reported by
        // toast, so the screen stays open.
        try {
            CaptchaDialog captchaDialog = new CaptchaDialog(this);
            captchaDialog.setListener(new SmsCodeCallback());
            captchaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage("验证码界面错误");
        }
    }

    /**
     * 短信验证回调
     */
    final private class SmsCodeCallback implements LoginErrorListener {
        @Override
        public void onCaptchaResult(int code, String msg) {
            // Only result code -1 leads to the SMS request, which sends the phone field's current
            // text together with msg. Any other code just shows a failure toast.
            if (-1 == code) {
                presenter.sendMsgCode(phoneEdit.getText().toString(), msg);
            } else {
                ToastUtils.showMessage("验证码验证失败");
            }
        }
    }

    /**
     * 检查输入框是否正确
     */
    private boolean checkInput() {
        boolean result = false;
        String cash_count = cashCountEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // Checks run in order and the first failure shows its toast and returns false. "100.5"
        // does not parse as an int and yields -1, so it fails the "at least 100" check, as do "99"
        // and empty text. "100" passes.
        if (TextUtils.isEmpty(cash_count)) {
            ToastUtils.showMessage("提现金额不能为空");
        } else if (parseCashInteger(cash_count) < 100) {
            ToastUtils.showMessage("请输入不少于100的整数金额");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showMessage("手机号码不能为空");
        } else if (!FormatValidator.isPhoneNumber(phone)) {
            ToastUtils.showMessage("输入正确的手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showMessage("验证码不能为空");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Parses at float precision and widens the result to double. Text that does not parse gives
     * positive infinity, so the watchers' check maxCash < amount is true and apply stays disabled.
     * Callers check for empty text before calling.
     */
    private static double parseAmount(String text) {
        try {
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
            return Double.POSITIVE_INFINITY;
        }
    }

    /**
     * Accepts only plain integer text within int range. Anything else, such as "12.5", returns -1,
     * which checkInput rejects as below 100.
     */
    private static int parseCashInteger(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 提现说明弹窗
     */
    private void showCashTipDialog() {
        // The tip dialog can be closed by touching outside it, and only result 1 from its buttons
        // dismisses it.
        final InfoTipsDialog tips = new InfoTipsDialog(getContext());
        tips.showTips(0, "", "• 本月可提取上个月的累计可提现总额（取整）", "", "知道了");
        tips.setCanceledOnTouchOutside(true);
        tips.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int result) {
                if (1 == result)
                    tips.dismiss();
            }
        });
    }

    /**
     * 获取收益相关信息
     *
     * @param bean 收益信息
     */
    @Override
    public void showIncomeInf(IncomeInf bean) {

    }

    @Override
    public void onGoCashSuccess(CashConfig bean) {

    }

    /**
     * 获取提现相关信息
     *
     * @param bean 提现信息
     */
    @Override
    public void showCashInf(CashInf bean) {
        // A null bean changes nothing. The account line is filled only when the account is a valid
        // phone number or email, each shown masked. Otherwise the text stays as the layout set it.
        if (bean != null) {
            // The apply button is not re-checked here. The new limit takes effect at the next edit
            // of any of the three fields.
            maxCash = bean.getWithdraw_money();
            cashMostText.setText(bean.getWithdraw_money() + "元");
            if (FormatValidator.isPhoneNumber(bean.getPay_account())) {
                alipayAccountText.setText("提现至支付宝" + FormatValidator.maskPhoneNumber(bean.getPay_account()));
            } else if (FormatValidator.isEmail(bean.getPay_account())) {
                alipayAccountText.setText("提现至支付宝" + FormatValidator.maskEmail(bean.getPay_account()));
            }
        }
    }

    /**
     * 请求验证码回调
     */
    @Override
    public void onSendMsgCodeSuccess() {
        // Disables sending for the countdown under the key "send_msg_code". Each tick shows 60
        // minus lastSecond, so lastSecond 15 shows "45s". onFinish restores the enabled look
        // directly and changes the label to the resend text.
        setSendCodeButtonEnabled(false);
        new CountDownHelper().start("send_msg_code", 60, new CountDownHelper.CountDownCallback() {
            @Override
            public void onFinish(int countSecond) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setBackgroundResource(R.drawable.btn_login);
                sendCodeButton.setText("重新发送");
                sendCodeButton.setTextColor(getResources().getColor(R.color.W1));
            }

            @Override
            public void onTick(int lastSecond) {
                sendCodeButton.setText((60 - lastSecond) + "s");
            }
        });
        //servertype 为 "0" 时，预览短信验证码
        if (AppUtils.getString(App.getContext(), "servertype").equals("0"))
            presenter.showMessage(phoneEdit.getText().toString());
    }

    @Override
    public void onUnbindSuccess(CashConfig bean) {

    }

    /**
     * 提交申请结果回调
     *
     * @param bean 申请结果
     */
    @Override
    public void onApplyCashSuccess(CashConfig bean) {
        // The loading dialog is closed first whatever the result. Type 1 shows the wrong-password
        // dialog with the remaining attempts. Type 0 posts an IndexedValue with 109 and an empty
        // string on EventBus, then shows the submitted dialog. A null bean or other types only
        // close the loading dialog.
        dismissLoadingDialog();
        if (bean != null) {
            if (bean.getType() == 1) {
                showPasswordErrorDialog(bean.getSurplus_number());
            } else if (bean.getType() == 0) {
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(109, ""));
                showApplySubmittedDialog();
            }
        }
    }

    /**
     * 提交申请时密码错误的提示
     */
    private void showPasswordErrorDialog(final int number) {
        final InfoTipsDialog tips = new InfoTipsDialog(getContext());
        // The two button labels map to result indices 0 and 1, which the listener below handles.
        tips.showTips(0, "提示", "密码输入错误，还有" + number + "次机会", "重试", "忘记密码");
        tips.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int index) {
                // Retry (0) clears the SMS code, which disables apply through the watcher. Forgot
                // password (1) opens FindCashPasswordActivity. The dialog is dismissed before
                // either action.
                tips.dismiss();
                if (index == 0) {
                    codeEdit.setText("");
                } else if (index == 1) {
                    startActivity(FindCashPasswordActivity.createIntent(getContext()));
                }
            }
        });
    }

    /**
     * 提现申请已提交弹窗
     */
    private void showApplySubmittedDialog() {
        final TopCloseDialog dialog = new TopCloseDialog(getContext(), 0, "提现申请已提交，等待处理", "可在提现记录中查看进度", "确认");
        // Touching outside cannot close this dialog. Both confirm and close finish this activity,
        // and confirm first opens the cash records screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new TopCloseDialog.DialogListener() {
            @Override
            public void onConfirm() {
                startActivity(CashRecordsActivity.createIntent(getContext()));
                dialog.dismiss();
                finish();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 错误提示
     * @param error_no 错误码
     * @param error_msg 错误信息
     */
    @Override
    public void showError(int error_no, String error_msg) {
        // Clears the submit loading dialog. A null or empty error_msg shows no toast.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(error_msg)) {
            ToastUtils.showMessage(error_msg);
        }
    }
}
