/*
 * Logs a user in with phone and password and returns RESULT_OK to the screen that opened it. Two
 * watchers keep the login button enabled only while both inputs hold text. A tap posts both values
 * through ApiClient, stores the parsed user in AccountManager and finishes. The register and
 * forgot-password screens are started for a result. When either returns OK, this screen also
 * closes, but only if AccountManager then reports a logged-in user.
 */
package com.soltarix.mktv.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiParser;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.util.LogUtil;
import com.soltarix.mktv.login.account.AccountManager;
import com.avos.avoscloud.AVAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginByPhone extends BaseCompatActivity implements View.OnClickListener {
    private TextView titleText;
    private RelativeLayout loginButton;
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView registerText;
    private TextView forgotPasswordText;

    private String phone;
    private String password;

    /**
     * Request codes that tell onActivityResult which child returned; being final with constant
     * values lets them serve as switch case labels.
     */
    private final int requestCodeRegister = 10;
    private final int requestCodeFindPsd = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onEvent(this, "手机登录页面");
    }

    // TopBar
    private void setupTopBar() {
        // Inflates a custom bar view, sets the title and routes the back view to this class's
        // onClick. The share view is made INVISIBLE, so it keeps its layout space.
        final TopBarView topBar = this.getTopBar();
        topBar.setMode(5);
        final View topBarView = this.getLayoutInflater().inflate(R.layout.activity_topbar_banner_html, null);
        topBar.setCustomView(topBarView);
        this.titleText = topBarView.findViewById(R.id.top_title);
        this.titleText.setText("登录");
        final RelativeLayout backButton = topBarView.findViewById(R.id.ib_back);
        final RelativeLayout shareButton = topBarView.findViewById(R.id.rl_h5_topbar_share);
        backButton.setOnClickListener(this);
        shareButton.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        this.setupTopBar();
        this.passwordInput = this.findViewById(R.id.editTextPsd);
        this.phoneInput = this.findViewById(R.id.editTextPhone);
        // Clearing either input disables the button. Entering text enables it only if the other
        // input is already non-empty. Example: phone "138", password "" → typing "a" enables it.
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                LoginByPhone.this.password = s.toString();
                if (!TextUtils.isEmpty(LoginByPhone.this.password)) {
                    if (!TextUtils.isEmpty(LoginByPhone.this.phone)) {
                        LoginByPhone.this.loginButton.setEnabled(true);
                        LoginByPhone.this.loginButton.setBackgroundResource(R.drawable.btn_login);
                    }
                } else {
                    LoginByPhone.this.loginButton.setEnabled(false);
                    LoginByPhone.this.loginButton.setBackgroundResource(R.drawable.btn_login_no_select);
                }
            }
        });
        this.phoneInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                LoginByPhone.this.phone = s.toString();
                if (!TextUtils.isEmpty(LoginByPhone.this.phone)) {
                    if (!TextUtils.isEmpty(LoginByPhone.this.password)) {
                        LoginByPhone.this.loginButton.setEnabled(true);
                        LoginByPhone.this.loginButton.setBackgroundResource(R.drawable.btn_login);
                    }
                } else {
                    LoginByPhone.this.loginButton.setEnabled(false);
                    LoginByPhone.this.loginButton.setBackgroundResource(R.drawable.btn_login_no_select);
                }
            }
        });

        // Starts grey and disabled; only the watchers above enable it.
        this.loginButton = this.findViewById(R.id.realayLogin);
        this.loginButton.setBackgroundResource(R.drawable.btn_login_no_select);
        this.loginButton.setEnabled(false);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginByPhone.this.login();
            }
        });

        this.registerText = this.findViewById(R.id.txtRegister);
        this.registerText.setText(Html.fromHtml("还没有账号 <font color=#7c8aff>立即注册！</font>"));
        this.forgotPasswordText = this.findViewById(R.id.txtFindPsd);
        this.forgotPasswordText.setText("忘记密码");

        this.registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that a successful registration can close this screen as
                // well.
                LoginByPhone.this.startActivityForResult(RegisterActivity.createIntent(LoginByPhone.this), LoginByPhone.this.requestCodeRegister);
            }
        });
        this.forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginByPhone.this.startActivityForResult(FindPsdActivity.createIntent(LoginByPhone.this), LoginByPhone.this.requestCodeFindPsd);
            }
        });
    }

    /**
     * The progress dialog opened here is dismissed in both callbacks.
     */
    private void login() {
        this.showProgress("正在登录");
        ApiClient.getInstance().loginByPhone(phone, password, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LoginByPhone.this.dismissProgress();
                // Decodes the response body with the platform default charset.
                String content = new String(bytes);
                LogUtil.debug("bbbbbb", "login onSuccess: " + content);

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Expects a top-level object whose "result" member is itself an object.
                    // JSONObject.get throws JSONException if the key is missing, and that
                    // exception is only printed. The screen still finishes with RESULT_OK
                    // afterwards.
                    jsonObject = (JSONObject) jsonObject.get("result");
                    AccountManager.setUser(ApiParser.parseUser(jsonObject.toString()));
                    AccountManager.setLoggedIn(true);
                    LogUtil.debug("bbbbbb", "login onSuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LoginByPhone.this.finishActivity(RESULT_OK);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LoginByPhone.this.dismissProgress();
                // Marks the account as logged out, and shows the credentials toast only when the
                // failure carries a response body.
                AccountManager.setLoggedIn(false);
                if (bytes != null) {
                    LogUtil.debug("bbbbbb", "login onFailure: " + new String(bytes));
                    LoginByPhone.this.showToast("用户名密码错误");
                }
            }
        }, true);
    }

    @Override
    public void finishActivity(int result) {
        setResult(result, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the child returned OK and AccountManager reports a logged-in user;
        // otherwise the user stays here to log in.
        switch (requestCode) {
            case requestCodeRegister:
                if (resultCode == RESULT_OK) {
                    if (AccountManager.isLoggedIn()) {
                        finishActivity(RESULT_OK);
                    }
                }
                break;
            case requestCodeFindPsd:
                if (resultCode == RESULT_OK) {
                    if (AccountManager.isLoggedIn()) {
                        finishActivity(RESULT_OK);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the top bar's back view is registered with this listener.
        switch (view.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
