/*
 * Form that collects a real name and an Alipay account. On tap, the inputs are validated in order,
 * then a confirmation dialog echoes both values. OnPayAccountListener receives them only if the
 * dialog returns result 1. setModel switches the button label between a next-step and a bind
 * wording.
 */
package com.soltarix.mktv.income.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

public class PayAccountInfView extends LinearLayout {
    private OnPayAccountListener listener;
    private EditText realNameEdit;
    private EditText alipayEdit;
    private Button bindButton;
    private Context context;

    public PayAccountInfView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
        // Without an AttributeSet the view is built in code, so initViews runs here directly; the
        // XML path wires views in onFinishInflate instead.
        initViews();
    }

    public PayAccountInfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.pay_account_inf_view, this);
    }

    /**
     * Looks up the two inputs and the button, and attaches the validation handler.
     */
    private void initViews() {
        realNameEdit = ViewUtils.findView(this, R.id.real_name);
        alipayEdit = ViewUtils.findView(this, R.id.alipay_account);
        bindButton = ViewUtils.findView(this, R.id.bind_alipay_first_step);
        bindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = realNameEdit.getText().toString();
                final String payAccount = alipayEdit.getText().toString();
                // The checks run in order: empty name, name format, empty account, then account
                // format; the first failure is toasted.
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showMessage("真实姓名不能为空");
                } else if (!FormatValidator.isRealName(realName)) {
                    ToastUtils.showMessage("请输入正确的真实姓名");
                } else if (TextUtils.isEmpty(payAccount)) {
                    ToastUtils.showMessage("支付宝账号不能为空");
                } else if (!FormatValidator.isPhoneNumber(payAccount) && !FormatValidator.isEmail
                        (payAccount)) {
                    ToastUtils.showMessage("输入正确的支付宝账号");
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    private void showConfirmDialog() {
        final InfoTipsDialog dialog = new InfoTipsDialog(context);
        // The message is built from the fields as they are now, so the user sees exactly the name
        // and account that will be checked.
        dialog.showTips(0, "", "请确认支付宝账号是否正确？\n" + "真实姓名：［" + realNameEdit.getText()
                .toString() + "］\n" + "支付宝账号：［" + alipayEdit.getText().toString() + "］", "取消", "确认");
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int result) {
                // The dialog closes on any result; only result 1 submits, and the fields are read
                // again at that moment.
                dialog.dismiss();
                if (result == 1) {
                    if (listener != null) {
                        listener.onSubmit(realNameEdit.getText().toString(), alipayEdit.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * 10 sets the label to "Next", 11 sets it to "Bind", and any other value leaves the label
     * unchanged. It must be called after initViews has assigned bindButton.
     */
    public void setModel(int model) {
        if (model == 10) {
            bindButton.setText("下一步");
        } else if (model == 11) {
            bindButton.setText("绑定");
        }
    }

    /**
     * Stores the submit receiver; null means a confirmed submit does nothing.
     */
    public void setOnPayAccountListener(OnPayAccountListener listener) {
        this.listener = listener;
    }

    public interface OnPayAccountListener {
        void onSubmit(String realName, String alipay);
    }

}
