/*
 * Drives the withdrawal password screen. Digits from a custom keyboard fill a password field, and
 * when the field is full the handler acts on operateType. Mode 11 sends the typed password to the
 * presenter for checking; on a type-0 reply it switches to mode 13 and keeps that password as the
 * old one. Modes 10, 12 and 13 take the new password in two steps: step one rejects sequential or
 * repeated digits, step two compares both entries, then the presenter call that matches the mode
 * is made. Presenter callbacks close the loading dialog and report the result, and leaving an
 * unfinished set or reset asks for confirmation first.
 */
package com.soltarix.mktv.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.common.util.InputShaker;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.CustomerKeyboard;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.PasswordEditText;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.income.model.CashConfig;
import com.soltarix.mktv.income.presenter.BindPayAccountContract;
import com.soltarix.mktv.income.presenter.BindPayAccountPresenter;
import com.soltarix.mktv.setting.FindCashPasswordActivity;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 设置或修改提现密码
 */

public class CashPasswordActivity extends BaseCompatActivity implements CustomerKeyboard.OnKeyboardClickListener, BindPayAccountContract.BindPayAccountView {

    /**
     * Only used by modes 10, 12 and 13. It goes to 2 after an accepted first entry and back to 1
     * when the two entries differ.
     */
    private int inputStep = 1; //1--输入新的提现密码。2--二次确认密码
    private TopBarView topBar;
    private PasswordEditText passwordEdit;
    private CustomerKeyboard keyboard;
    private TextView titleView;
    private TextView tipsView;

    private String firstPassword;
    private String secondPassword;
    /**
     * Set only in mode 11, from the password being checked. It is later passed as the old password
     * when mode 13 submits, so mode 13 depends on that earlier check in the same screen.
     */
    private String oldPassword;
    private String realName;
    private String payAccount;
    private String msgCode;
    private int operateType; //10--找回密码。11--校验原密码。12--首次设置。13--校验后设置新密码
    /**
     * Reads as 0 when the intent lacks it. Only the value 10 changes behaviour, in
     * onFirstBindSuccess.
     */
    private int fromType;
    private BindPayAccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is expected to be non-null here; every createIntent overload puts
        // operateType, so launches through them have extras. Missing ints read as 0 and missing
        // strings as null.
        operateType = getIntent().getExtras().getInt("operateType");
        fromType = getIntent().getExtras().getInt("fromType");
        realName = getIntent().getExtras().getString("realName");
        payAccount = getIntent().getExtras().getString("payAccount");
        msgCode = getIntent().getExtras().getString("msgCode");
        setContentView(R.layout.activity_cash_password);
        presenter = new BindPayAccountPresenter(this);
        initViews();
    }

    private void initViews() {
        initTopBar();
        titleView = ViewUtils.findView(this, R.id.password_title);
        tipsView = ViewUtils.findView(this, R.id.password_tips);
        passwordEdit = ViewUtils.findView(this, R.id.cash_password);
        keyboard = ViewUtils.findView(this, R.id.custom_key_board);
        // PasswordEditText calls this once the field is full. Mode 11 submits at once with no
        // confirmation step, while the set and reset modes branch on inputStep.
        passwordEdit.setOnPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void onPasswordFull(String password) {
                if (operateType == 11) {
                    oldPassword = password;
                    verifyPassword(password);
                } else if (operateType == 12 || operateType == 13 || operateType == 10) {
                    if (inputStep == 1) {
                        // A failed rule check shakes and clears the field and leaves inputStep at
                        // 1, so the next full entry is checked again as a first entry.
                        if (FormatValidator.isSequential(password)) {
                            new InputShaker(getContext()).shake(passwordEdit);
                            tipsView.setText("请不要设置完全连续的数字");
                            passwordEdit.clear();
                        } else if (FormatValidator.isRepeated(password)) {
                            new InputShaker(getContext()).shake(passwordEdit);
                            tipsView.setText("请不要设置完全重复的数字");
                            passwordEdit.clear();
                        } else {
                            firstPassword = password;
                            showConfirmStep();
                        }
                    } else if (inputStep == 2) {
                        // The second full entry is compared with the first only inside
                        // submitNewPassword.
                        secondPassword = password;
                        submitNewPassword();
                    }
                }

            }
        });
        keyboard.setOnCustomerKeyboardClickListener(this);
        // Mode 13 gets no texts here; it is reached from mode 11, and onCheckCashPasswordSuccess
        // sets its title and tips.
        if (operateType == 11) {
            titleView.setText("请输入提现密码");
            tipsView.setText("");
        } else if (operateType == 12) {
            titleView.setText("首次提现请先设置提现密码，用于提现验证！");
            tipsView.setText("提现密码不能是连续、重复的数字！");
        } else if (operateType == 10) {
            titleView.setText("请设置新的提现密码，用于提现验证！");
            tipsView.setText("提现密码不能是连续、重复的数字！");
        }
    }

    private void verifyPassword(String password) {
        showLoadingDialog("校验中...", false);
        presenter.checkCashPassword(password);
    }

    /**
     * Clearing the field and setting step 2 make the next full entry count as the confirmation.
     */
    private void showConfirmStep() {
        inputStep = 2;
        titleView.setText("请再次输入，以确认密码！");
        tipsView.setText("");
        passwordEdit.clear();
    }

    private void submitNewPassword() {
        // A mismatch throws away both entries and restarts at step 1; for example, 135790 followed
        // by 135791 returns to the first prompt.
        if (!firstPassword.equals(secondPassword)) {
            passwordEdit.clear();
            inputStep = 1;
            new InputShaker(getContext()).shake(passwordEdit);
            titleView.setText("请设置新的提现密码，用于提现验证！");
            tipsView.setText("两次输入不一致，请重新设置！");
        } else {
            if (presenter != null) {
                showLoadingDialog("正在设置密码...", false);
                // Mode 12 sends the name, account and message code from the intent with the new
                // password. Mode 13 sends the old and new passwords, and mode 10 sends the message
                // code with the new password.
                if (operateType == 12) {
                    presenter.bindFirstPayAccount(realName, payAccount, firstPassword, msgCode);
                } else if (operateType == 13) {
                    presenter.updateCashPassword(oldPassword, firstPassword);
                } else if (operateType == 10) {
                    presenter.getBackPassword(msgCode, firstPassword);
                }
            }
        }
    }

    /**
     * The forgot-password action is added only for mode 11. onCheckCashPasswordSuccess removes it
     * once the old password is accepted.
     */
    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("设置提现密码");
        if (operateType == 11) {
            topBar.setTitle("修改提现密码");
            topBar.setActionTitle("忘记密码？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(FindCashPasswordActivity.createIntent(getContext()));
                }
            });
            topBar.setActionTitleStyle(14.0F, getContext().getResources().getColor(R.color.G3));
        } else if (operateType == 10) {
            topBar.setTitle("重置提现密码");
        }
        topBar.setLeftButtonIcon(R.drawable.common_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches onKeyDown: modes 10, 12 and 13 ask before leaving, and any other mode
                // finishes at once.
                if (operateType == 13 || operateType == 12 || operateType == 10) {
                    if (operateType == 10) {
                        showCancelConfirmDialog("确认放弃找回密码？");
                    } else {
                        showCancelConfirmDialog("确认放弃密码设置？");
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Puts only the mode, so the message code and account strings read as null.
     */
    public static Intent createIntent(Context context, int operateType) {
        Intent intent = new Intent(context, CashPasswordActivity.class);
        intent.putExtra("operateType", operateType);
        return intent;
    }

    /**
     * Adds the message code that mode 10 passes to getBackPassword.
     */
    public static Intent createIntent(Context context, int operateType, String msgCode) {
        Intent intent = new Intent(context, CashPasswordActivity.class);
        intent.putExtra("operateType", operateType);
        intent.putExtra("msgCode", msgCode);
        return intent;
    }

    /**
     * Carries the name, account and message code that mode 12 sends to bindFirstPayAccount. It
     * also carries the fromType checked after binding.
     */
    public static Intent createIntent(Context context, int fromType, int operateType, String realName, String payAccount, String msgCode) {
        Intent intent = new Intent(context, CashPasswordActivity.class);
        intent.putExtra("fromType", fromType);
        intent.putExtra("operateType", operateType);
        intent.putExtra("realName", realName);
        intent.putExtra("payAccount", payAccount);
        intent.putExtra("msgCode", msgCode);
        return intent;
    }

    @Override
    public void onCheckMsgCodeSuccess() {

    }

    @Override
    public void onSendMsgCodeSuccess() {

    }

    @Override
    public void onFirstBindSuccess() {
        dismissLoadingDialog();
        ToastUtils.showMessage("设置成功");
        // Posts event id 102 with the bound account for any EventBus subscribers. When fromType is
        // 10, it also opens the Alipay withdrawal screen before finishing.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(102, payAccount));
        if (fromType == 10) {
            startActivity(CashToAlipayActivity.newIntent(getContext()));
        }
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onKeyInput(String text) {
        passwordEdit.input(text);
    }

    @Override
    public void onDelete() {
        passwordEdit.delete();
    }

    @Override
    public void onBindAccountSuccess(CashConfig cashConfig) {

    }

    @Override
    public void onCheckCashPasswordSuccess(CashConfig cashConfig) {
        dismissLoadingDialog();
        // Type 0 means the old password was accepted. The mode becomes 13 while inputStep stays 1,
        // so the next full entry is the first new password. Type 1 shows how many tries remain.
        if (cashConfig.getType() == 0) {
            operateType = 13;
            topBar.setActionTitle("", null);
            passwordEdit.clear();
            titleView.setText("请设置提现密码");
            tipsView.setText("提现密码不能是连续、重复的数字！");
        } else if (cashConfig.getType() == 1) {
            showRetryDialog(cashConfig.getSurplus_number());
        }
    }

    @Override
    public void onUpdateCashPasswordSuccess(CashConfig cashConfig) {
        dismissLoadingDialog();
        // The screen finishes for either result type; only the message differs.
        if (cashConfig.getType() == 0) {
            ToastUtils.showMessage("密码修改成功");
        } else if (cashConfig.getType() == 1) {
            ToastUtils.showMessage("提现密码输入错误");
        }
        finish();
    }

    /**
     * Reached after a mode 10 reset; it shows a message and closes the screen.
     */
    @Override
    public void getBackPasswordSuccess() {
        ToastUtils.showMessage("密码找回成功");
        finish();
    }

    @Override
    public void showError(int code, String error) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(error)) {
            // Codes 80117 and 80118 show a dialog whose button finishes the screen. Other codes
            // only show a toast and keep the screen open. An empty message shows nothing, but the
            // loading dialog is still closed.
            if (80117 != code && 80118 != code) {
                ToastUtils.showMessage(error);
            } else {
                showMessageDialog(error);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the top-bar back button. Modes 10, 12 and 13 consume the key and
        // ask for confirmation, while mode 11 falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (operateType == 13 || operateType == 12) {
                showCancelConfirmDialog("确认放弃密码设置？");
                return true;
            } else if (operateType == 10) {
                showCancelConfirmDialog("确认放弃找回密码？");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showMessageDialog(String message) {
        final InfoTipsDialog dialog = new InfoTipsDialog(getContext());
        dialog.showTips(0, "", message, "", "知道了");
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Result 0 clears the field so the old password can be typed again in mode 11. Result 1 opens
     * password recovery and leaves this screen open underneath.
     */
    private void showRetryDialog(int freezeCount) {
        final InfoTipsDialog dialog = new InfoTipsDialog(getContext());
        dialog.showTips(0, "提示", "密码输入错误，还有" + freezeCount + "次机会", "重试", "忘记密码");
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int which) {
                dialog.dismiss();
                if (which == 0) {
                    passwordEdit.clear();
                } else if (which == 1) {
                    startActivity(FindCashPasswordActivity.createIntent(getContext()));
                }
            }
        });
    }


    /**
     * Only result 1 finishes the screen; any other result just closes the dialog.
     */
    private void showCancelConfirmDialog(String message) {
        final InfoTipsDialog dialog = new InfoTipsDialog(getContext());
        dialog.showTips(0, "", message, "取消", "确认");
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int which) {
                dialog.dismiss();
                if (which == 1) {
                    finish();
                }
            }
        });
    }


}
