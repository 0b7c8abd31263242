/*
 * Resets an account password through an SMS code. Three text watchers copy the phone, code and new
 * password into fields and re-evaluate two controls after every edit: the "get code" button and
 * the submit view. Tapping "get code" shows a progress dialog and asks AVUser to send a reset SMS
 * to the phone. On success, a Handler-driven countdown blocks a new request for sixty seconds.
 * Submitting sends the code and new password, and on success the screen finishes with RESULT_OK
 * for the screen that opened it.
 */
package com.soltarix.mktv.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.util.LogUtil;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;

public class FindPsdActivity extends BaseCompatActivity {
    private ImageButton backButton;
    private TextView getCodeButton;
    private EditText passwordInput;
    private EditText phoneEditText;
    private EditText codeInput;
    private RelativeLayout phoneInput;
    private ImageButton eyeButton;
    private String password;
    private String phone;
    private String code;

    /**
     * Holds 60 while no countdown is running and a lower value while one is active;
     * updateCodeButtonState treats exactly 60 as "free to request".
     */
    private int countdownSeconds = 60;
    /**
     * Replaced on every startCountdown call and kept so onDestroy can cancel the pending ticks.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_psd);
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onEvent(this, "找回密码页面");
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback ends the self-reposting countdown, so no tick touches
        // the button after the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // ui操作
    private void updateCodeButtonState() {
        // Runs nothing while phone is still null, so before the first phone edit the button keeps
        // the disabled state set in initViews. A 10-character phone such as "1380013800" disables
        // it, and so does any value while countdownSeconds is below 60.
        if (this.phone != null) {
            if (this.phone.length() == 11 && this.countdownSeconds == 60) {
                this.getCodeButton.setEnabled(true);
                this.getCodeButton.setTextColor(this.getResources().getColor(R.color.guide_p1));
            } else {
                this.getCodeButton.setEnabled(false);
                this.getCodeButton.setTextColor(this.getResources().getColor(R.color.edit_text));
            }
        }
    }

    /**
     * The submit action lives on the RelativeLayout stored in phoneInput. It is enabled only when
     * password, phone and code are all non-empty, and each empty case gives the same grey,
     * disabled look.
     */
    private void updateSubmitButtonState() {
        if (TextUtils.isEmpty(this.password)) {
            this.phoneInput.setEnabled(false);
            this.phoneInput.setBackgroundResource(R.drawable.btn_login_no_select);
        } else if (TextUtils.isEmpty(this.phone)) {
            this.phoneInput.setEnabled(false);
            this.phoneInput.setBackgroundResource(R.drawable.btn_login_no_select);
        } else if (TextUtils.isEmpty(this.code)) {
            this.phoneInput.setEnabled(false);
            this.phoneInput.setBackgroundResource(R.drawable.btn_login_no_select);
        } else {
            this.phoneInput.setEnabled(true);
            this.phoneInput.setBackgroundResource(R.drawable.btn_login);
        }
    }

    // Counts down once per second until the code can be requested again
    private void startCountdown() {
        // Handler() binds to the Looper of the thread that calls startCountdown, so every tick
        // runs on that thread.
        handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Trace: one second after the start, 60 becomes 59 and "59秒后重新获取" is shown. Ticks
                // continue down to 1, and the tick after the 1 takes the else branch, so the
                // button stays blocked for sixty seconds in all.
                if (countdownSeconds > 1) {
                    countdownSeconds--;
                    getCodeButton.setText(countdownSeconds + "秒后重新获取");
                    // The runnable reposts itself. The chain stops when the else branch runs or the
                    // screen is destroyed.
                    handler.postDelayed(this, 1000);

                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(getResources().getColor(R.color.edit_text));
                } else {
                    // Restoring 60 is what lets updateCodeButtonState enable the button again on
                    // later edits.
                    countdownSeconds = 60;
                    getCodeButton.setText("发送短信");

                    // Re-enabled directly; the 11-character phone check is applied again only on
                    // the next text edit.
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(getResources().getColor(R.color.app_red));
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    // 数据请求
    private void requestSmsCode() {
        // Sends the reset SMS to the current phone. The countdown starts only on success, so after
        // a failure the button stays usable for a retry. Both branches dismiss the progress dialog
        // opened by the click handler.
        AVUser.requestPasswordResetBySmsCodeInBackground(this.phone, new RequestMobileCodeCallback() {
            public void done(AVException e) {
                if (e == null) {
                    LogUtil.log("loginGetCode", "successfully");
                    dismissProgress();
                    showToast("验证码已发送，请输入验证码");
                    startCountdown();
                } else {
                    LogUtil.log("loginGetCode", "failed" + e.toString());
                    showToast("获取失败,请重新获取");
                    dismissProgress();
                }
            }
        });
    }

    private void resetPassword() {
        // Only the code and the new password are sent; the phone is not passed to this call. On
        // failure the screen stays open with the server's message in a toast.
        AVUser.resetPasswordBySmsCodeInBackground(this.code, this.password, new UpdatePasswordCallback() {
            public void done(AVException e) {
                if (e == null) {
                    LogUtil.log("verifyMobilePhone", "successfully");
                    showToast("密码修改成功");
                    finishWithResult();
                } else {
                    showToast("密码修改失败" + e.getLocalizedMessage());
                    LogUtil.log("verifyMobilePhone", "failed" + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs once from onCreate and binds every view, listener and initial enabled state.
     */
    private void initViews() {
        this.backButton = this.findViewById(R.id.find_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPsdActivity.this.finish();
            }
        });
        this.getCodeButton = this.findViewById(R.id.txtGetCode);
        this.passwordInput = this.findViewById(R.id.editTextPsd);
        this.phoneEditText = this.findViewById(R.id.editTextPhone);
        this.codeInput = this.findViewById(R.id.editTextCode);

        // Stays disabled until a phone edit makes updateCodeButtonState enable it.
        getCodeButton.setEnabled(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("txtGetCode", "setOnClickListener");
                // The dialog opened here is closed in the requestSmsCode callback.
                FindPsdActivity.this.showProgress("获取验证码");
                FindPsdActivity.this.requestSmsCode();
            }
        });

        this.passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each watcher does the same two steps: it stores its text, then re-evaluates both
            // controls, so the fields always mirror the inputs after any edit.
            public void afterTextChanged(Editable s) {
                FindPsdActivity.this.password = s.toString();
                FindPsdActivity.this.updateSubmitButtonState();
                FindPsdActivity.this.updateCodeButtonState();
            }
        });
        this.phoneEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                FindPsdActivity.this.phone = s.toString();
                FindPsdActivity.this.updateSubmitButtonState();
                FindPsdActivity.this.updateCodeButtonState();
            }
        });
        this.codeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                FindPsdActivity.this.code = s.toString();
                FindPsdActivity.this.updateSubmitButtonState();
                FindPsdActivity.this.updateCodeButtonState();
            }
        });

        // This is the submit control, not a phone field; it starts grey and disabled until all
        // three inputs hold text.
        this.phoneInput = this.findViewById(R.id.realayLogin);
        this.phoneInput.setBackgroundResource(R.drawable.btn_login_no_select);
        this.phoneInput.setEnabled(false);
        this.phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPsdActivity.this.resetPassword();
            }
        });

        this.eyeButton = this.findViewById(R.id.imgBtnEye);
        this.eyeButton.setVisibility(View.VISIBLE);
        // Selection is forced to false just above, so the closed-eye image is always the one
        // chosen at start.
        this.eyeButton.setSelected(false);
        if (this.eyeButton.isSelected()) {
            this.eyeButton.setImageResource(R.drawable.img_eyes_see);
        } else {
            this.eyeButton.setImageResource(R.drawable.img_eyes_see_no);
        }
        this.eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is shown. Clearing selection restores masking with
                // TYPE_CLASS_TEXT plus the password variation, while plain TYPE_CLASS_TEXT shows
                // the characters.
                if (FindPsdActivity.this.eyeButton.isSelected()) {
                    FindPsdActivity.this.eyeButton.setSelected(false);
                    FindPsdActivity.this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    FindPsdActivity.this.eyeButton.setImageResource(R.drawable.img_eyes_see_no);
                } else {
                    FindPsdActivity.this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    FindPsdActivity.this.eyeButton.setSelected(true);
                    FindPsdActivity.this.eyeButton.setImageResource(R.drawable.img_eyes_see);
                }
            }
        });
    }

    /**
     * LoginByPhone reads this RESULT_OK under its find-password request code.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Callers start the screen through this intent, with startActivityForResult when they need the
     * result.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, FindPsdActivity.class);
    }
}
