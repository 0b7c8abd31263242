/*
 * Runs a two-stage withdrawal dialog. The first stage binds a phone number: the SMS button opens a
 * captcha, a passed captcha asks BindPresenter to send a code, and a countdown then locks the
 * button. The next button binds phone and code, after which the dialog switches to name and Alipay
 * fields. Submitting then saves the account, updates a changed one, or withdraws directly through
 * WithdrawPresenter. The saved and updated callbacks continue into withdraw, and the final result
 * dismisses the dialog and notifies the listener. The phone and code typed in the watchers,
 * bindState and the lock-guarded submitting flag are shared by all of these steps.
 */
package com.soltarix.mktv.cash.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.data.ErrorCode;
import com.soltarix.mktv.cash.contract.WithdrawContract;
import com.soltarix.mktv.cash.withdraw.WithdrawPresenter;
import com.soltarix.mktv.cash.model.CashAccountDetail;
import com.soltarix.mktv.cash.model.WithdrawAccount;
import com.soltarix.mktv.cash.model.WithdrawResult;
import com.soltarix.mktv.common.util.CountDownHelper;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.login.CaptchaDialog;
import com.soltarix.mktv.login.LoginErrorListener;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.account.bind.BindCallbacks;
import com.soltarix.mktv.usercentre.account.bind.BindPresenter;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.setting.AccountBindActivity;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

public class WithdrawDialog extends BaseDialog implements WithdrawContract.WithdrawView, BindCallbacks.BindListener{

  private String logTag = "WithdrawDialog";

  private View closeButton = null;
  private TextView titleView = null;
  private View lineView = null;
  private EditText phoneEdit = null;
  private EditText codeEdit = null;
  private Button smsButton = null;
  private TextView descView = null;
  private Button nextButton = null;
  private EditText nameEdit = null;
  private EditText alipayEdit = null;

  private BindPresenter accountPresenter = null;

  //0 未绑定，1 已绑定
  private int bindState = 0;

  /**
   * The countdown length passed to CountDownHelper; onTick also uses it to work out the text shown
   * on the button.
   */
  private static int smsCountdown = 60;
  /**
   * The countdown is started and cancelled under this same key, so dismissing the dialog stops the
   * running countdown.
   */
  private String smsRequestKey = "send_msg_code";
  private CountDownHelper countDownTimer = null;

  private WithdrawPresenter withdrawPresenter = null;

  private String phone = null;
  private String code = null;
  private String realName = null;
  private String alipayAccount = null;

  /**
   * counting is true once ticks arrive and false after onFinish. While it is true,
   * refreshSmsButton leaves the button alone, so the countdown text stays.
   */
  private boolean counting = false;

  private InfoTipsDialog loadingDialog = null;

  private CashAccountDetail account = null;

  private WithdrawSuccessListener listener = null;

  /**
   * submitting is checked and set under lock in the click handler and cleared only by
   * resetSubmitting. A second tap therefore cannot start another request while one chain is
   * running.
   */
  private boolean submitting = false;
  private final byte[] lock = new byte[0];

  public WithdrawDialog(Context context, CashAccountDetail account) {
    super(context, R.style.Translucent_NoTitle);
    this.account = account;
    // This must run after account is assigned, because bindViews reads account to prefill the
    // fields.
    initDialog();
  }

  /**
   * The listener is called once, after a withdraw result arrives.
   */
  public void setIntListener(WithdrawSuccessListener listener) {
    this.listener = listener;
  }

  private Resources getDialogResources() {
    return getContext().getResources();
  }

  private void showToast(String info, boolean longTime) {
    if (longTime) {
      Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
    }
  }

  private void initDialog() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_withdraw, null, false);
    // The dialog is 80% of the screen width, so 1080 px gives 864.
    int width = (int)(1.f * AppUtils.getScreenWidth(getContext()) * 0.8);
    addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    setCanceledOnTouchOutside(false);
    bindViews(view);
    addTextWatchers();
    initLoadingDialog();
    refreshSmsButton();
    // bindViews has already run at this point and may have set bindState to 1, so an already bound
    // user starts with the next button styled as active.
    if (1 == bindState) {
      setNextEnabled(true);
    }
    // The presenters and the timer are created after bindViews, but the dismiss listener set there
    // uses them only when the dialog later closes.
    withdrawPresenter = new WithdrawPresenter(this);
    accountPresenter = new BindPresenter(this);
    countDownTimer = new CountDownHelper();
  }

  private void initLoadingDialog() {
    loadingDialog = new InfoTipsDialog(context);
    loadingDialog.setIntListener(new OnIntResultListener() {
      @Override
      public void onResult(int which) {
        // Both buttons of the tips dialog (1 and 0) just close it.
        if (which == 1) {
          loadingDialog.dismiss();
        } else if (which == 0) {
          loadingDialog.dismiss();
        }
      }
    });
  }

  private void bindViews(View view) {
    titleView = ViewUtils.findView(view, R.id.title);
    closeButton = ViewUtils.findView(view, R.id.cash_close_dialog);
    lineView = ViewUtils.findView(view, R.id.tv_line2);
    phoneEdit = ViewUtils.findView(view, R.id.cash_et_phone_number);
    codeEdit = ViewUtils.findView(view, R.id.cash_verify_code);
    smsButton = ViewUtils.findView(view, R.id.cash_btn_sms_code);
    descView = ViewUtils.findView(view, R.id.cash_desc);
    nextButton = ViewUtils.findView(view, R.id.cash_btn_next_step);
    nameEdit = ViewUtils.findView(view, R.id.cash_et_name);
    alipayEdit =ViewUtils.findView(view, R.id.cash_et_alipay_account);
    closeButton.setOnClickListener(clickListener);
    smsButton.setOnClickListener(clickListener);
    nextButton.setOnClickListener(clickListener);
    // On close, this cancels the SMS countdown, detaches the bind presenter and clears the
    // withdraw presenter.
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        countDownTimer.cancel(smsRequestKey);
        accountPresenter.detachView();
        withdrawPresenter.clear();
      }
    });
    MKUser user = LoginManager.getCurrentUser();
    if (user != null) {
      // A source-0 bind counts as bound. This matches the platform 0 used in bindAccount and
      // saveBindToUser.
      for (MKUser.BindsBean bean : user.getBinds()) {
        if (bean.getId_source() == 0) {
          bindState = 1;
          showBindSuccessState();
          break;
        }
      }
    }
    // The fields are prefilled only when both the stored account and the real name are non-empty.
    if (account != null && !TextUtils.isEmpty(account.getAccount()) && !TextUtils.isEmpty(account.getAccount_real_name())) {
      nameEdit.setText(account.getAccount_real_name());
      alipayEdit.setText(account.getAccount());
    }
  }

  private void addTextWatchers() {
    phoneEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // phone is stored on every edit for later steps. The next button looks active only with
        // exactly 11 characters and a code longer than 3. A valid phone with a short code returns
        // early and leaves the style as it was.
        phone = s.toString();
        refreshSmsButton();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
          setNextEnabled(false);
        } else {
          if (TextUtils.isEmpty(code) || code.length() <= 3) {
            return;
          } else {
            setNextEnabled(true);
          }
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
        // A code of 4 characters, such as "1234", is the shortest that passes. A phone that is not
        // 11 characters returns early without restyling.
        code = s.toString();
        if (TextUtils.isEmpty(code) || code.length() <= 3) {
          setNextEnabled(false);
        } else {
          if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return;
          } else {
            setNextEnabled(true);
          }
        }
      }
    });
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.cash_close_dialog:
          dismiss();
          break;
        case R.id.cash_btn_sms_code:
          // Disabled before the captcha opens so it cannot be tapped twice. It is re-enabled when
          // the captcha or sending fails, or when the countdown finishes.
          if (FormatValidator.isPhoneNumber(phone)) {
            smsButton.setEnabled(false);
            smsButton.setBackgroundResource(R.drawable.btn_login_no_select);
            showVerifyCodeDialog();
          } else {
            showToast("手机号格式错误", false);
          }
          break;
        case R.id.cash_btn_next_step:
          // In the bind stage only the phone format is checked before binding. The code is sent as
          // the watcher last stored it.
          if (bindState == 0) {
            hideKeyboard();
            if (!FormatValidator.isPhoneNumber(phone)) {
              showToast("手机格式错误", false);
            } else {
              requestBind();
            }
            return;
          }
          // The event is recorded on every tap in the account stage, before the name and account
          // are checked.
          EventTracker.trackEvent("cash_applysuccess");
          realName = nameEdit.getText().toString();
          alipayAccount = alipayEdit.getText().toString();
          if (TextUtils.isEmpty(realName)) {
            showToast("请输入真实姓名", false);
          } else if (TextUtils.isEmpty(alipayAccount)) {
            showToast("请输入支付宝账号", false);
          } else {
            showLoading("");
            // The check and the set of submitting happen together under the lock, so only one
            // submission chain runs at a time.
            synchronized (lock) {
              if (submitting) {
                LogUtils.logError(logTag, "has submit, no repeat!!!");
                return;
              }
              submitting = true;
              // If there is no stored account, or it is incomplete, the details are submitted. A
              // changed account goes through loadWithdrawAccount, and an unchanged one withdraws
              // at once. submitting is cleared in onAccountSaved or onAccountUpdated when the
              // account is null, and in onWithdrawResult or onWithdrawError.
              if (account != null) {
                if (TextUtils.isEmpty(account.getAccount()) || TextUtils.isEmpty(account.getAccount_real_name())) {
                  withdrawPresenter.submitWithdrawAccount(realName, alipayAccount);
                } else {
                  if (!account.getAccount().equals(alipayAccount) || !account.getAccount_real_name().equals(realName)) {
                    //账号信息有变化
                    withdrawPresenter.loadWithdrawAccount(realName, alipayAccount);
                  } else {
                    withdrawPresenter.withdraw(realName, alipayAccount);
                  }
                }
              } else {
                withdrawPresenter.submitWithdrawAccount(realName, alipayAccount);
              }
            }
          }
          break;
      }
    }
  };

  /**
   * An empty phone returns without changes. Exactly 11 characters enables the button, any other
   * length disables it, and both cases restore the "get code" label. During a countdown the button
   * is left untouched.
   */
  private void refreshSmsButton() {
    if (TextUtils.isEmpty(phone)) {
      return;
    }
    if (phone.length() == 11 && !counting) {
      smsButton.setEnabled(true);
      smsButton.setBackgroundResource(R.drawable.btn_login);
      smsButton.setText("获取验证码");
      smsButton.setTextColor(getDialogResources().getColor(R.color.W1));
    } else if (!counting) {
      smsButton.setEnabled(false);
      smsButton.setBackgroundResource(R.drawable.btn_login_no_select);
      smsButton.setText("获取验证码");
      smsButton.setTextColor(getDialogResources().getColor(R.color.color_grey_999999));
    }
  }

  /**
   * Only the background and text color change here; the button stays clickable either way.
   */
  private void setNextEnabled(boolean enabled) {
    if (enabled) {
      nextButton.setBackgroundResource(R.drawable.btn_login);
      nextButton.setTextColor(getDialogResources().getColor(R.color.W1));
    } else {
      nextButton.setBackgroundResource(R.drawable.btn_login_no_select);
      nextButton.setTextColor(getDialogResources().getColor(R.color.color_grey_999999));
    }
  }

  public void hideKeyboard() {
    if (context != null) {
      InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The context is cast to Activity, so the dialog must be built with an Activity context.
      View localView = ((Activity)context).getCurrentFocus();
      if (localView != null && inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
      }
    }
  }

  public void requestBind() {
    // showLoading ignores its tips text and only shows the shared LoadingDialog.
    showLoading("绑定中...");
    // Binds platform 0 with the phone and code the text watchers stored. The result comes back in
    // onBindResult.
    accountPresenter.bindAccount(0, phone, code);
  }

  private void showLoading(String tips) {
    LoadingDialog.showDialog(context);
  }

  private void hideLoading() {
    LoadingDialog.dismissDialog();
  }

  /**
   * Switches to the account stage. The phone, code and SMS views become INVISIBLE, so they keep
   * their space in the layout, and the name and Alipay fields appear.
   */
  private void showBindSuccessState() {

    phoneEdit.setVisibility(View.INVISIBLE);
    codeEdit.setVisibility(View.INVISIBLE);
    smsButton.setVisibility(View.INVISIBLE);
    nameEdit.setVisibility(View.VISIBLE);
    alipayEdit.setVisibility(View.VISIBLE);
    lineView.setBackgroundColor(Color.parseColor("#FFA545"));
    titleView.setText("提现账号");
    nextButton.setText("完成");
    descView.setText("请仔细核实输入的提现账号，我们会将您的可提现金额全部转入该支付宝账号中。");
  }

  private void showVerifyCodeDialog() {
    try {
      CaptchaDialog captchaDialog = new CaptchaDialog(context);
      captchaDialog.setListener(new SmsVerifyCallback());
      captchaDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
      smsButton.setEnabled(true);
      smsButton.setBackgroundResource(R.drawable.btn_login);
      ToastUtils.showMessage("验证码界面错误");
    }
  }

  private final class SmsVerifyCallback implements LoginErrorListener {

    @Override
    public void onCaptchaResult(int resultCode, String message) {
      // -1 means the captcha check passed; message then carries the verification data
      if (-1 == resultCode) {
        // Asks for an SMS code for the stored phone, passing on the captcha data. The outcome
        // comes back in onCaptchaSent.
        accountPresenter.requestCaptcha(phone, message);
      } else {
        smsButton.setEnabled(true);
        smsButton.setBackgroundResource(R.drawable.btn_login);
        ToastUtils.showMessage("验证码验证失败");
      }
    }
  }

  @Override
  public void onAccountSaved(WithdrawAccount account) {
    // A non-null account means the save worked. The entered values are copied into this.account so
    // a later tap sees no change and withdraws directly. submitting stays true while the chain
    // goes on to withdraw.
    if (account != null) {
      if (this.account != null) {
        this.account.setAccount_real_name(realName);
        this.account.setAccount(alipayAccount);
      }
      withdrawPresenter.withdraw(realName, alipayAccount);
    } else {
      resetSubmitting();
    }
  }

  private void resetSubmitting() {
    submitting = false;
    hideLoading();
  }

  @Override
  public void onAccountUpdated(WithdrawAccount account) {
    // This mirrors onAccountSaved. The stored account takes the new values, and a null result ends
    // the submission.
    if (account != null) {
      if (this.account != null) {
        this.account.setAccount_real_name(realName);
        this.account.setAccount(alipayAccount);
      }
      withdrawPresenter.withdraw(realName, alipayAccount);
    } else {
      resetSubmitting();
    }
  }

  @Override
  public void onWithdrawResult(WithdrawResult result) {
    // The submission ends, any tips text is shown as a long toast, the dialog closes, and the
    // listener is told.
    resetSubmitting();
    if (result != null && !TextUtils.isEmpty(result.getTips())) {
      showToast(result.getTips(), true);
    }
    dismiss();
    if (listener != null) {
      listener.onWithdrawSuccess();
    }
  }

  @Override
  public void onWithdrawError(int resultCode, String errMsg) {
    if (!TextUtils.isEmpty(errMsg)) {
      showToast(errMsg, false);
    }
    // The flag is cleared after the toast, so the user can tap next again.
    resetSubmitting();
  }

  @Override
  public void onBindResult(int platform, int resultCode, String data) {
    // The loading dialog is closed on every result. Code 0 records the bind, sets bindState to 1
    // and moves to the account stage.
    hideLoading();
    if (resultCode == 0) {
      showToast("绑定成功", false);
      AccountBindActivity.saveBindToUser(0, phone);
      bindState = 1;
      showBindSuccessState();
    } else {
      // Known error codes get their own message. Any other code shows the returned data text.
      ErrorCode error = ErrorCode.fromCode(resultCode);
      switch (error) {
        case ALREADY_BIND:
          loadingDialog.showTips(-1, "提示", "绑定失败，账号已存在，请切换至手机号登录", "", "知道了");
          break;
        case MSG_CODE_ERROR:
          showToast("手机验证码错误", false);
          break;
        case BIND_FAIL:
          loadingDialog.showTips(-1, "提示", "绑定失败", "", "知道了");
          break;
        case PHONE_ALREADY_REGISTERED:
          showToast("该手机号已被绑定", false);
          break;
        default:
          showToast(data, false);
          break;
      }
    }
  }

  @Override
  public void onCaptchaSent(int resultCode, String errorMsg) {
    if (resultCode == 0) {
      // The SMS button stays disabled from the tap until onFinish. It then enables the button
      // again with the resend label.
      countDownTimer.start(smsRequestKey, smsCountdown, new CountDownHelper.CountDownCallback() {
        @Override
        public void onFinish(int leftTime) {
          counting = false;
          smsButton.setEnabled(true);
          smsButton.setBackgroundResource(R.drawable.btn_login);
          smsButton.setText("重新发送");
          smsButton.setTextColor(getDialogResources().getColor(R.color.W1));
        }

        @Override
        public void onTick(int leftTime) {
          counting = true;
          // The label is smsCountdown minus leftTime, so a leftTime of 15 shows "45s".
          smsButton.setText((smsCountdown - leftTime) + "s");
          smsButton.setTextColor(getDialogResources().getColor(R.color.color_grey_999999));
        }
      });
    } else {
      // On failure the button is re-enabled so the user can ask again. Codes 21020, 21019 and
      // 21018 get fixed messages, and others show errorMsg.
      smsButton.setEnabled(true);
      smsButton.setBackgroundResource(R.drawable.btn_login);
      if (21020 == resultCode) {
        showToast("验证码发送过于频繁", false);
      } else if (21019 == resultCode) {
        showToast("短信发送失败", false);
      } else if (21018 == resultCode) {
        showToast("手机号码无效", false);
      } else {
        showToast(errorMsg, false);
      }
    }
  }

  /**
   * Implemented by the caller to react once a withdrawal has gone through.
   */
  public interface WithdrawSuccessListener {
    void onWithdrawSuccess();
  }
}
