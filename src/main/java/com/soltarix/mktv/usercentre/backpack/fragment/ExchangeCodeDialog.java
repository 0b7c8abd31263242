/*
 * Dialog that shows one exchange code with controls to copy it, open an exchange web page, or
 * close. The code must be set through setExchangeCode before show(), since onCreate writes it into
 * the text view only once. With setRefreshOnDismiss(true), dismissing posts an EventBus event with
 * index 36, which UnusedFragment handles by dropping the selected ticket.
 */
package com.soltarix.mktv.usercentre.backpack.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ExchangeCodeDialog extends BaseDialog implements View.OnClickListener {

    String exchangeCode;
    TextView codeText;
    TextView copyButton;
    TextView exchangeButton;
    ImageView closeButton;

    public ExchangeCodeDialog(Context context) {
        super(context);
    }

    /**
     * Off by default, so a plain dismissal posts nothing.
     */
    private boolean refreshOnDismiss = false;

    public void setRefreshOnDismiss(boolean refreshOnDismiss) {
        this.refreshOnDismiss = refreshOnDismiss;
    }

    /**
     * Returns this, so construction, code and show() can be chained.
     */
    public ExchangeCodeDialog setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backpack_exchange);
        initViews();
    }

    /**
     * Every dismissal routed through this method posts the event, including the close button. The
     * value is empty, and only index 36 is matched by the subscriber.
     */
    @Override
    public void dismiss() {
        if (refreshOnDismiss) {
            //初始化界面
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(36, ""));
        }
        super.dismiss();
    }

    private void initViews() {
        codeText = findView(R.id.dialog_exchange_code);
        copyButton = findView(R.id.dialog_tv_copy_exchangecode);
        exchangeButton = findView(R.id.dialog_tv_exchange);
        closeButton = findView(R.id.dialog_backpack_close);

        // setFlags replaces all paint flags with just the underline flag, which is why
        // anti-aliasing is switched back on in the next line.
        exchangeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        exchangeButton.getPaint().setAntiAlias(true);//抗锯齿

        codeText.setText(exchangeCode);
        codeText.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Unchecked cast: the type comes from the assignment, and a wrong one fails with
     * ClassCastException there.
     */
    @Override
    public <T> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_backpack_close:
                dismiss();
                break;

            case R.id.dialog_tv_copy_exchangecode:
                copyCode();
                break;

            case R.id.dialog_tv_exchange:
                openExchangePage();
                break;
        }
    }

    /**
     * A null or empty code copies nothing and shows no toast. Otherwise surrounding whitespace is
     * trimmed before the code goes to the clipboard.
     */
    public void copyCode() {
        if (!TextUtils.isEmpty(exchangeCode)) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(exchangeCode.trim());
            ToastUtils.showToast(getContext().getString(R.string.backpack_success_copy));
        }
    }

    /**
     * Opens a fixed address in TreasureHtml5Activity through the intent that class builds, marked
     * with the VIEW action. The exchange code itself is not put into the intent.
     */
    private void openExchangePage() {
        String url = "http://poker.qq.com/act/agile/104075/index.html";
        Intent intent = TreasureHtml5Activity.createUrlIntent(getContext(), "24K", url);
        intent.setAction("android.intent.action.VIEW");
        getContext().startActivity(intent);
    }
}
