/*
 * Shows a purchase summary for one diamond product and pays for it through Alipay. The product id,
 * name, price and diamond count arrive as intent extras written by newIntent and are read once in
 * onCreate. The recharge button asks for confirmation before startAlipayPay runs. A result status
 * of 9000 posts a recharge-success event on the default EventBus, closes the screen and reports
 * the order; any other status leaves the screen open with no feedback.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.payment.report.PaymentReporter;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.pay.AlipayHelper;
import com.soltarix.mktv.view.custom.CustomDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 充值支付中心
 */
public class CashierActivity extends BaseCompatActivity implements View.OnClickListener {

    private String productId;
    private String productName;
    private float price;
    private int diamond;
    private TextView priceText;
    private TextView diamondText;
    //ali pay
    private LinearLayout alipayLayout;
    private Button rechargeButton;
    private boolean alipaySelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_pay_cashier);
        initTopBar();
        // initViews must run before loadIntentData, which writes into the text views that
        // initViews looks up.
        initViews();
        loadIntentData();
    }

    private void loadIntentData() {
        productId = getIntent().getStringExtra("productid");
        productName = getIntent().getStringExtra("name");
        price = getIntent().getFloatExtra("price", 0);
        diamond = getIntent().getIntExtra("diamond", 0);
        // Missing extras fall back to 0 for price and diamond, so the screen shows "0" and "￥
        // 0.0", while productId and productName stay null.
        diamondText.setText(diamond + "");
        priceText.setText("￥ " + price);
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("收银台");
    }

    private void initViews() {
        diamondText = findViewById(R.id.tv_diamond);
        priceText = findViewById(R.id.tv_price);
        alipayLayout = findViewById(R.id.alipay_layout);
        alipayLayout.setOnClickListener(this);
        alipaySelectIcon = findViewById(R.id.iv_alipay_select);
        rechargeButton = findViewById(R.id.cashier_recharge);
        rechargeButton.setOnClickListener(this);
        // Needs alipaySelectIcon, which is assigned three lines above; with the initial false flag
        // the icon shows cash_ic_choose.
        refreshAlipaySelect();
    }

    private ImageView alipaySelectIcon;

    /**
     * A false flag shows cash_ic_choose and a true flag shows cash_ic_nochoose.
     */
    private void refreshAlipaySelect() {
        if (alipaySelected) {
            alipaySelectIcon.setBackgroundResource(R.drawable.cash_ic_nochoose);
        } else {
            alipaySelectIcon.setBackgroundResource(R.drawable.cash_ic_choose);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_layout:
                // Tapping the Alipay row always sets the flag to false, and a false flag is what
                // lets startAlipayPay go past its early return.
                alipaySelected = false;
                refreshAlipaySelect();
                break;
            case R.id.cashier_recharge:
                final ConfirmDialog dialog = new ConfirmDialog(getActivityContext());
                // %s prints the int diamond count as plain digits, so price 6 and diamond 60 give
                // 是否以￥6.00的价格购买60钻石?.
                String message = String.format("是否以￥%.2f的价格购买%s钻石?", price, diamond);
                dialog.setup(0, "", message, "取消", "确定");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDialogClickListener(new CustomDialog.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Index 1 closes the dialog and starts payment; index 0 only closes it.
                        if (which == 1) {
                            dialog.dismiss();
                            startAlipayPay();

                        } else if (which == 0) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void startAlipayPay() {
        // With no product id there is nothing to charge, and a true alipaySelected also blocks
        // payment.
        if (TextUtils.isEmpty(productId) || alipaySelected)
            return;

        AlipayHelper alipayHelper = new AlipayHelper();
        alipayHelper.pay(this, productId, new AlipayHelper.PayCallback() {
            @Override
            public void onResult(final int status, final String orderId) {
                // 9000: payment succeeded
                if (9000 == status) {
                    // The report takes the price and diamond count read from the intent, not
                    // values taken from the payment result.
                    postRechargeSuccess();
                    finish();
                    PaymentReporter.report(orderId, "alipay", "CNY", price, diamond,
                            productName, 1, -1);
                }
            }
        });
    }

    private void postRechargeSuccess() {
        EventBus.getDefault().post(new EventCodes.Event<>(EventCodes.RECHARGE_SUCCESS, ""));
    }

    /**
     * The extra keys here must match the ones read in loadIntentData. Otherwise the screen shows
     * zeros and returns early from payment because there is no product id.
     */
    public static Intent newIntent(Context context, String productId, float price, int diamond, String productName) {
        Intent intent = new Intent(context, CashierActivity.class);
        intent.putExtra("productid", productId);
        intent.putExtra("price", price);
        intent.putExtra("diamond", diamond);
        intent.putExtra("name", productName);
        return intent;
    }

}
