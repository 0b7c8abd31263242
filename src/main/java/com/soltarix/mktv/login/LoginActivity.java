/*
 * Signs a user in by SMS code or by WeChat or QQ authorization through ShareSDK, then hands off to
 * the home screen. On the phone path, a tap on the get-code text checks the number and opens a
 * captcha dialog. The dialog's ticket goes into the SMS request, which starts a countdown, and
 * submitting posts the phone and code. On the third-party path, the chosen platform is kept in a
 * shared field and authorized through ShareAuthListener, or used at once if it is already
 * authorized, and then its token is posted. Each success callback saves the user, marks the
 * session logged in and calls enterHome, which uses the system message and jump page stored
 * earlier, before it calls openUserInfoIfNew.
 */
package com.soltarix.mktv.login;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.im.HomeImApi;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.model.Captcha;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.ApiHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.stats.account.AccountReporter;

import java.util.HashMap;

/**
 * Implements OnClickListener so one onClick switch serves the agreement link, the three login
 * icons, the login button and the get-code text; the text watchers and the editor action listener
 * are anonymous objects built in initViews.
 */
public class LoginActivity extends BaseCompatActivity implements View.OnClickListener {

    private View wechatContainer;
    private View qqContainer;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView phoneLoginIcon;
    private TextView dealText;
    /**
     * Platform being logged in with right now, set by loginWithWechat or loginWithQq and read
     * later by the token requests, the callbacks and ShareAuthListener; tapping the other icon
     * replaces it.
     */
    Platform platform;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it is 0 until the
     * first press.
     */
    private long lastBackPressTime;
    private RelativeLayout contentLayout;
    private TextView getCodeText;
    private LinearLayout bottomLayout;
    private EditText phoneEdit, codeEdit;
    //手机快速登录按钮
    private Button loginButton;
    /**
     * True while the countdown runnable is ticking; while it is set, updateGetCodeButton keeps the
     * get-code text disabled even for a valid number.
     */
    private boolean codeCounting = false;
    private LinearLayout divideLine;
    /**
     * The two steps of animatePhoneLogin: stateInitial before the phone form is revealed, and
     * stateInputShown after it, when further taps on the phone icon are ignored.
     */
    private final int stateInitial = 1;
    private final int stateInputShown = 2;
    /**
     * Payload from the starting intent's system_im_data extra, possibly null; onNewIntent replaces
     * it and enterHome forwards it to HomeActivity.
     */
    private SystemMessage mSystemMessageJumpData = null;

    /**
     * Seconds left before a new code may be requested; each tick lowers it by one and the last
     * tick resets it to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Jump target fetched by loadSettings; it stays null until that callback delivers a non-null
     * result, and openJumpH5 does nothing while it is null.
     */
    private SettingBean.JumpH5Url jumpH5Url = null;
    private View logoContainer;
    private View phoneInputLayout;
    private int phoneLoginStep = stateInitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //关闭状态栏背景色
        Window window = getWindow();
        // The two translucent flags let the layout draw under both the status bar and the
        // navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        Intent intent = getIntent();
        // The stored session and cache are cleared before initViews and loadSettings run, so
        // neither of them sees the old session.
        if (intent.getBooleanExtra("forceLogout", false)) {
            LoginManager.clearSession();
            LoginManager.clearCache();
        }

        mSystemMessageJumpData = (SystemMessage) getIntent().getSerializableExtra("system_im_data");
        LogUtils.logInfo("kestrel", "LoginActivity onCreate mSystemMessageJumpData=" + mSystemMessageJumpData);
        // initViews assigns every view field that later methods use, so it must run first;
        // loadSettings only starts a fetch whose result comes back through a callback.
        initViews();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logInfo("kestrel", "LoginActivity onResume");
    }

    private void initViews() {
        getTopBar().setVisibility(View.GONE);
        logoContainer = findViewById(R.id.logoContainer);

        //用户协议
        dealText = ViewUtils.findView(this, R.id.btnDeal);
        String deaString = getString(R.string.user_protocol);
        SpannableString spannableString = new SpannableString(deaString);
        // Colours the text from the first 《 to the last 》 inclusive; the +1 is needed because the
        // end index is exclusive. For example, "同意《用户协议》" gives start 2 and lastIndexOf 7, so the
        // span is 2 to 8 and covers 《用户协议》.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FEB800")), deaString.indexOf("《"), deaString.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dealText.setText(spannableString);

        wechatIcon = ViewUtils.findView(this, R.id.linearLoginWechat);
        wechatContainer = ViewUtils.findView(this, R.id.wechatContainer);
        qqIcon = ViewUtils.findView(this, R.id.linearLoginQq);
        qqContainer = ViewUtils.findView(this, R.id.qqContainer);
        phoneLoginIcon = ViewUtils.findView(this, R.id.loginByPhone);
        loginButton = ViewUtils.findView(this, R.id.btn_login);
        codeEdit = (EditText) findViewById(R.id.editTextCode);
        getCodeText = findViewById(R.id.txtGetCode);
        phoneEdit = (EditText) findViewById(R.id.editTextPhone);
        contentLayout = findViewById(R.id.rlly_login_content);
        bottomLayout = findViewById(R.id.bottom_login);
        divideLine = findViewById(R.id.login_divide_line);
        phoneInputLayout = findViewById(R.id.llyt_phone_input);

        // Hidden and fully transparent so that animatePhoneLogin can fade it in from alpha 0.
        phoneInputLayout.setVisibility(View.GONE);
        phoneInputLayout.setAlpha(0.0f);

        dealText.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        phoneLoginIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Stays disabled until updateGetCodeButton, at the end of this method, sees a valid phone
        // number.
        getCodeText.setEnabled(false);
        getCodeText.setOnClickListener(this);

        //微信
        wechatIcon.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(getContext(), DrawableUtils.decodeBitmap(getContext(), R.drawable.login_weixin_normal)));
        //qq
        qqIcon.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(getContext(), DrawableUtils.decodeBitmap(getContext(), R.drawable.login_qq_normal)));
        //手机号登录
        phoneLoginIcon.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(getContext(), DrawableUtils.decodeBitmap(getContext(), R.drawable.login_phone_normal)));

        // Prefills the last phone number used, and setSelection puts the cursor after its last
        // character.
        String phoneNum = LoginManager.getSavedPhone();
        phoneEdit.setText(phoneNum);
        phoneEdit.setSelection(phoneEdit.getText().length());
        // onTextChanged refreshes the login button and afterTextChanged refreshes the get-code
        // text, so both follow every edit to the number.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateGetCodeButton();
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only warns when focus leaves an invalid number; focus is not pulled back to the
                // field.
                if (!hasFocus && !isPhoneValid()) {
                    showToast("请输入正确的手机号码");
                    return;
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The IME done key submits just as the login button does; returning true consumes the
        // action, while any other action falls through to default handling.
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                    return true;
                }

                return false;
            }
        });
        // Runs once with the prefilled number, so a saved valid phone enables the get-code text at
        // once; then the WeChat and QQ icons are matched to the installed apps.
        updateGetCodeButton();
        updateThirdPartyButtons();

    }

    /**
     * 更新三方快速登录按钮的显示状态
     */
    private void updateThirdPartyButtons() {
        // If at least one of WeChat and QQ has a valid client, only the missing one's icon and
        // container are hidden; with WeChat installed and QQ not, just the QQ pair goes. If
        // neither is valid, both containers are hidden instead.
        Platform weChatLogin = ShareSDK.getPlatform(Wechat.NAME);
        Platform qqLogin = ShareSDK.getPlatform(QQ.NAME);
        if ((weChatLogin != null && weChatLogin.isClientValid()) || (qqLogin != null && qqLogin.isClientValid())) {
            if (qqLogin == null || !qqLogin.isClientValid()) {
                qqIcon.setVisibility(View.GONE);
                qqContainer.setVisibility(View.GONE);
            }

            if (weChatLogin == null || !weChatLogin.isClientValid()) {
                wechatIcon.setVisibility(View.GONE);
                wechatContainer.setVisibility(View.GONE);
            }
        } else {
            qqContainer.setVisibility(View.GONE);
            wechatContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the WeChat platform in the shared field. Without a valid authorization it opens
     * authorize, whose result returns through ShareAuthListener; with one it posts the stored
     * token at once under id 22. The loading dialog shown here is dismissed by the listener's
     * cancel or error path or by the login callbacks.
     */
    public void loginWithWechat() {
        platform = ShareSDK.getPlatform(Wechat.NAME);
        if (isPlatformReady(platform, Wechat.NAME)) {
            showLoading("正在登录");
            platform.SSOSetting(false);
            platform.setPlatformActionListener(new ShareAuthListener());
            if (!platform.isAuthValid()) {
                //显示授权菜单
                platform.authorize();
            } else {
                onThirdPartyAuthed(22);
            }
        }
    }

    /**
     * Same flow as loginWithWechat, with the QQ platform and id 11.
     */
    public void loginWithQq() {
        platform = ShareSDK.getPlatform(QQ.NAME);

        if (isPlatformReady(platform, QQ.NAME)) {
            showLoading("正在登录");
            platform.SSOSetting(false);
            platform.setPlatformActionListener(new ShareAuthListener());
            if (!platform.isAuthValid()) {
                platform.authorize();
            } else {
                onThirdPartyAuthed(11);
            }
        }
    }

    /**
     * Shows a toast and returns false only when the client is not valid and the name is QQ or
     * WeChat; every other case returns true.
     */
    public boolean isPlatformReady(Platform platform, String platformName) {
        if (!platform.isClientValid()) {
            if (QQ.NAME.equals(platformName)) {
                showToast("未安装QQ应用");
                return false;
            } else if (Wechat.NAME.equals(platformName)) {
                showToast("未安装微信");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDeal:
                startActivity(DealActivity.createIntent(this));
                break;
            case R.id.linearLoginWechat:
                loginWithWechat();
                break;
            case R.id.linearLoginQq:
                loginWithQq();
                break;
            case R.id.loginByPhone:
                animatePhoneLogin();
                break;
            case R.id.btn_login:
                submitLogin();
                break;
            case R.id.txtGetCode:
                LogUtils.logError("txtGetCode", "setOnClickListener");
                // The trimmed text is checked with FormatValidator first, so an invalid number
                // never opens the captcha dialog.
                if (!FormatValidator.isMobileNumber(phoneEdit.getText().toString().trim())) {
                    showToast("请输入正确的手机号码");
                    break;
                } else {
                    showCaptchaDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出人机验证对话框
     */
    private void showCaptchaDialog() {
        // The network check runs before the dialog is built; an exception while building or
        // showing it is caught and reported with a toast.
        try {
            if (AppUtils.isNetworkConnected()) {
                CaptchaDialog captchaDialog = new CaptchaDialog(this);
                captchaDialog.setListener(new CaptchaResultListener());
                captchaDialog.show();
            } else {

                ToastUtils.showMessage("网络不给力，请检查网络设置");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage("验证码界面错误");
        }

    }

    /**
     * Only resultCode -1 leads on to the SMS request, with info passed as the ticket; any other
     * code shows a failure toast. The phone is read again from the field at callback time and is
     * not trimmed.
     */
    private final class CaptchaResultListener implements LoginErrorListener {
        @Override
        public void onCaptchaResult(int resultCode, String info) {
            if (-1 == resultCode) {
                String phoneNum = phoneEdit.getText().toString();
                requestCaptcha(phoneNum, info);
            } else {
                ToastUtils.showMessage("验证码验证失败");
            }
        }
    }

    /**
     * 获取验证码
     */
    private void requestCaptcha(String phone, String ticket) {
        // The loading dialog is shown before the network check, so the offline branch has to
        // dismiss it as well.
        showLoading("获取验证码");
        EventTracker.trackEvent("login_code");
        if (AppUtils.isNetworkConnected()) {
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.userSendCaptcha)
                    .addParam("phonenum", phone)
                    .addParam("ticket", ticket)
                    .setKeepData(false)
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<Captcha>>() {
                        @Override
                        public void onSuccess(ResultData resultData, String msg, int errorCode) {
                            LoginActivity.this.dismissLoadingDialog();
                            // Code 0 means the server took the request: getDebugCaptcha is handed
                            // codeFillCallback, which fills the code field on success, and then
                            // the countdown starts. The keyboard opens here only when ApiHelper
                            // does not report a test server, because codeFillCallback opens it
                            // itself after filling the field.
                            if (resultData.getCode() == 0) {
                                ApiHelper.getDebugCaptcha(phone, codeFillCallback);
                                startCountdown();
                                if (!ApiHelper.isTestServer()) {
                                    ZodiacUtils.showKeyboard(LoginActivity.this, codeEdit);
                                }

                            } else {
                                ToastUtils.showMessage(resultData.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            LoginActivity.this.dismissLoadingDialog();
                            ToastUtils.showMessage(msg);
                        }
                    });
        } else {
            dismissLoadingDialog();
            ToastUtils.showMessage("网络不给力，请检查网络设置");
        }
    }

    /**
     * The text is enabled only when the number is valid and no countdown is running; each state
     * sets a matching background and text colour.
     */
    private void updateGetCodeButton() {
        if (isPhoneValid() && !codeCounting) {
            getCodeText.setBackgroundResource(R.drawable.bg_corner_shape_stroke_y3);
            getCodeText.setEnabled(true);
            getCodeText.setTextColor(getResources().getColor(R.color.Y11));
        } else {
            getCodeText.setBackgroundResource(R.drawable.bg_corner_shape_stroke_g4);
            getCodeText.setEnabled(false);
            getCodeText.setTextColor(getResources().getColor(R.color.color_grey_999999));
        }
    }

    /**
     * Countdown runnable posted on dealText's handler; it is kept in a field so that
     * startCountdown and onDestroy can remove it.
     */
    private Runnable ShowPhoneRun;

    /**
     * Puts the received code in the field, moves the cursor to its end and opens the keyboard; a
     * failure is ignored, and the user types the code.
     */
    private ApiHelper.ResultCallback<String> codeFillCallback = new ApiHelper.ResultCallback<String>() {
        @Override
        public void onSuccess(String code) {
            codeEdit.setText(code);
            codeEdit.setSelection(codeEdit.getText().length());
            ZodiacUtils.showKeyboard(LoginActivity.this, codeEdit);
        }

        @Override
        public void onFailure(int errCode, String msg) {

        }
    };

    /**
     * Removes any earlier runnable first so that two countdowns never tick on the same counter,
     * then posts the first tick one second later.
     */
    private void startCountdown() {
        if (dealText != null && ShowPhoneRun != null) {
            dealText.removeCallbacks(ShowPhoneRun);
        }
        ShowPhoneRun = new Runnable() {
            @Override
            public void run() {
                // From 60, the ticks show 59s down to 1s, one per second; the next tick finds 1,
                // resets to 60, clears codeCounting and shows "重新获取" with the enabled style.
                // codeCounting becomes true only on the first tick.
                if (countdownSeconds > 1) {
                    LogUtils.logDebug("wren", "验证码，，recLen=，" + countdownSeconds);
                    codeCounting = true;
                    countdownSeconds -= 1;
                    getCodeText.setText(countdownSeconds + "s");

                    dealText.postDelayed(this, 1000);
                    getCodeText.setEnabled(false);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_grey_999999));
                    getCodeText.setBackgroundResource(R.drawable.bg_corner_shape_stroke_g4);
                } else {
                    countdownSeconds = 60;
                    codeCounting = false;
                    getCodeText.setText("重新获取");
                    getCodeText.setEnabled(true);
                    getCodeText.setTextColor(getResources().getColor(R.color.Y11));
                    getCodeText.setBackgroundResource(R.drawable.bg_corner_shape_stroke_y3);
                }
            }
        };
        dealText.postDelayed(ShowPhoneRun, 1000);
    }

    /**
     * Checks run in order and only the first failure is reported: AppUtils on the raw number,
     * FormatValidator on the trimmed number, an empty code, then a code shorter than 4. With all
     * of them passed, the request is sent.
     */
    private void submitLogin() {
        if (!isPhoneValid()) {
            showToast("请输入正确的手机号码");
        } else if (!FormatValidator.isMobileNumber(phoneEdit.getText().toString().trim())) {
            showToast("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            showToast("请输入验证码");
        } else if (!isCodeValid()) {
            showToast("验证码格式错误");
        } else {
            loginByPhoneCode();
        }
    }

    private boolean isPhoneValid() {
        String enterNum = phoneEdit.getText().toString();
        return AppUtils.isValidPhone(enterNum);
    }

    /**
     * Only the length is checked, so "1234" passes and "123" fails; the code is not checked to be
     * digits.
     */
    private boolean isCodeValid() {
        String code = codeEdit.getText().toString();
        return code.length() >= 4;
    }

    /**
     * The enabled and clickable flags move together; both text watchers call this, so the button
     * follows every edit.
     */
    private void updateLoginButton() {
        if (isPhoneValid() && isCodeValid()) {
            loginButton.setEnabled(true);
            loginButton.setClickable(true);
        } else {
            loginButton.setEnabled(false);
            loginButton.setClickable(false);
        }
    }

    /**
     * 手机验证码登录
     */
    private void loginByPhoneCode() {
        // Sends the untrimmed phone text and the code; phoneLoginCallback dismisses the loading
        // dialog on either outcome.
        showLoading("正在登录");
        String enterNum = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        new ApiClient.RequestBuilder().addParam("phonenum", enterNum)
                .addParam("phone_captcha", code)
                .setUrl(ApiUrls.userAuthLogin)
                .build()
                .post(phoneLoginCallback);
    }

    /**
     * Handles the phone login response. On code 0 with a user it saves the user and the phone,
     * picks a bind id, marks the session logged in, reports the login and moves on. A null user
     * does nothing beyond closing the dialog, and a failure shows a toast only when the message is
     * not empty.
     */
    JsonCallback<ResultData<MKUser>> phoneLoginCallback = new JsonCallback<ResultData<MKUser>>() {
        @Override
        public void onSuccess(ResultData<MKUser> resultData, String msg, int errorCode) {
            LoadingDialog.dismissDialog();
            if (resultData.getCode() == 0) {
                EventTracker.trackEvent("login_success_code");
                LogUtils.logDebug("mobclickAgent", "login_success_code:登录-短信验证登录成功");
                MKUser user = resultData.getData();
                if (user != null) {
                    LoginManager.saveUser(user);
                    LoginManager.saveLastLoginPhone(phoneEdit.getText().toString());

                    String bindId = null;
                    // Takes the first bind whose id_source is 0; if none matches, null is saved as
                    // the bind id.
                    for (MKUser.BindsBean b : user.getBinds()) {
                        if (b.getId_source() == 0) {
                            bindId = b.getId();
                            break;
                        }
                    }
                    LoginManager.saveBindId(bindId);
                    // setLoggedIn must come before enterHome, which checks isLoggedIn to choose
                    // between launching HomeActivity and just finishing.
                    LoginManager.setLoggedIn(true);
                    AccountReporter.reportLogin(user.getUid() + "", 1, "samplelive", "", AccountReporter.Gender.UNKNOWN, "");
                    enterHome();
                    // Login type 0 marks the phone path; openUserInfoIfNew runs after enterHome
                    // has already launched the home screen and called finish.
                    openUserInfoIfNew(user, 0);
                }
            } else {
                ToastUtils.showMessage(resultData.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            LoadingDialog.dismissDialog();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showMessage(msg);
            }
        }
    };
    /**
     * Same success path as phone login, but it saves an empty bind id and passes login type 1.
     * When the server rejects the token or the request fails, removeAccount(true) discards the
     * platform's stored authorization, so the next tap authorizes again instead of reusing the
     * token.
     */
    JsonCallback<ResultData<MKUser>> qqLoginCallback = new JsonCallback<ResultData<MKUser>>() {
        @Override
        public void onSuccess(ResultData<MKUser> resultData, String msg, int errorCode) {
            LoadingDialog.dismissDialog();
            if (resultData.getCode() == 0) {
                EventTracker.trackEvent("login_success_qq");
                LogUtils.logDebug("mobclickAgent", "login_success_qq:登录-QQ登录成功");
                MKUser user = resultData.getData();
                if (user != null) {
                    LoginManager.saveUser(user);
                    LoginManager.setLoggedIn(true);
                    AccountReporter.reportLogin(user.getUid() + "", 1, "samplelive", "", AccountReporter.Gender.UNKNOWN, "");
                    LoginManager.saveBindId("");
                    enterHome();
                    openUserInfoIfNew(user, 1);
                }
            } else {
                ToastUtils.showMessage(resultData.getMessage());
                if (platform != null) {
                    platform.removeAccount(true);
                }
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            LoadingDialog.dismissDialog();
            if (platform != null) {
                platform.removeAccount(true);
            }
            EventTracker.trackEvent("login_fail_qq");
            LogUtils.logDebug("mobclickAgent", "login_fail_qq:登录-QQ登录失败");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showMessage(msg);
            }
        }
    };

    /**
     * Mirror of qqLoginCallback for WeChat, with login type 2 and its own tracking events.
     */
    JsonCallback<ResultData<MKUser>> wechatLoginCallback = new JsonCallback<ResultData<MKUser>>() {
        @Override
        public void onSuccess(ResultData<MKUser> resultData, String msg, int errorCode) {
            LoadingDialog.dismissDialog();
            if (resultData.getCode() == 0) {
                EventTracker.trackEvent("login_success_wechat");
                LogUtils.logDebug("mobclickAgent", "login_success_wechat:登录-微信登录成功");
                MKUser user = resultData.getData();
                if (user != null) {
                    LoginManager.saveUser(user);
                    LoginManager.setLoggedIn(true);
                    AccountReporter.reportLogin(user.getUid() + "", 1, "samplelive", "", AccountReporter.Gender.UNKNOWN, "");
                    LoginManager.saveBindId("");
                    enterHome();
                    openUserInfoIfNew(user, 2);
                }
            } else {
                ToastUtils.showMessage(resultData.getMessage());
                if (platform != null) {
                    platform.removeAccount(true);
                }
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            LoadingDialog.dismissDialog();
            if (platform != null) {
                platform.removeAccount(true);
            }
            EventTracker.trackEvent("login_fail_wechat");
            LogUtils.logDebug("mobclickAgent", "login_fail_wechat:登录-微信登录失败");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showMessage(msg);
            }
        }
    };

    // 11: QQ, 22: 微信
    private void onThirdPartyAuthed(int id) {
        // Any id other than 11 or 22 does nothing.
        if (id == 11) {
            loginQqToken();
        } else if (id == 22) {
            loginWechatToken();
        }
    }

    /**
     * Reads the token and openid from the authorization held by the shared platform field, so it
     * must run only after that field is set and authorized; the QQ request sends only the token.
     */
    private void loginWechatToken() {
        new ApiClient.RequestBuilder().addParam("access_token", platform.getDb().getToken())
                .addParam("openid", platform.getDb().getUserId())
                .setUrl(ApiUrls.userAuthWxLogin)
                .build().post(wechatLoginCallback);
    }

    private void loginQqToken() {
        new ApiClient.RequestBuilder().addParam("access_token", platform.getDb().getToken())
                .setUrl(ApiUrls.userAuthQqLogin)
                .build().post(qqLoginCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // lastBackPressTime starts at 0, so the first back press always shows the toast. A
            // second press within 2000ms ends the whole process through exitApp. Returning
            // true keeps the default back action from finishing the activity.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.makeToast("再按一次离开", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }

            return true;
        }

        // Any other key keeps the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    protected void exitApp() {
        // System.exit ends the whole process at once, without finishing the activity stack or
        // running further lifecycle callbacks.
        System.exit(0);
    }

    /**
     * Receives ShareSDK authorization results. Cancel and error both dismiss the loading dialog
     * and discard the stored authorization of the shared platform field; completion maps the
     * reporting platform's name to the id that onThirdPartyAuthed dispatches on.
     */
    public class ShareAuthListener implements PlatformActionListener {

        @Override
        public void onCancel(Platform cnPlatform, int i) {
            LogUtils.logError(TAG, "---- onCancel" + cnPlatform.toString());
            dismissLoadingDialog();

            if (platform != null) {
                platform.removeAccount(true);
            }
            //取消
        }

        @Override
        public void onComplete(Platform cnPlatform, int i, HashMap<String, Object> hashMap) {

            LogUtils.logInfo(TAG, "---- onComplete=" + cnPlatform.getName());
            //授权成功
            if (cnPlatform.getName().contains("Sina")) {
                onThirdPartyAuthed(1);
            }
            else if (cnPlatform.getName().contains("QQ")) {
                onThirdPartyAuthed(11);
            }
            //微信
            else if (cnPlatform.getName().contains("Wechat")) {
                onThirdPartyAuthed(22);
            }
        }

        @Override
        public void onError(Platform cnPlatform, int i, Throwable throwable) {
            LogUtils.logError(TAG, "---- onError" + cnPlatform.toString() + " throwable " + throwable.getLocalizedMessage());
            dismissLoadingDialog();

            if (platform != null) {
                platform.removeAccount(true);
            }

            throwable.getMessage();

        }
    }

    private void loadSettings() {

        // Settings are fetched only while AppPrefs reports that the first home URL jump has not
        // yet happened. If login finishes before the result arrives, no page is opened.
        if (!AppPrefs.isFirstHomeUrlJumped()) {
            AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                @Override
                public void onResult(SettingBean settingBean) {
                    if (settingBean != null) {
                        jumpH5Url = settingBean.getJumpH5Url();
                    }
                }
            });
        }
    }

    private void openJumpH5() {
        // Opens the page only when a target was loaded and its URL is not empty, using the
        // application context; enterHome finishes this activity right after the call.
        if (jumpH5Url != null) {
            if (!TextUtils.isEmpty(jumpH5Url.getUrl())) {
                ApiHelper.openWebPage(App.getContext(), jumpH5Url.getThirdAppid(), jumpH5Url.getIsThird(),
                        jumpH5Url.getTitle(), jumpH5Url.getUrl());
            }
        }
    }

    /**
     * Three outcomes. When logged in and HomeActivity is not in the foreground, it starts the home
     * screen with the system message and the guide extra, opens the jump page and finishes. When
     * logged in and the home screen is already in the foreground, or when not logged in, it only
     * sets RESULT_OK and finishes.
     */
    public void enterHome() {

        if (LoginManager.isLoggedIn()) {
            if (!HomeActivity.isForeground) {
                Intent intent = HomeActivity.createIntent(context);
                intent.putExtra("system_im_data", mSystemMessageJumpData);
                intent.putExtra("splaysh_guide_h5", "gotoH5");
                context.startActivity(intent);
                openJumpH5();
                finish();
                EventTracker.trackEvent("login_enter");
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1, 2 and 10 with RESULT_OK continue into enterHome; any other code or
        // result is ignored.
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == RESULT_OK) {
                    enterHome();
                }
                break;
            case 10: {
                if (resultCode == RESULT_OK) {
                    enterHome();
                }
                break;
            }
        }
    }

    /**
     * Plain intent with no extras, so forceLogout reads false and system_im_data is null;
     * getStartIntent and newIntent return the same thing.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent getStartIntent(Context context) {
        return createIntent(context);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the message payload is refreshed; a new intent without the extra resets it to null.
        mSystemMessageJumpData = (SystemMessage) intent.getSerializableExtra("system_im_data");
        LogUtils.logInfo("kestrel", "LoginActivity onNewIntent mSystemMessageJumpData=" + mSystemMessageJumpData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("kestrel", "LoginActivity onDestroy");
        // Removing the runnable stops a running countdown from touching views after the activity
        // is gone, and the field is cleared with it.
        if (ShowPhoneRun != null && dealText != null) {
            dealText.removeCallbacks(ShowPhoneRun);
        }
        ShowPhoneRun = null;
    }

    private void openUserInfoIfNew(MKUser user, int from) {
        // Acts only when is_new is 1. The IM connection starts before the edit screen opens, and
        // that screen gets the server's nickname, sex and photo, plus the login type: 0 phone, 1
        // QQ, 2 WeChat.
        if (user != null && user.getIs_new() == 1) {
            Intent intent = new Intent(this, EditUserInfoActivity.class);
            intent.putExtra("user_nick", user.getNick());
            intent.putExtra("user_sex", user.getSex());
            intent.putExtra("user_head", user.getPhoto_url());
            intent.putExtra("login_type", from);
            connectIm();
            startActivity(intent);
            EventTracker.trackEvent("login_detail_enter");
        }

    }


    private void animatePhoneLogin() {
        EventTracker.trackEvent("login_phone_click");
        // The first tap moves the step to stateInputShown and runs the animation once; every later
        // tap returns before any animation.
        switch (phoneLoginStep) {
            case stateInitial:
                phoneLoginStep = stateInputShown;
                break;
            case stateInputShown:
                return;
        }

        // Moves the logo up from 0 to 120dp over 500ms, and the same fraction drives the fade of
        // the phone form and the login button. At fraction 0.5 the logo sits at -60dp and both
        // views are at alpha 0.5.
        ObjectAnimator animator = ObjectAnimator.ofFloat(logoContainer, "translationY", 0, -AppUtils.dpToPx(120));//value是Y方向的改变的大小
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                LogUtils.logError("wren", "current value is " + animation.getAnimatedValue() + "  current fraction is " + animation.getAnimatedFraction());

                phoneInputLayout.setVisibility(View.VISIBLE);
                phoneInputLayout.setAlpha(animation.getAnimatedFraction());
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setAlpha(animation.getAnimatedFraction());

                // The keyboard opens only on the final frame, where the fraction equals exactly
                // 1.0.
                if (1.0f == animation.getAnimatedFraction()) {
                    ZodiacUtils.showKeyboard(LoginActivity.this, phoneEdit);
                }
            }
        });
        animator.start();
    }

    private void connectIm() {
        // Called only from openUserInfoIfNew, for users the server marks as new.
        HomeImApi.getInstance().connect();
    }
}
