/*
 * Shows a recharge-reward popup whose background image depends on the stored product config and
 * the current user's recharge state, with a charge button and a close button. onCreate finds the
 * views, makes this dialog their click handler, then picks the image. Tapping charge dismisses the
 * dialog and reports "diamond" to the callback given through setIntListener.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.gift.callback.TextCallback;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.config.ProductConfigStore;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class ChargeRewardDialog extends BaseDialog implements View.OnClickListener {

    private AsyncImageView backgroundImage;
    private ImageView chargeButton;
    private ImageView closeButton;
    private TextCallback chargeCallback;

    public void setIntListener(TextCallback chargeCallback) {
        this.chargeCallback = chargeCallback;
    }

    public ChargeRewardDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge_reward);

        // Views must be found first, because both bindListeners and loadRewardImage use the fields
        // set here.
        initViews();
        bindListeners();
        loadRewardImage();
    }

    /**
     * 加载充值奖励图片
     */
    private void loadRewardImage() {
        ProductModel.GivenConfigBean configBean = ProductConfigStore.loadProductConfig();
        MKUser user = LoginManager.getCurrentUser();
        // With no stored config or no logged-in user, the image is left as the layout sets it.
        if (null != configBean && null != user) {
            // The first-recharge window is used only for a user whose recharged value is 0.
            // Otherwise the common window is used if its flag is 1, and if neither applies no
            // image is set.
            if (configBean.getFirstGiven() == 1 && user.getRecharged() == 0) {
                // 首充有礼
                backgroundImage.setImageUriStr(configBean.getFirstGivenWindow());
            } else if (configBean.getCommonGiven() == 1) {
                // 普通充值有礼
                backgroundImage.setImageUriStr(configBean.getCommonGivenWindow());
            }
        }
    }

    private void initViews() {
        backgroundImage = (AsyncImageView) ViewUtils.findView(this, R.id.dialog_background);
        chargeButton = (ImageView) ViewUtils.findView(this, R.id.btn_charge);
        closeButton = (ImageView) ViewUtils.findView(this, R.id.close);
    }

    private void bindListeners() {
        chargeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_charge) {
            // The dialog is dismissed before the callback runs; with no callback set, the tap only
            // closes it.
            dismiss();
            if (null != chargeCallback) {
                chargeCallback.onTextChanged("diamond");
            }
        } else if (v.getId() == R.id.close) {
            dismiss();
        }
    }
}
