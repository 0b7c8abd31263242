/*
 * Identity-check step that asks for a real name and an ID card number. Its layout is inflated into
 * the view itself, and the child lookups and the button handler are wired in onFinishInflate. On
 * tap, the two inputs are checked in a fixed order and only the first failure is shown as a toast.
 * The pair goes to OnFindCashPwdListener only when every check passes.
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
import com.soltarix.mktv.view.custom.ToastUtils;

public class FindCashPwdInfView extends LinearLayout {
    private OnFindCashPwdListener listener;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private Button nextStepButton;
    /**
     * Context kept from the constructor and used to inflate the layout.
     */
    private Context context;

    public FindCashPwdInfView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public FindCashPwdInfView(Context context, AttributeSet attrs) {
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
        // Inflates with this view as the parent, so the layout's children become children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.find_cash_pwd_inf_step, this);
    }

    /**
     * Runs from onFinishInflate, after inflation, so the ids can be resolved.
     */
    private void initViews() {
        realNameEdit = ViewUtils.findView(this, R.id.real_name);
        idCardEdit = ViewUtils.findView(this, R.id.id_card);
        nextStepButton = ViewUtils.findView(this, R.id.next_step);
        nextStepButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = realNameEdit.getText().toString();
                String idCard = idCardEdit.getText().toString();
                // The checks run in order: empty name, name format, empty ID, then ID format. For
                // example, a valid name with a blank ID field shows the "ID number cannot be
                // empty" toast and submits nothing.
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showMessage("真实姓名不能为空");
                } else if (!FormatValidator.isRealName(realName)) {
                    ToastUtils.showMessage("请输入正确的真实姓名");
                } else if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showMessage("身份证号码不能为空");
                } else if (!FormatValidator.isIdCardNumber(idCard)) {
                    ToastUtils.showMessage("输入正确的身份证号码");
                } else {
                    // With no listener set, valid input is silently dropped.
                    if (listener != null) listener.onSubmit(realName, idCard);
                }
            }
        });
    }

    public void setOnFindCashPwdListener(OnFindCashPwdListener listener) {
        this.listener = listener;
    }

    public interface OnFindCashPwdListener {
        /**
         * 提交真实姓名和身份证
         */
        void onSubmit(String realName, String idCard);
    }

}
