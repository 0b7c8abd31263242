/*
 * Runs the phone-number sign-up screen: three text watchers copy the phone, SMS code and password
 * into fields and re-evaluate which buttons are enabled. The get-code label requests an SMS code
 * and, on success, starts a one-second countdown driven by a Handler. The submit layout sends all
 * three values to ApiClient.register. A successful registration stores the parsed user in
 * AccountManager, marks the session logged in and opens SettingPersonalActivity with request code
 * 10; when that returns, this screen closes with RESULT_OK. The hardware back key also closes with
 * RESULT_OK, while the top bar back button closes without setting a result.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.ApiParser;
import com.soltarix.mktv.api.ApiResponseHandler;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.account.AccountManager;
import com.soltarix.mktv.util.LogUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseCompatActivity implements View.OnClickListener {
    private EditText phoneEdit; //获取电话
    private EditText codeEdit;
    private EditText passwordEdit;
    private ImageButton eyeButton;
    private TextView getCodeText;
    private RelativeLayout loginButtonLayout;
    /**
     * Mirrors of the three inputs, written by the watchers in initViews; each stays null until its
     * field is first edited, which TextUtils.isEmpty in updateLoginButton treats as empty.
     */
    private String phone;
    private String verifyCode;
    private String password;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onEvent(this, "手机注册页面");
    }

    private void initViews(){
        initTopBar();
        getCodeText = findViewById(R.id.txtGetCode);
        codeEdit = findViewById(R.id.editTextCode);
        passwordEdit = findViewById(R.id.editTextPsd);
        phoneEdit = findViewById(R.id.editTextPhone);
        eyeButton = findViewById(R.id.imgBtnEye);

        // Starts with the password masked and the eye-off icon, since the selected state was just
        // cleared.
        eyeButton.setVisibility(View.VISIBLE);
        eyeButton.setSelected(false);
        if(eyeButton.isSelected())
            eyeButton.setImageResource(R.drawable.login_eyeon);
        else
            eyeButton.setImageResource(R.drawable.login_eyeoff);

       // Stays disabled until updateGetCodeButton sees an 11-character phone number.
       getCodeText.setEnabled(false);
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.log("txtGetCode", "setOnClickListener");
                showLoading("获取验证码");
                requestVerifyCode();
            }
        });

        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means the password is shown: clearing it restores the password
                // variation so characters are masked again, while plain TYPE_CLASS_TEXT displays
                // them.
                if (eyeButton.isSelected()) {
                    eyeButton.setSelected(false);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeButton.setImageResource(R.drawable.login_eyeoff);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    eyeButton.setSelected(true);
                    eyeButton.setImageResource(R.drawable.login_eyeon);
                }
            }
        });

        // Each watcher saves the full text after every edit and rechecks the submit button; only
        // the phone watcher also rechecks the get-code label, because that label depends on the
        // phone alone.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString();
                updateLoginButton();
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
            public void afterTextChanged(Editable editable) {
                verifyCode = editable.toString();
                updateLoginButton();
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
            public void afterTextChanged(Editable editable) {
                phone = editable.toString();
                updateGetCodeButton();
                updateLoginButton();
            }
        });

        // Submit starts disabled with the unselected background; updateLoginButton is the only
        // place that enables it.
        loginButtonLayout = findViewById(R.id.realayLogin);
        loginButtonLayout.setBackgroundResource(R.drawable.btn_login_no_select);
        loginButtonLayout.setEnabled(false);
        loginButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.log("realayLogin", "setOnClickListener");
                register();
            }
        });

    }

    /**
     * Counts characters only, so exactly 11 characters of any kind enable the label, while 10 or
     * 12 keep it disabled with the muted colour. A null phone leaves the label unchanged.
     */
    private void updateGetCodeButton() {
        if (phone != null) {
            if (phone.length() == 11) {
                getCodeText.setEnabled(true);
                getCodeText.setTextColor(getResources().getColor(R.color.guide_p1));
            } else {
                getCodeText.setEnabled(false);
                getCodeText.setTextColor(getResources().getColor(R.color.edit_text));
            }
        }
    }

    /**
     * The loading dialog opened by the click is dismissed on both success and failure. A response
     * whose result code is 0 starts the countdown; each of three known nonzero codes shows its own
     * toast, and any other code or an empty parse shows a generic failure toast.
     */
    private void requestVerifyCode() {
        ApiResponseHandler responseHandler = new ApiResponseHandler(new ApiResponseHandler.ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String categoryStr) {
                dismissLoading();
                ResultData<Object> domain = new Gson().fromJson(categoryStr, new TypeToken<ResultData<Object>>() {
                }.getType());
                if (domain != null) {
                    if (domain.getResult().getCode() == 0) {
                        startCountdown();
                    } else if (21020 == domain.getResult().getCode()) {
                        showToast("验证码发送过于频繁");
                    } else if (21019 == domain.getResult().getCode()) {
                        showToast("短信发送失败");
                    } else if (21018 == domain.getResult().getCode()) {
                        showToast("手机号码无效");
                    } else {
                        showToast("请求失败");
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, ResultData<String> result) {
                showToast("获取失败,请重新获取");
                dismissLoading();
            }
        });
        ApiClient.getInstance().requestSmsCode(phone, responseHandler, true);
    }

    /**
     * Sends the phone, password and code as typed; the button enabling ensures all three are
     * non-empty but checks no format beyond that.
     */
    private void register() {
        ApiClient.getInstance().register(phone, password, verifyCode, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtil.log("verifyMobilePhone", "successfully");
                String str = new String(bytes);
                LogUtil.d("bbbbbb", "注册成功 onSuccess: " + str);
                JSONObject jsonObject = null;
                try {
                    // Expects the body to be a JSON object whose result member is itself an object
                    // holding the user; a JSONException is only printed, so the screen stays open
                    // with no message.
                    jsonObject = new JSONObject(str);
                    jsonObject = (JSONObject) jsonObject.get("result");
                    AccountManager.setUser(ApiParser.parseUser(jsonObject.toString()));
                    AccountManager.setLoggedIn(true);
                    // Request code 10 is matched in onActivityResult, which then closes this
                    // screen.
                    startActivityForResult(SettingPersonalActivity.createIntent(context), 10);
                    LogUtil.d("bbbbbb", "login onSuccess: " + AccountManager.getUser().get_sessionToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Only a body carrying an error string produces a toast; a null body does nothing,
                // and an unparseable one is only printed and logged.
                if (bytes != null) {
                    String str = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String error = jsonObject.getString("error");
                        showToast(error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.log("verifyMobilePhone", "onFailure" + str);
                }
            }
        }, true);
    }

    /**
     * Enabled only when password, phone and code are all non-empty; any empty one, checked in that
     * order, falls through to the same disabled state and background.
     */
    private void updateLoginButton() {
        if (!TextUtils.isEmpty(password)) {
            if (!TextUtils.isEmpty(phone)) {
                if (!TextUtils.isEmpty(verifyCode)) {
                    loginButtonLayout.setEnabled(true);
                    loginButtonLayout.setBackgroundResource(R.drawable.btn_login);
                } else {
                    loginButtonLayout.setEnabled(false);
                    loginButtonLayout.setBackgroundResource(R.drawable.btn_login_no_select);
                }

            } else {
                loginButtonLayout.setEnabled(false);
                loginButtonLayout.setBackgroundResource(R.drawable.btn_login_no_select);
            }
        } else {
            loginButtonLayout.setEnabled(false);
            loginButtonLayout.setBackgroundResource(R.drawable.btn_login_no_select);
        }
    }

    private void initTopBar() {
        TopBarView topBarView = getTopBar();
        topBarView.setMode(5);
        // Replaces the top bar content with a custom view whose back area routes to onClick and
        // whose share area is hidden but still takes up its space.
        View v = getLayoutInflater().inflate(R.layout.activity_topbar_banner_html, null);
        topBarView.setCustomView(v);
        titleText = v.findViewById(R.id.top_title);
        titleText.setText("注册");
        RelativeLayout back = v.findViewById(R.id.ib_back);
        RelativeLayout share = v.findViewById(R.id.rl_h5_topbar_share);
        back.setOnClickListener(this);
        share.setVisibility(View.INVISIBLE);
    }

    //短信验证倒计时 时间
    private int countdown = 60;
    /**
     * Created anew by each startCountdown; its queue is cleared there and in onDestroy so no tick
     * touches the label after a restart or after the activity is gone.
     */
    private Handler handler;

    /**
     * 验证码发送成功之后执行
     */
    private void startCountdown() {
        // Clearing the earlier handler first stops a previous countdown from running alongside the
        // new one when another code is requested.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        countdown = 60;
        handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Trace: countdown starts at 60, the first tick after one second shows 59, and
                // ticks keep decrementing and reposting until the label shows 1. The next tick
                // finds countdown at 1, resets it to 60 and re-enables the label, about 60 seconds
                // after the code was sent.
                if (countdown > 1) {
                    countdown--;
                    getCodeText.setText(countdown + "秒后重新获取");
                    handler.postDelayed(this, 1000);
                    getCodeText.setEnabled(false);
                    getCodeText.setTextColor(getResources().getColor(R.color.edit_text));
                } else {
                    countdown = 60;
                    getCodeText.setText("发送短信");
                    getCodeText.setEnabled(true);
                    getCodeText.setTextColor(getResources().getColor(R.color.guide_p1));
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the caller receives RESULT_OK; other keys keep default
        // handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Only the top bar back area is registered with this listener; it finishes without setting a
     * result, unlike the hardware back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data from SettingPersonalActivity are ignored; returning from
        // request 10 in any way closes registration with RESULT_OK.
        switch (requestCode) {
            case 10:
                finishWithResult();
                break;
            default:
                break;
        }
    }
}
