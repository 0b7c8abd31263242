/*
 * Shows a full-width dialog pinned to the bottom of the screen, where the user enters a cash
 * password on a custom keyboard. Each key press is forwarded to the password field. When the field
 * reports it is full, the password goes to the PasswordListener. The forget link closes the
 * dialog, opens FindCashPasswordActivity and then notifies the ForgetPasswordListener. Both
 * listeners are optional and are checked for null each time they are used.
 */
package com.soltarix.mktv.income.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.CustomerKeyboard;
import com.soltarix.mktv.common.view.PasswordEditText;
import com.soltarix.mktv.setting.FindCashPasswordActivity;
import com.soltarix.mktv.view.custom.BaseDialog;

public class CashPasswordDialog extends BaseDialog implements View.OnClickListener,
        CustomerKeyboard.OnKeyboardClickListener, PasswordEditText.PasswordFullListener {
    /**
     * Holds the dialog's window, assigned in setupWindow.
     */
    private Window window;
    private ImageView closeButton;
    private PasswordEditText passwordEdit;
    private TextView forgetPasswordText;
    private CustomerKeyboard keyboard;
    private PasswordListener passwordListener;
    private ForgetPasswordListener forgetListener;

    /**
     * Registers the receiver of the completed password. It is read only when the field fills, so
     * it can be set before or after the dialog is shown; null turns the callback off.
     */
    public void setTextListener(PasswordListener listener) {
        this.passwordListener = listener;
    }

    /**
     * Registers the callback that runs after the forget-password screen has been started; null
     * turns it off.
     */
    public void setIntListener(ForgetPasswordListener listener) {
        this.forgetListener = listener;
    }

    public CashPasswordDialog(Context context) {
        super(context, R.style.cashDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_password_dialog);
        // Views must be looked up only after setContentView has inflated the layout, or findView
        // would find nothing.
        initViews();
        setupWindow();
        // Taps outside the dialog do not close it, so the close icon and the forget link are the
        // dismiss paths this class handles.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        closeButton = ViewUtils.findView(this, R.id.iv_close);
        passwordEdit = ViewUtils.findView(this, R.id.cash_password);
        forgetPasswordText = ViewUtils.findView(this, R.id.forget_password);
        keyboard = ViewUtils.findView(this, R.id.custom_key_board);
        passwordEdit.setOnPasswordFullListener(this);
        keyboard.setOnCustomerKeyboardClickListener(this);
        closeButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
    }

    /**
     * Applies the bottom slide animation, then sets the width to the default display's full pixel
     * width and anchors the window to the bottom edge; the attributes take effect only when
     * written back with setAttributes.
     */
    public void setupWindow() {
        window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_ani);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = window.getWindowManager();
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        lp.width = display.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void onPasswordFull(String password) {
        // Called by the password field once its capacity is reached; the password is passed on
        // unchanged.
        if (passwordListener != null) passwordListener.onPasswordEntered(password);
    }

    @Override
    public void onKeyInput(String key) {
        // Keys go straight to the field, which decides what to do when it is already full.
        passwordEdit.input(key);
    }

    @Override
    public void onDelete() {
        passwordEdit.delete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.forget_password:
                // The dialog is dismissed first, then the activity is started from the text view's
                // context, and only after that is the listener told.
                dismiss();
                forgetPasswordText.getContext().startActivity(FindCashPasswordActivity.createIntent
                        (forgetPasswordText.getContext()));
                if (forgetListener != null) forgetListener.onForgetPassword();
                break;
            default:
                break;
        }
    }

    public interface PasswordListener {
        /**
         * 输入密码
         * <p>
         * password：输入的密码
         */
        void onPasswordEntered(String password);
    }

    public interface ForgetPasswordListener {
        /**
         * 忘记密码监听
         */
        void onForgetPassword();
    }
}
