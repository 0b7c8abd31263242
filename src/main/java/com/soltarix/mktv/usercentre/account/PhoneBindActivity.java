/*
 * Lets the user bind a phone number to the account, or verify one before changing it, by getting
 * an SMS code behind a captcha and then submitting the phone and the code. onCreate reads the mode
 * and any preset phone from the intent, builds a BindPresenter with this activity as its listener,
 * and wires up the views. Text watchers keep phoneNumber and msgCode current and restyle the send
 * and bind buttons. A tap on send opens CaptchaDialog, whose ticket goes to
 * presenter.requestCaptcha; the answer arrives in onCaptchaSent, which runs the resend countdown.
 * A tap on bind calls presenter.bindAccount, whose answer arrives in onBindResult, and onDestroy
 * stops the countdown and detaches the presenter.
 */
package com.soltarix.mktv.usercentre.account;

import android.app.Activity;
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
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.CountDownHelper;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.data.ErrorCode;
import com.soltarix.mktv.login.CaptchaDialog;
import com.soltarix.mktv.login.LoginErrorListener;
import com.soltarix.mktv.setting.AccountBindActivity;
import com.soltarix.mktv.usercentre.account.bind.BindCallbacks;
import com.soltarix.mktv.usercentre.account.bind.BindPresenter;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity itself is the BindListener handed to BindPresenter, so both kinds of presenter
 * answer land in methods of this class.
 */
public class PhoneBindActivity extends BaseCompatActivity implements View.OnClickListener, BindCallbacks.BindListener {
    /**
     * Length of the resend countdown in seconds. It is static and non-final, so a change applies
     * to every instance and also feeds the remaining-time arithmetic in onTick.
     */
    private static int countdownSeconds = 60;

    private static final String TAG = PhoneBindActivity.class.getSimpleName();

    private String phoneNumber;
    private String msgCode;
    /**
     * Holds one of the OPERATION_* values; it picks the title and button labels and decides how
     * onBindResult finishes the activity.
     */
    private int operationType;
    private BindPresenter presenter;
    private InfoTipsDialog dialog;
    /**
     * Started and stopped under the key "send_msg_code"; onDestroy must stop that same key so that
     * ticks no longer touch this activity's views.
     */
    CountDownHelper countdownTimer = new CountDownHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        // createIntent always adds an extra, so getExtras() is non-null for intents built there;
        // it adds no "bindPhone", so in that case phoneNumber starts as "".
        phoneNumber = getIntent().getExtras().getString("bindPhone", "");
        // With no "operationType" extra this defaults to OPERATION_BIND.
        operationType = getIntent().getExtras().getInt("operationType", OPERATION_BIND);
        // Created before initViews so that the click and captcha handlers wired there can use it.
        this.presenter = new BindPresenter(this);
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.ll_root);
        backButton = findViewById(R.id.ib_back);
        titleView = findViewById(R.id.tv_title);
        skipView = findViewById(R.id.tv_skip);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_phone_code);
        sendCodeButton = findViewById(R.id.bt_send_msg_code);
        bindButton = findViewById(R.id.bt_bind);
        // In the skippable mode the user leaves through skip instead of back, so skip is shown and
        // back is hidden.
        if (operationType == OPERATION_BIND_SKIPPABLE) {
            skipView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        }
        backButton.setOnClickListener(this);
        skipView.setOnClickListener(this);

        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);


        // A tap on the blank background closes the soft keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // The masked text is set before the watcher below is added, so this setText does not
        // overwrite phoneNumber with the masked form. The masked string keeps the original length,
        // so the cursor lands at its end.
        phoneEdit.setText(maskPhone(phoneNumber));
        phoneEdit.setSelection(phoneNumber.length());
        updateSendButton();
        updateBindButton(operationType, false);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNumber = s.toString();
                updateSendButton();

                // Bind needs a phone of exactly 11 characters and a code of at least 4 characters.
                // If the phone fails, the button is styled off; if the phone is valid but the code
                // is not, nothing changes, because the code watcher already styled it off; only
                // both valid style it on.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    updateBindButton(operationType, false);
                    return;
                } else {
                    if (TextUtils.isEmpty(msgCode) || msgCode.length() <= 3) {
                        return;
                    }
                }

                updateBindButton(operationType, true);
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
                // Mirrors the phone watcher: a code of 3 characters or fewer styles bind off, a
                // valid code with an invalid phone leaves the style as is, and both valid style it
                // on.
                msgCode = s.toString();

                if (TextUtils.isEmpty(msgCode) || msgCode.length() <= 3) {
                    updateBindButton(operationType, false);
                    return;
                } else {
                    if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                        return;
                    }
                }

                updateBindButton(operationType, true);
            }
        });
        initDialog();
    }

    /**
     * This is the tips dialog used by onBindResult. Results 1 and 0 both just dismiss it; any
     * other value leaves it open.
     */
    private void initDialog() {
        dialog = new InfoTipsDialog(context);
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int value) {
                if (value == 1) {
                    dialog.dismiss();
                } else if (value == 0) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the characters at indexes 3 to 6 with "*" and keeps the length, so "12345678901"
     * becomes "123****8901". A string of 3 characters or fewer comes back unchanged.
     */
    public String maskPhone(String phoneNumber) {
        StringBuilder handledPhoneNumber = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); i++) {
            if (i >= 3 && i <= 6) {
                handledPhoneNumber.append("*");
            } else {
                handledPhoneNumber.append(phoneNumber.charAt(i));
            }
        }
        return handledPhoneNumber.toString();
    }

    /**
     * Set on the first countdown tick and cleared in onFinish. While it is set, updateSendButton
     * leaves the button alone, so typing cannot overwrite the seconds shown.
     */
    private boolean countingDown = false;

    /**
     * With an empty phone nothing changes. Otherwise the button is enabled only for an
     * 11-character phone while no countdown runs; a shorter or longer phone greys it out.
     */
    private void updateSendButton() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() == 11 && !countingDown) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setBackgroundResource(R.drawable.btn_login);
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setTextColor(getResources().getColor(R.color.W1));
            } else if (!countingDown){
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.btn_login_no_select);
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
            }
        }
    }

    /**
     * Only styles and labels the bind button; its enabled flag is never touched, so taps still
     * reach onClick, which checks the phone format. The bind modes get a bind label and title,
     * OPERATION_CHANGE gets a next-step label and a verification title, and any other value keeps
     * the layout's text.
     */
    private void updateBindButton(int operationType, boolean enabled) {
        if (enabled) {
            bindButton.setBackgroundResource(R.drawable.btn_login);
            bindButton.setTextColor(getResources().getColor(R.color.W1));
        } else {
            bindButton.setBackgroundResource(R.drawable.btn_login_no_select);
            bindButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
        }
        if (operationType == OPERATION_BIND
                || operationType == OPERATION_REBIND
                || operationType == OPERATION_BIND_SKIPPABLE) {
            bindButton.setText("立即绑定");
            titleView.setText("手机绑定");
        } else if (operationType == OPERATION_CHANGE) {
            bindButton.setText("下一步");
            titleView.setText("手机验证");
        }
    }

    @Override
    public void onBindResult(int bindType, int statusCode, String message) {
        // Closes the loading dialog opened by requestBind, whatever the outcome.
        dismissLoadingDialog();

        // A statusCode of 0 is success. In the bind modes the phone is saved to the user with bind
        // type 0, an indexed event is posted, and the phone and code go back to the caller. In
        // change mode the caller gets only RESULT_OK with an empty intent.
        if (statusCode == 0) {
            // 绑定成功
            if (operationType == OPERATION_BIND
                    || operationType == OPERATION_REBIND
                    || operationType == OPERATION_BIND_SKIPPABLE) {
                showToast("绑定成功");
                AccountBindActivity.saveBindToUser(0, phoneNumber);
                EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(28, ""));
                Intent intent = new Intent();
                intent.putExtra("bindPhone", phoneNumber);
                intent.putExtra("msgCode", msgCode);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            } else if (operationType == OPERATION_CHANGE) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        } else {
            // 绑定失败

            ErrorCode mktvErrorCode = ErrorCode.fromCode(statusCode);
            // In change mode, PHONE_ALREADY_REGISTERED and ALREADY_BIND also finish with
            // RESULT_OK, the same as success. In the bind modes they show a toast or the tips
            // dialog, and the activity stays open.
            switch (mktvErrorCode) {
                case PHONE_ALREADY_REGISTERED:
                    if (operationType == OPERATION_CHANGE) {
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                        return;
                    }
                    showToast("该手机号已被绑定");
                    break;
                case ALREADY_BIND:
                    // 要切换到该手机号
                    if (operationType == OPERATION_CHANGE) {
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                        return;
                    }
                    dialog.showTips(-1, "提示", "绑定失败，账号已存在，请切换至手机号登录", "", "知道了");
                    break;
                case MSG_CODE_ERROR:
                    showToast("手机验证码错误");
                    break;
                case BIND_FAIL:
                    dialog.showTips(-1, "提示", "绑定失败", "", "知道了");
                    break;
                // Any other code shows the message passed in, which is the server's message or the
                // transport error text.
                default:
                    showToast(message);
                    break;
            }
        }
    }

    @Override
    public void onCaptchaSent(int result, String description) {
        // A result of 0 means the code was sent, so the countdown starts. onTick shows
        // countdownSeconds minus countedTime: with 60 and a countedTime of 15 the button reads
        // "45s".
        if (result == 0) {
            countdownTimer.start("send_msg_code", countdownSeconds, new CountDownHelper.CountDownCallback() {
                @Override
                public void onFinish(int remainTime) {
                    // Clearing countingDown lets updateSendButton restyle the button again; the
                    // button is enabled here with a resend label.
                    countingDown = false;
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setBackgroundResource(R.drawable.btn_login);
                    sendCodeButton.setText("重新发送");
                    sendCodeButton.setTextColor(getResources().getColor(R.color.W1));
                }

                @Override
                public void onTick(int countedTime) {
                    countingDown = true;
                    sendCodeButton.setText((countdownSeconds - countedTime) + "s");
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
                }
            });
        } else {
            // Any other result re-enables the button so the user can retry. Three fixed codes have
            // their own messages and the rest show the description. BindPresenter reports only 0
            // or -1, so calls coming from it reach the last branch.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.btn_login);
            if (21020 == result) {
                showToast("验证码发送过于频繁");
            } else if (21019 == result) {
                showToast("短信发送失败");
            } else if (21018 == result) {
                showToast("手机号码无效");
            } else {
                showToast(description);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                hideKeyboard();
                finish();
                break;
            case R.id.tv_skip:
                finish();
                break;
            case R.id.bt_send_msg_code:
                // FormatValidator decides the phone format here, apart from the 11-character
                // length check that only drives the button styling.
                if (FormatValidator.isPhoneNumber(phoneNumber)) {
                    // Disabled before the captcha opens so a second tap cannot start another
                    // request. A failed captcha or onCaptchaSent enables it again.
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setBackgroundResource(R.drawable.btn_login_no_select);
                    showCaptchaDialog();
                } else {
                    showToast("手机号格式错误");
                }
                break;
            case R.id.bt_bind:
                hideKeyboard();
                // Only the phone is checked here. The code is sent as typed, and the server's
                // answer decides the outcome.
                if (FormatValidator.isPhoneNumber(phoneNumber)) {
                    requestBind();
                } else {
                    showToast("手机格式错误");
                }
                break;
        }
    }

    /**
     * If building or showing the dialog throws, the send button is enabled again so the flow does
     * not stay stuck.
     */
    private void showCaptchaDialog() {
        try {
            CaptchaDialog captchaDialog = new CaptchaDialog(this);
            captchaDialog.setListener(new CaptchaListener());
            captchaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.btn_login);
            ToastUtils.showMessage("验证码界面错误");
        }

    }

    /**
     * Receives the captcha outcome. A code of -1 goes on to requestCaptcha with the ticket; any
     * other code re-enables the send button and shows a failure toast.
     */
    private final class CaptchaListener implements LoginErrorListener {

        @Override
        public void onCaptchaResult(int code, final String ticket) {
            if (-1 == code) {
                presenter.requestCaptcha(phoneNumber, ticket);
            } else {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setBackgroundResource(R.drawable.btn_login);
                ToastUtils.showMessage("验证码验证失败");
            }
        }
    }

    /**
     * The loading dialog stays until onBindResult dismisses it. The bind type 0 sent here matches
     * the 0 passed to saveBindToUser on success.
     */
    public void requestBind() {
        showLoading("绑定中...");
        presenter.bindAccount(0, phoneNumber, msgCode);
    }

    /**
     * These are the modes read from the "operationType" extra. They are public static and not
     * final, so the comparisons in this class use whatever values they hold at the time.
     */
    public static int OPERATION_BIND = 1;
    public static int OPERATION_CHANGE = 3;
    public static int OPERATION_BIND_SKIPPABLE = 4;
    public static int OPERATION_REBIND = 5;

    /**
     * Builds the launch intent with only the mode set, so onCreate starts with an empty phone.
     */
    public static Intent createIntent(Context context, int operationType) {
        Intent intent = new Intent(context, PhoneBindActivity.class);
        intent.putExtra("operationType", operationType);
        return intent;
    }

    private LinearLayout rootLayout;
    private ImageButton backButton;
    private TextView skipView;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button bindButton;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is stopped so no tick or finish touches views after destroy. clear() drops
        // the listener so late network answers are ignored, and the dialog is cancelled.
        countdownTimer.stop("send_msg_code");
        if (this.presenter != null) {
            this.presenter.clear();
        }
        this.presenter = null;
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
