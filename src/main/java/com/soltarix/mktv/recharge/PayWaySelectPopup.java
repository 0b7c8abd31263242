/*
 * A small focusable popup, 100 by 86 dp, that offers two payment ways and marks the one it was
 * created with as selected. Tapping a way reports "alipay" or "wechat" to the listener and then
 * dismisses the popup. Tapping elsewhere in the content dismisses it with no callback.
 */
package com.soltarix.mktv.recharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;

public class PayWaySelectPopup extends PopupWindow {
    /**
     * Only "alipay" or "wechat" preselects an entry. Null or any other value leaves both entries
     * in their layout state.
     */
    private String payWay;
    private PayWayListener listener;

    /**
     * The listener can be set after construction, because the click handlers read this field at
     * click time; with no listener, a click only dismisses.
     */
    public void setListener(PayWayListener listener) {
        this.listener = listener;
    }

    public PayWaySelectPopup(Context context, String payWay) {
        super(context);
        this.payWay = payWay;
        initPopup(context);
    }

    private void initPopup(Context context) {
        setContentView(createContentView(context));
        setWidth(AppUtils.dpToPx(context, 100));
        setHeight(AppUtils.dpToPx(context, 86));
        setAnimationStyle(R.style.popwin_gift_group_style);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_pay_way));
        setFocusable(true);
    }

    @SuppressLint("InflateParams")
    private View createContentView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_pay_way_select, null);
        // A tap on the root, outside both entries, closes the popup without reporting a choice.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView aliWayTv = ViewUtils.findView(root, R.id.alipay_way);
        TextView wechatWayTv = ViewUtils.findView(root, R.id.wechat_way);
        wechatWayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so it receives the choice while the popup
                    // is still open.
                    listener.onPayWaySelected("wechat");
                }
                dismiss();
            }
        });
        aliWayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayWaySelected("alipay");
                }
                dismiss();
            }
        });
        // Calling equals on the literal keeps a null payWay from throwing.
        if ("alipay".equals(payWay)) {
            aliWayTv.setSelected(true);
            wechatWayTv.setSelected(false);
        } else if ("wechat".equals(payWay)) {
            aliWayTv.setSelected(false);
            wechatWayTv.setSelected(true);
        }

        return root;
    }

    public interface PayWayListener {
        void onPayWaySelected(String payWay);
    }
}
