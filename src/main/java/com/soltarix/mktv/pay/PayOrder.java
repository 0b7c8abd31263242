/*
 * Mutable record of one payment: server trade number, product, channel, the SDK order string and
 * the callback that receives results.
 */
package com.soltarix.mktv.pay;

import com.soltarix.mktv.usercentre.model.ChargeProduct;

/**
 * 支付订单
 */
public class PayOrder {
    /**
     * Set only by the WeChat handler; Alipay orders leave it null.
     */
    public String prepayId;
    public String outTradeNo;
    public ChargeProduct product;
    public String channel;
    public String orderInfo;
    public int status;//0 初始, 2 支付成功, 3 支付失败或取消

    public PaymentManager.PayCallback callback;

    public PayOrder(String outTradeNo, ChargeProduct product, String channel, String orderInfo, PaymentManager.PayCallback callback) {
        this.product = product;
        this.channel = channel;
        this.orderInfo = orderInfo;
        this.outTradeNo = outTradeNo;
        this.status = 0;
        this.callback = callback;
    }
}
