/*
 * Dispatches a PayOrder to a handler chosen by order.channel and runs the payment through the
 * Alipay or WeChat SDK, reporting outcomes through the order's PayCallback. The Alipay handler
 * finishes its work on a background thread, while the WeChat handler only sends the request and
 * keeps the order in pendingOrders under its prepay id, where takePendingOrder can later claim it.
 */
package com.soltarix.mktv.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.soltarix.mktv.App;
import com.soltarix.mktv.pay.model.WXBean;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付服务
 */
public class PaymentManager {
    /**
     * Filled in the static block with exactly two channels; a channel missing here makes startPay
     * fail the order.
     */
    private static final Map<String, PayHandler> handlers = new HashMap<>(2);
    /**
     * WeChat orders awaiting a result, keyed by prepay id; a concurrent map, so puts and removals
     * may come from different threads.
     */
    private static Map<String, PayOrder> pendingOrders;
    public static boolean wechatPaying;

    /**
     * 支付渠道字段值
     */
    static {
        handlers.put("alipay", new AlipayPayHandler());
        handlers.put("wechat", new WechatPayHandler());
        pendingOrders = new ConcurrentHashMap<>();
        wechatPaying = false;
    }

    /**
     * Fails through order.callback rather than throwing when the channel is unknown or no Activity
     * is on top; Alipay's PayTask needs the Activity, while the WeChat handler ignores it.
     */
    public static void startPay(PayOrder order) {
        PayHandler handler = handlers.get(order.channel);
        if (handler == null) {
            order.callback.onFailed(order, "不支持的支付渠道");
            return;
        }
        Activity topActivity = App.getTopActivity();
        if (topActivity == null) {
            order.callback.onFailed(order, "支付页面已关闭");
            return;
        }
        handler.pay2(order, topActivity, order.callback);
    }

    /**
     * Removes as it returns, so each prepay id yields its order once and null afterwards.
     */
    public static PayOrder takePendingOrder(String prepayId) {
        return pendingOrders.remove(prepayId);
    }

    private interface PayHandler {
        void pay2(PayOrder order, Activity activity, PayCallback callback);
    }

    private static class AlipayPayHandler implements PayHandler {
        @Override
        public void pay2(final PayOrder order, final Activity activity, final PayCallback callback) {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and every
            // callback here is invoked on that thread.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        PayTask alipay = new PayTask(activity);
                        String result = alipay.pay(order.orderInfo, true);
                        AlipayResult pr = new AlipayResult(result);
                        pr.parse();
                        // Only these exact status texts map to success and cancel; any other
                        // result fails with the raw result string as the reason.
                        if (pr.resultStatus != null && pr.resultStatus.equals("支付成功(9000)")) {
                            callback.onSuccess(order);
                        } else if (pr.resultStatus != null && pr.resultStatus.equals("用户取消支付(6001)")) {
                            callback.onCancel(order);
                        } else {
                            callback.onFailed(order, result);
                        }
                    } catch (Exception e) {
                        callback.onFailed(order, e.getMessage());
                    }
                }
            };
            new Thread(task).start();
        }
    }

    private static class WechatPayHandler implements PayHandler {
        @Override
        public void pay2(PayOrder order, Activity activity, PayCallback callback) {
            IWXAPI wxapi = WxApiHolder.instance.getApi();
            // Installation and supported API level are checked before anything is parsed or
            // registered.
            if (!wxapi.isWXAppInstalled()) {
                callback.onFailed(order, "未安装微信");
                return;
            }
            if (wxapi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                callback.onFailed(order, "微信版本不支持");
                return;
            }
            try {
                WXBean orderInfo = new Gson().fromJson(order.orderInfo, WXBean.class);
                if (orderInfo != null) {
                    PayReq req = new PayReq();
                    req.appId = orderInfo.getOrder().getAppid();//应用ID
                    req.partnerId = orderInfo.getOrder().getPartnerid();//商户号
                    req.prepayId = orderInfo.getOrder().getPrepayid();//预支付交易会话ID
                    // The order is registered and given its prepay id before sendReq, so it is
                    // already retrievable by that id when the request goes out.
                    PaymentManager.pendingOrders.put(req.prepayId,order);
                    order.prepayId = req.prepayId;
                    req.nonceStr = orderInfo.getOrder().getNoncestr();//随机字符串
                    req.timeStamp = String.valueOf(orderInfo.getOrder().getTimestamp());//时间戳
                    req.packageValue = orderInfo.getOrder().getPackageX();//扩展字段
                    req.sign = orderInfo.getOrder().getSign();//签名
                    PaymentManager.wechatPaying = true;
                    wxapi.sendReq(req);
                } else {
                    callback.onFailed(order, "没有订单信息");
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed(order, e.getMessage());
            }
        }

    }

    public interface PayCallback {
        void onStarted(PayOrder order);

        void onFailed(PayOrder order, String reason);

        void onSuccess(PayOrder order);

        void onCancel(PayOrder order);
    }
}
