/*
 * Binds an Alipay account. On a first bind, the entered account and name lead to a phone check:
 * with a bound phone, an SMS code panel collects a code; without one, PhoneBindActivity returns a
 * code. Either way, the code goes to CashPasswordActivity under request 21. On a rebind, a
 * cash-password dialog sends the data through the presenter, and onBindAccountSuccess or showError
 * handles the reply. A success result from request 21 ends this screen.
 */
package com.soltarix.mktv.income;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.income.model.CashConfig;
import com.soltarix.mktv.income.presenter.BindPayAccountContract;
import com.soltarix.mktv.income.presenter.BindPayAccountPresenter;
import com.soltarix.mktv.income.view.CashPasswordDialog;
import com.soltarix.mktv.income.view.GetMsgCodeView;
import com.soltarix.mktv.income.view.PayAccountInfView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.setting.FindCashPasswordActivity;
import com.soltarix.mktv.usercentre.account.PhoneBindActivity;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定支付宝
 */

public class BindAlipayActivity extends BaseCompatActivity implements BindPayAccountContract.BindPayAccountView {

    private TopBarView topBar;
    private PayAccountInfView payAccountView;
    private GetMsgCodeView msgCodeView;
    private BindPayAccountPresenter presenter;
    private int fromType;
    private boolean isFirstBind;
    private String account;
    private String accountName;
    private String msgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_alipay);
        presenter = new BindPayAccountPresenter(this);
        // Start this screen through createIntent, since getExtras() returns null when the intent
        // carries no extras.
        fromType = getIntent().getExtras().getInt("fromType");
        isFirstBind = getIntent().getExtras().getBoolean("isFirstBind");
        initViews();
    }

    private void initViews() {
        initTopBar();
        payAccountView = ViewUtils.findView(this, R.id.pay_account_inf_view);
        msgCodeView = ViewUtils.findView(this, R.id.get_msg_code_view);

        // The account view gets mode 10 on a first bind and 11 on a rebind.
        if (isFirstBind) {
            payAccountView.setModel(10);
        } else {
            payAccountView.setModel(11);
        }

        payAccountView.setOnPayAccountListener(new PayAccountInfView.OnPayAccountListener() {
            @Override
            public void onSubmit(String account, String accountName) {
                // Kept in fields because later steps use them: the password dialog, the code panel
                // and the phone-bind result.
                BindAlipayActivity.this.account = account;
                BindAlipayActivity.this.accountName = accountName;
                if (isFirstBind) {
                    checkPhoneBind();
                } else {
                    showPasswordDialog();
                }
            }
        });

        msgCodeView.setOnGetMsgCodeListener(new GetMsgCodeView.OnGetMsgCodeListener() {
            @Override
            public void onCodeEntered(String msgCode) {
                BindAlipayActivity.this.msgCode = msgCode;
                // The 21 request code is what onActivityResult checks to close this screen once
                // the password screen reports success.
                startActivityForResult(CashPasswordActivity.createIntent(getContext(), fromType, 12, account, accountName, msgCode), 21);
                // Swaps back to the account panel so the form is showing if the user returns
                // without finishing.
                msgCodeView.setVisibility(View.GONE);
                payAccountView.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean hasPhoneBind() {
        boolean hasBind = false;
        // An empty bind list leaves hasBind false, which sends the user to phone binding.
        List<MKUser.BindsBean> binds = LoginManager.getCurrentUser().getBinds();
        for (int i = 0; i < binds.size(); i++) {
            if (binds.get(i).getId_source() == 0) {//已绑定手机
                hasBind = true;
                break;
            }
        }
        return hasBind;
    }

    /** 检查手机号是否绑定，如未绑定则需要先绑定手机号才能绑定支付宝 */
    private void checkPhoneBind() {
        if (hasPhoneBind()) {
            // Hides the account form and shows the SMS code panel, and the title changes to match.
            payAccountView.setVisibility(View.GONE);
            msgCodeView.setVisibility(View.VISIBLE);
            topBar.setTitle("手机号验证");
        } else {
            // Request 20 brings back an SMS code in onActivityResult when phone binding succeeds.
            startActivityForResult(PhoneBindActivity.createIntent(getContext(), PhoneBindActivity.OPERATION_BIND), 20);
        }
    }

    private void showPasswordDialog() {
        final CashPasswordDialog dialog = new CashPasswordDialog(getContext());
        dialog.show();
        dialog.setTextListener(new CashPasswordDialog.PasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                // The loading dialog stays up until onBindAccountSuccess or showError dismisses
                // it.
                showLoadingDialog("绑定中...", true);
                dialog.dismiss();
                presenter.bindAgainPayAccount(account, accountName, password);
            }
        });
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("绑定支付宝");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20://绑定手机号
                if (resultCode == Activity.RESULT_OK) {
                    // This local code shadows the field. It carries the code returned by the
                    // phone-bind screen, not one typed into the code panel.
                    String msgCode = data.getExtras().getString("msgCode");
                    //绑定手机号成功，进入密码输入界面
                    startActivityForResult(CashPasswordActivity.createIntent(getContext(), fromType, 12, account, accountName, msgCode), 21);
                }
                break;
            case 21://绑定支付宝成功
                // Any result other than RESULT_OK leaves this screen open, so the user can try
                // again.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSendMsgCodeSuccess() {

    }

    @Override
    public void onCheckMsgCodeSuccess() {

    }

    @Override
    public void onFirstBindSuccess() {

    }

    @Override
    public void onBindAccountSuccess(CashConfig config) {
        dismissLoadingDialog();
        // Only type 0 and type 1 lead to any action. Any other type only dismisses the loading
        // dialog.
        if (config.getType() == 0) {//绑定成功
            // Posts key 102 with the account name on the default EventBus, so subscribers
            // elsewhere can show the new account.
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(102, accountName));
            ToastUtils.showMessage("绑定成功");
            // When fromType is 10, the cash-out screen opens before this one finishes.
            if (fromType == 10) {
                startActivity(CashToAlipayActivity.newIntent(getContext()));//绑定了支付宝后进入提现界面
            }
            finish();
        } else if (config.getType() == 1) {//密码错误
            showWrongPasswordDialog(config.getSurplus_number());
        }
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

    /**
     * 提示密码错误
     * @param surplusNumber 剩余验证次数
     */
    private void showWrongPasswordDialog(int surplusNumber) {
        InfoTipsDialog dialog = new InfoTipsDialog(getContext());
        dialog.showTips(0, "提示", "密码输入错误，还有" + surplusNumber + "次机会", "重试", "忘记密码");
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int value) {
                // A result of 0 reopens the password dialog for another attempt, and 1 opens the
                // screen for recovering the cash password.
                if (value == 0) {
                    showPasswordDialog();
                } else if (value == 1) {//忘记密码
                    startActivity(FindCashPasswordActivity.createIntent(getContext()));
                }
            }
        });
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        // The loading dialog is always dismissed, but a toast only appears when there is a
        // non-empty message.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showMessage(errorMessage);
        }
    }

    /**
     * Writes the two extras that onCreate reads back under the same keys.
     */
    public static Intent createIntent(Context context, int fromType, boolean isFirstBind) {
        Intent intent = new Intent(context, BindAlipayActivity.class);
        intent.putExtra("fromType", fromType);
        intent.putExtra("isFirstBind", isFirstBind);
        return intent;
    }


}
