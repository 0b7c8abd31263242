/*
 * SMS code step that also serves as the view side of BindPayAccountPresenter. Tapping send opens a
 * captcha dialog; only captcha code -1 makes the presenter send an SMS to the bound phone. On
 * success, the send button is locked for a 60-second countdown. Typing exactly six characters
 * enables next, which asks the presenter to check the code. On confirmation, the code goes to
 * OnGetMsgCodeListener. The other contract callbacks are left empty because this step does not use
 * them.
 */
package com.soltarix.mktv.income.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.CountDownHelper;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.income.model.CashConfig;
import com.soltarix.mktv.income.presenter.BindPayAccountContract;
import com.soltarix.mktv.income.presenter.BindPayAccountPresenter;
import com.soltarix.mktv.login.CaptchaDialog;
import com.soltarix.mktv.login.LoginErrorListener;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

public class GetMsgCodeView extends LinearLayout implements View.OnClickListener, BindPayAccountContract.BindPayAccountView {
    private OnGetMsgCodeListener listener;
    private BindPayAccountPresenter presenter;
    private Button sendCodeButton;
    private Button nextButton;
    private TextView bindPhoneText;
    private EditText codeEdit;
    /**
     * Starts empty. If no bind matches, the label keeps its layout text and sendMsgCode receives
     * the empty string.
     */
    private String bindPhone = "";
    private Context context;

    public GetMsgCodeView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public GetMsgCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public void setOnGetMsgCodeListener(OnGetMsgCodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.get_msg_code_step, this);
        // The presenter is created during construction, so it exists before any click or callback
        // arrives.
        presenter = new BindPayAccountPresenter(this);
    }

    private void initViews() {
        bindPhoneText = ViewUtils.findView(this, R.id.bind_phone);
        codeEdit = ViewUtils.findView(this, R.id.et_phone_code);
        sendCodeButton = ViewUtils.findView(this, R.id.bt_send_msg_code);
        nextButton = ViewUtils.findView(this, R.id.second_next);

        // Next starts disabled and stays so until the watcher sees exactly six characters.
        setNextEnabled(false);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 6 enables next; for example, 5 or 7 characters both
                // disable it. The length counts characters, not digits.
                if (s.toString().length() == 6) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });

        // Every bind with id_source 0 overwrites bindPhone, so the last match in the list wins.
        for (MKUser.BindsBean bindsBean : LoginManager.getCurrentUser().getBinds()) {
            if (bindsBean.getId_source() == 0) bindPhone = bindsBean.getId();
        }

        if (!TextUtils.isEmpty(bindPhone)) {
            // The phone is shown through formatPhoneNumber only when one was found.
            bindPhoneText.setText(FormatValidator.formatPhoneNumber(bindPhone));
        }
    }

    /**
     * Changes the enabled flag, text color and background together, so the button always looks the
     * way it behaves.
     */
    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.W1));
            nextButton.setBackgroundResource(R.drawable.btn_login);
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
            nextButton.setBackgroundResource(R.drawable.btn_login_no_select);
        }
    }

    @Override
    public void onSendMsgCodeSuccess() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
        sendCodeButton.setBackgroundResource(R.drawable.btn_login_no_select);
        // 60 second countdown before the code can be sent again
        new CountDownHelper().start("send_msg_code", 60, new CountDownHelper.CountDownCallback() {
            @Override
            public void onFinish(int seconds) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setBackgroundResource(R.drawable.btn_login);
                sendCodeButton.setText("重新发送");
                sendCodeButton.setTextColor(getResources().getColor(R.color.W1));
            }

            @Override
            public void onTick(int elapsedSeconds) {
                sendCodeButton.setText(60 - elapsedSeconds + "s");
            }
        });

        // Only when the manifest metadata servertype equals "0" does the presenter's showMessage
        // get called with the bound phone.
        if (AppUtils.getMetaData(App.getContext(), "servertype").equals("0")) {
            presenter.showMessage(bindPhone);
        }
    }

    @Override
    public void onBindAccountSuccess(CashConfig cashConfig) {

    }

    @Override
    public void onCheckCashPasswordSuccess(CashConfig config) {

    }

    @Override
    public void onUpdateCashPasswordSuccess(CashConfig config) {

    }

    @Override
    public void getBackPasswordSuccess() {

    }

    @Override
    public void onCheckMsgCodeSuccess() {
        // Passes the field's text as it is when the presenter reports success.
        if (listener != null) listener.onCodeEntered(codeEdit.getText().toString());
    }

    @Override
    public void showError(int code, String message) {
        // The error code is ignored, and a toast appears only for a non-empty message.
        if (!TextUtils.isEmpty(message)) ToastUtils.showMessage(message);
    }

    @Override
    public void onFirstBindSuccess() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_msg_code:
                showVerifyDialog();
                break;
            case R.id.second_next:
                String msgCode = codeEdit.getText().toString();
                // Repeats the watcher's rules as a guard: empty and wrong-length input show a
                // toast instead of calling the presenter.
                if (TextUtils.isEmpty(msgCode)) {
                    ToastUtils.showMessage("验证码不能为空");
                } else if (msgCode.length() != 6) {
                    ToastUtils.showMessage("验证码格式不正确");
                } else {
                    presenter.checkMsgCode(msgCode);
                }
                break;
            default:
                break;
        }
    }

    private void showVerifyDialog() {
        // Any exception while building or showing the captcha dialog is printed and reported as a
        // toast rather than propagated.
        try {
            //进行验证码的验证
            final CaptchaDialog dialog = new CaptchaDialog(context);
            dialog.setListener(new VerifyCallback());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage("验证码界面错误");
        }
    }

    public interface OnGetMsgCodeListener {
        void onCodeEntered(String code);
    }

    private final class VerifyCallback implements LoginErrorListener {
        @Override
        public void onCaptchaResult(final int code, String message) {
            // Only code -1 triggers sending, with the captcha's message passed as the second
            // argument; any other code shows a failure toast.
            if (-1 == code) {
                if (presenter != null) {
                    presenter.sendMsgCode(bindPhone, message);
                }
            } else {
                ToastUtils.showMessage("验证码验证失败");
            }
        }
    }
}
