/*
 * Drives one screen that binds, changes or verifies the account's phone number by SMS code, with a
 * mode chosen by the launching intent's operationType. onCreate reads the starting number and
 * mode, builds the presenter and wires the views. Text watchers keep phone and code in sync with
 * the inputs and restyle the buttons. Clicks hand the work to the presenter, whose callbacks
 * (onSendCodeResult, onVerifyCodeResult, onBindResult, onChangeResult) update the UI, start or
 * cancel the resend countdown, and finish with RESULT_OK where the mode succeeds. The counting,
 * isChanging and codeSent flags carry the state between these steps.
 */
package com.soltarix.mktv.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.account.presenter.BindContract;
import com.soltarix.mktv.account.presenter.BindPresenter;
import com.soltarix.mktv.account.model.AccountBindState;
import com.soltarix.mktv.api.model.BindingData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.constant.ResultCode;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.CountDown;
import com.soltarix.mktv.common.util.PhoneUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.view.custom.BaseDialog;

import org.greenrobot.eventbus.EventBus;

public class PhoneBindActivity extends BaseCompatActivity implements View.OnClickListener, BindContract.BindCallback {

    static {
        TAG = PhoneBindActivity.class.getSimpleName();
    }

    private static final String TAG;
    /**
     * Length of the resend countdown in seconds, set to 60 in the static block at the end of the
     * class.
     */
    private static int COUNTDOWN_SECONDS;
    /**
     * The five mode codes are assigned 1 to 5 in the trailing static block and are compared
     * against operationType throughout the screen.
     */
    public static int TYPE_BIND;
    public static int TYPE_CHANGE;
    public static int TYPE_SKIP;
    public static int TYPE_PHONE_LOGIN;
    public static int TYPE_VERIFY;
    private LinearLayout rootLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView skipView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button bindButton;
    private ConfirmDialog dialog;
    /**
     * Raw, unmasked number entered or passed in; the watcher on phoneEdit keeps it equal to the
     * field's text once the field is edited.
     */
    private String phone;
    private String code;
    private BindPresenter presenter;
    private int operationType;
    /**
     * True while the resend countdown runs; updateSendButton leaves the button alone then, so the
     * seconds label is not overwritten while the user types.
     */
    private boolean counting;
    /**
     * Set by updateBindButton from the mode: true only for TYPE_CHANGE, and it makes the bind
     * button run the two-step change flow instead of a plain bind.
     */
    private boolean isChanging;
    /**
     * In change mode this marks that the old number has been verified and the screen is on step 2,
     * entering the new number.
     */
    private boolean codeSent;
    /**
     * Timers are keyed by name; this screen only uses "send_msg_code", which onDestroy and
     * onVerifyCodeResult cancel by that key.
     */
    CountDown countDown;

    public PhoneBindActivity() {
        this.counting = false;
        this.isChanging = false;
        this.codeSent = false;
        this.countDown = new CountDown();
    }

    //1 bind,
    //2 change,
    //3 verify phone
    //4 bind, skippable
    //5 phone login
    private void initViews() {
        // Taps on the root layout close the soft keyboard, so the layout is looked up along with
        // the inputs and buttons.
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

        backButton = (ImageButton) findViewById(R.id.ib_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        skipView = (TextView) findViewById(R.id.tv_skip);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_phone_code);

        sendCodeButton = (Button) findViewById(R.id.bt_send_msg_code);
        bindButton = (Button) findViewById(R.id.bt_bind);

        // Skippable bind swaps the back button for a skip link; both only finish the screen,
        // without setting a result.
        if (operationType == TYPE_SKIP) {
            skipView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        }

        backButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // The masked text is set before the watchers are attached, so phone keeps the real number
        // and not the starred one. The mask keeps the length unchanged, so the cursor lands at the
        // end.
        phoneEdit.setText(this.maskPhone(phone));
        phoneEdit.setSelection(phone.length());

        // Initial styling: the send button is active only for an 11-digit number, and the bind
        // button starts inactive because no code has been typed yet.
        updateSendButton();
        updateBindButton(operationType, false);

        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                PhoneBindActivity.this.phone = s.toString();
                PhoneBindActivity.this.updateSendButton();
                // The bind button looks active only when the number has 11 characters and the code
                // has at least 4. If the number is complete but the code is still short, this
                // branch leaves the current styling as it is.
                if (!TextUtils.isEmpty(PhoneBindActivity.this.phone) && PhoneBindActivity.this.phone.length() == 11) {
                    if (!TextUtils.isEmpty(PhoneBindActivity.this.code) && PhoneBindActivity.this.code.length() > 3) {
                        PhoneBindActivity.this.updateBindButton(PhoneBindActivity.this.operationType, true);
                    }
                } else {
                    PhoneBindActivity.this.updateBindButton(PhoneBindActivity.this.operationType, false);
                }
            }
        });
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                PhoneBindActivity.this.code = s.toString();
                // Mirror of the phone watcher: a code of 4+ characters with an 11-character phone
                // restyles the bind button as active, and a code of 3 or fewer always restyles it
                // as inactive.
                if (!TextUtils.isEmpty(PhoneBindActivity.this.code) && PhoneBindActivity.this.code.length() > 3) {
                    if (!TextUtils.isEmpty(PhoneBindActivity.this.phone) && PhoneBindActivity.this.phone.length() == 11) {
                        PhoneBindActivity.this.updateBindButton(PhoneBindActivity.this.operationType, true);
                    }
                } else {
                    PhoneBindActivity.this.updateBindButton(PhoneBindActivity.this.operationType, false);
                }
            }
        });
        this.initDialog();
    }

    /**
     * Both dialog buttons only dismiss, so the dialog is purely informational for the failure
     * messages shown in the result callbacks.
     */
    private void initDialog() {
        this.dialog = new ConfirmDialog(this.context);
        this.dialog.setOnDialogClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick(final int which) {
                if (which == 1) {
                    PhoneBindActivity.this.dialog.dismiss();
                } else if (which == 0) {
                    PhoneBindActivity.this.dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_phone_bind);
        // newIntent puts only operationType, so screens opened through it start with an empty
        // phone and the field shows nothing to mask.
        this.phone = this.getIntent().getExtras().getString("bindPhone", "");
        this.operationType = this.getIntent().getExtras().getInt("operationType", PhoneBindActivity.TYPE_BIND);
        this.presenter = new BindPresenter(this);

        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the named timer stops onTick and onFinish from touching views after the
        // activity is gone; the presenter is released and cleared for the same reason.
        this.countDown.cancel("send_msg_code");
        if (this.presenter != null) {
            this.presenter.release();
        }
        this.presenter = null;
        if (this.dialog != null) {
            this.dialog.cancel();
            this.dialog = null;
        }
    }


    /**
     * Keeps the first three characters and everything from index 7 on, and replaces indexes 3 to 6
     * with '*'. For example, "12345678901" becomes "123****8901". Inputs shorter than 4 characters
     * come back unchanged.
     */
    public String maskPhone(final String phone) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < phone.length(); ++i) {
            if (i < 3 || i > 6) {
                builder.append(phone.charAt(i));
            } else {
                builder.append("*");
            }
        }
        return builder.toString();
    }

    private void updateSendButton() {
        // An empty number leaves the button as it is, and while counting is true neither branch
        // runs, so the countdown keeps control of the label.
        if (!TextUtils.isEmpty(this.phone)) {
            if (this.phone.length() == 11 && !this.counting) {
                this.sendCodeButton.setEnabled(true);
                this.sendCodeButton.setBackgroundResource(R.drawable.btn_login);
                this.sendCodeButton.setText("获取验证码");
                this.sendCodeButton.setTextColor(this.getResources().getColor(R.color.W1));
            } else if (!this.counting) {
                this.sendCodeButton.setEnabled(false);
                this.sendCodeButton.setBackgroundResource(R.drawable.btn_login_no_select);
                this.sendCodeButton.setText("获取验证码");
                this.sendCodeButton.setTextColor(this.getResources().getColor(R.color.color_grey_999999));
            }
        }
    }

    /**
     * isValid only changes colours and background; it never disables the button, so onClick still
     * checks the number itself. The mode branch also sets isChanging and the titles.
     */
    private void updateBindButton(final int type, final boolean isValid) {
        if (isValid) {
            this.bindButton.setBackgroundResource(R.drawable.btn_login);
            this.bindButton.setTextColor(this.getResources().getColor(R.color.W1));
        } else {
            this.bindButton.setBackgroundResource(R.drawable.btn_login_no_select);
            this.bindButton.setTextColor(this.getResources().getColor(R.color.color_grey_999999));
        }
        if (type == PhoneBindActivity.TYPE_BIND || type == PhoneBindActivity.TYPE_PHONE_LOGIN || type == PhoneBindActivity.TYPE_SKIP) {
            this.isChanging = false;
            this.bindButton.setText("立即绑定");
            this.titleView.setText("手机绑定");
        } else if (type == PhoneBindActivity.TYPE_CHANGE) {
            this.isChanging = true;
            if (this.codeSent) {
                this.bindButton.setText("更换绑定");
                this.titleView.setText("更换手机号(2/2)");
                this.phoneEdit.setHint("请输入新的手机号");
            } else {
                this.bindButton.setText("下一步");
                this.titleView.setText("更换手机号(1/2)");
                this.phoneEdit.setEnabled(false);
            }
        } else if (type == PhoneBindActivity.TYPE_VERIFY) {
            this.bindButton.setText("下一步");
            this.titleView.setText("手机验证");
        }
    }

    @Override
    public void onAccountState(final ResultData<AccountBindState> resultData) {
    }

    @Override
    public void onChangeResult(final String data, final int resultCode, final String info) {
        this.dismissLoading();
        // On success in change mode the new number goes back to the caller under "bindPhone" with
        // result -1, which is Activity.RESULT_OK. Verify mode returns an empty RESULT_OK intent.
        if (resultCode == 0) {
            if (this.operationType == PhoneBindActivity.TYPE_CHANGE) {
                this.showToast("更换绑定成功");
                final Intent result = new Intent();
                result.putExtra("bindPhone", this.phone);
                this.setResult(-1, result);
                this.finish();
            } else if (this.operationType == PhoneBindActivity.TYPE_VERIFY) {
                this.setResult(-1, new Intent());
                this.finish();
            }
        } else {
            final ResultCode bindResultCode = ResultCode.fromCode(resultCode);
            switch (bindResultCode) {
                // In verify mode an already-bound account counts as success, because the number is
                // proven to be attached; in other modes it is a blocking dialog.
                case ALREADY_BIND: {
                    if (this.operationType == PhoneBindActivity.TYPE_VERIFY) {
                        this.setResult(-1, new Intent());
                        this.finish();
                    } else {
                        this.dialog.show(-1, "提示", "绑定失败，账号已被绑定，需先解绑才能重新绑定", "", "知道了");
                    }
                    return;
                }
                case MSG_CODE_INVALID:
                    this.showToast(bindResultCode.getMessage());
                    return;
                case MSG_CODE_ERROR:
                    this.showToast("手机验证码错误");
                    return;
                case UNBIND_ACCOUNT_FAIL:
                    this.dialog.show(-1, "提示", ResultCode.UNBIND_ACCOUNT_FAIL.getMessage(), "", "知道了");
                    return;
                // Same rule as above: for verify mode a registered number is treated as a pass,
                // and otherwise a toast reports that the number is taken.
                case PHONE_ALREADY_REGISTERED: {
                    if (this.operationType == PhoneBindActivity.TYPE_VERIFY) {
                        this.setResult(-1, new Intent());
                        this.finish();
                    } else {
                        this.showToast("该手机号已被绑定");
                    }
                    return;

                }
                default:
                    this.showToast(info);
                    return;
            }
        }
    }

    @Override
    public void onBindResult(final String data, final int resultCode, final String info) {
        this.dismissLoading();
        if (resultCode == 0) {
            // All three bind-type modes post a BIND_PHONE event carrying the server data, so other
            // subscribers learn about the new binding, then return the number to the caller.
            if (this.operationType == PhoneBindActivity.TYPE_BIND || this.operationType == PhoneBindActivity.TYPE_PHONE_LOGIN || this.operationType == PhoneBindActivity.TYPE_SKIP) {
                this.showToast("绑定成功");
                EventBus.getDefault().post(new EventCodes.Event<>(EventCodes.BIND_PHONE, data));
                final Intent result = new Intent();
                result.putExtra("bindPhone", this.phone);
                this.setResult(-1, result);
                this.finish();
            } else if (this.operationType == PhoneBindActivity.TYPE_VERIFY) {
                this.setResult(-1, new Intent());
                this.finish();
            }
        } else {
            final ResultCode bindResultCode = ResultCode.fromCode(resultCode);
            switch (bindResultCode) {
                case ALREADY_BIND: {
                    if (this.operationType == PhoneBindActivity.TYPE_VERIFY) {
                        this.setResult(-1, new Intent());
                        this.finish();
                    } else if (this.operationType == PhoneBindActivity.TYPE_PHONE_LOGIN) {
                        this.dialog.show(-1, "提示", "绑定失败，账号已存在，请切换至手机号登录", "", "知道了");
                    } else {
                        this.dialog.show(-1, "提示", "绑定失败，账号已被绑定，需先解绑才能重新绑定", "", "知道了");
                    }
                    return;

                }
                case MSG_CODE_ERROR:
                    this.showToast("手机验证码错误");
                    return;
                case BIND_FAIL:
                    this.dialog.show(-1, "提示", "绑定失败", "", "知道了");
                    return;
                case PHONE_ALREADY_REGISTERED:
                    if (this.operationType == PhoneBindActivity.TYPE_VERIFY) {
                        this.setResult(-1, new Intent());
                        this.finish();
                    } else {
                        this.showToast("该手机号已被绑定");
                    }
                    // break has the same effect as return here, because nothing runs after the
                    // switch.
                    break;
                default:
                    this.showToast(info);
                    return;
            }
        }
    }

    @Override
    public void onSendCodeResult(final int resultCode, final String info) {
        if (resultCode == 0) {
            // The send button stays disabled from the click until onFinish, so a second request
            // cannot be sent during the countdown.
            this.countDown.start("send_msg_code", PhoneBindActivity.COUNTDOWN_SECONDS, new CountDown.CountDownListener() {
                @Override
                public void onTick(int i) {
                    // counting is set on each tick and not before start. With i = 1 the label
                    // reads "59s", assuming i counts the ticks that have passed.
                    PhoneBindActivity.this.counting = true;
                    PhoneBindActivity.this.sendCodeButton.setText(PhoneBindActivity.COUNTDOWN_SECONDS - i + "s");
                    PhoneBindActivity.this.sendCodeButton.setTextColor(PhoneBindActivity.this.getResources().getColor(R.color.color_grey_999999));
                }

                @Override
                public void onFinish(int i) {
                    // When the countdown ends the button is re-enabled and relabelled for
                    // resending, whatever the current number is.
                    PhoneBindActivity.this.counting = false;
                    PhoneBindActivity.this.sendCodeButton.setEnabled(true);
                    PhoneBindActivity.this.sendCodeButton.setBackgroundResource(R.drawable.btn_login);
                    PhoneBindActivity.this.sendCodeButton.setText("重新发送");
                    PhoneBindActivity.this.sendCodeButton.setTextColor(PhoneBindActivity.this.getResources().getColor(R.color.W1));
                }
            });
        } else {
            // On failure the button is re-enabled straight away so the user can retry. Three
            // numeric codes map to fixed messages, and any other code shows the server's info
            // text.
            this.sendCodeButton.setEnabled(true);
            this.sendCodeButton.setBackgroundResource(R.drawable.btn_login);
            if (21020 == resultCode) {
                this.showToast("验证码发送过于频繁");
            } else if (21019 == resultCode) {
                this.showToast("短信发送失败");
            } else if (21018 == resultCode) {
                this.showToast("手机号码无效");
            } else {
                this.showToast(info);
            }
        }
    }

    @Override
    public void onVerifyCodeResult(final int resultCode, final String info) {
        this.dismissLoading();
        if (resultCode == ResultCode.SUCCESS.getCode()) {
            // Step 1 of the change flow passed. The fields are cleared so the user can enter the
            // new number and a fresh code, and updateBindButton switches the labels to step 2
            // because codeSent is now true.
            this.codeSent = true;
            this.phoneEdit.setEnabled(true);
            // Clearing the fields fires both watchers. The empty phone makes updateSendButton do
            // nothing, which is why the send button is reset by hand below.
            this.phoneEdit.setText("");
            this.codeEdit.setText("");
            this.updateBindButton(this.operationType, false);

            // The countdown for the old number is cancelled so a code for the new number can be
            // requested at once, without waiting for the timer.
            this.countDown.cancel("send_msg_code");
            this.counting = false;
            this.sendCodeButton.setEnabled(true);
            this.sendCodeButton.setBackgroundResource(R.drawable.btn_login);
            this.sendCodeButton.setText("获取验证码");
            this.sendCodeButton.setTextColor(this.getResources().getColor(R.color.W1));
        } else {
            // A failed verification keeps the screen on step 1 with the number field still locked
            // to the old number.
            this.codeSent = false;
            this.phoneEdit.setEnabled(false);
            final ResultCode verifyCodeResultCode = ResultCode.fromCode(resultCode);
            switch (verifyCodeResultCode) {
                case MSG_CODE_ERROR:
                case MSG_CODE_INVALID:
                case PHONE_NUM_INVALID:
                    this.showToast(verifyCodeResultCode.getMessage());
                    break;
                default:
                    // Unmapped failures show the server's text when there is any, and otherwise a
                    // generic verification-failed toast.
                    if (!TextUtils.isEmpty(info)) {
                        this.showToast(info);
                        break;
                    }
                    this.showToast("验证失败");
                    break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ib_back: {
                this.hideKeyboard();
                this.finish();
                break;
            }
            case R.id.bt_bind: {
                this.hideKeyboard();
                // Every bind-button action first checks the format with PhoneUtils. In change
                // mode, step 1 verifies the old number with its code and step 2 unbinds and
                // rebinds with the new number's code.
                if (PhoneUtils.isPhoneNumber(this.phone)) {
                    if (this.isChanging) {
                        if (this.codeSent) {
                            this.unbindAndRebind();
                        } else {
                            this.verifyCode();
                        }
                    } else {
                        this.bindPhone();
                    }
                } else {
                    this.showToast("手机格式错误");
                    break;
                }
                break;
            }
            case R.id.bt_send_msg_code: {
                if (PhoneUtils.isPhoneNumber(this.phone)) {
                    // Disabling the button before the request blocks double taps. onSendCodeResult
                    // re-enables it on failure, or the countdown's onFinish does so after success.
                    this.sendCodeButton.setEnabled(false);
                    this.sendCodeButton.setBackgroundResource(R.drawable.btn_login_no_select);
                    this.presenter.sendCode(this.phone);
                    break;
                } else {
                    this.showToast("手机号格式错误");
                    break;
                }
            }
            // Skip only finishes the screen, so the caller gets no result data.
            case R.id.tv_skip: {
                this.finish();
                break;
            }
        }
    }

    /**
     * Sends the old number and its code for step 1; the answer arrives in onVerifyCodeResult,
     * which dismisses the loading indicator.
     */
    private void verifyCode() {
        if (this.presenter != null) {
            this.showLoading("手机号校验中...");
            this.presenter.verifyOldPhone(this.phone, this.code);
        }
    }

    /**
     * Step 2 of the change flow: sends the new number and its code, and the answer arrives in
     * onChangeResult.
     */
    private void unbindAndRebind() {
        if (this.presenter != null) {
            this.showLoading("解绑中...");
            this.presenter.unbindPhone(this.phone, this.code, "phone");
        }
    }

    /**
     * Unlike the two helpers above, this one calls the presenter without a null check, so it
     * assumes it runs between onCreate and onDestroy.
     */
    public void bindPhone() {
        final BindingData bindingData = new BindingData();
        bindingData.setPhoneNumber(this.phone);
        bindingData.setSmsCode(this.code);
        this.showLoading("绑定中...");
        this.presenter.bindPhone(bindingData, "phone");
    }

    /**
     * Sets only the mode; onCreate then falls back to an empty phone because "bindPhone" is not
     * set.
     */
    public static Intent newIntent(final Context context, final int operationType) {
        final Intent intent = new Intent(context, PhoneBindActivity.class);
        intent.putExtra("operationType", operationType);
        return intent;
    }

    static {
        // These values match the numbered mode list above initViews: 1 bind, 2 change, 3 verify, 4
        // skippable bind, 5 phone login.
        PhoneBindActivity.TYPE_BIND = 1;
        PhoneBindActivity.TYPE_CHANGE = 2;
        PhoneBindActivity.TYPE_VERIFY = 3;
        PhoneBindActivity.TYPE_SKIP = 4;
        PhoneBindActivity.TYPE_PHONE_LOGIN = 5;
        PhoneBindActivity.COUNTDOWN_SECONDS = 60;
    }
}
