/*
 * Shows a centered dialog with a product's price and two payment layouts, Alipay and WeChat Pay.
 * showProduct is the entry point: it stores the product and listener, formats the price and shows
 * the dialog, and it ignores a null product. Picking a layout dismisses the dialog and passes the
 * stored product to the matching PayListener method. The close button only dismisses.
 */
package com.soltarix.mktv.recharge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.view.custom.BaseDialog;

public class RechargePayDialog extends BaseDialog implements View.OnClickListener {
    private TextView moneyText;
    private PayListener listener;
    /**
     * Set by showProduct and passed back unchanged to the listener.
     */
    private ChargeProduct product;

    public RechargePayDialog(@NonNull Context context) {
        this(context, R.style.cashDialog);
    }

    public RechargePayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The layout is built here, so moneyText exists before showProduct formats the price.
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_recharge);
        adjustWindow();
        bindViews();
    }

    private void bindViews() {
        moneyText = ViewUtils.findView(this, R.id.recharge_money_tv);
        findViewById(R.id.dialog_close).setOnClickListener(this);
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        findViewById(R.id.wechatpay_layout).setOnClickListener(this);
    }

    public void adjustWindow() {
        Window window = getWindow();
        assert window != null;
        window.setWindowAnimations(R.style.SpringBackAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager manager = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        params.width = metrics.widthPixels;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.alipay_layout:
                // The dialog is dismissed before the listener runs. A null listener makes the
                // choice a plain close.
                dismiss();
                if(listener != null) {
                    listener.onAlipaySelected(product);
                }
                break;
            case R.id.wechatpay_layout:
                //微信支付
                dismiss();
                if(listener != null) {
                    listener.onWechatSelected(product);
                }
                break;
        }
    }

    /**
     * A price below 1 is formatted with charge_diamonds_price using its text form. Otherwise
     * charge_diamonds_price_integer receives the value cast to int, which truncates rather than
     * rounds. For example, a price of 6.8 shows 6, and 0.5 shows as 0.5.
     */
    public void showProduct(ChargeProduct product,PayListener listener) {
        if(product != null) {
            this.listener = listener;
            this.product = product;
            if (Float.valueOf(this.product.getPrice()) < 1) {
                moneyText.setText(String.format(App.getContext().getResources().getString(R.string.charge_diamonds_price), String.valueOf(this.product.getPrice())));
            } else {
                moneyText.setText(String.format(App.getContext().getResources().getString(R.string.charge_diamonds_price_integer), (int)Float.valueOf(this.product.getPrice()).floatValue()));
            }
            // Calls super.show() directly, so the dialog only appears after a non-null product has
            // been stored.
            super.show();
        }
    }

    public interface PayListener {
        void onAlipaySelected(ChargeProduct product);
        void onWechatSelected(ChargeProduct product);
    }
}
