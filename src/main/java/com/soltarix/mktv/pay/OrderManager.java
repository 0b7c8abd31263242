/*
 * Places a server-side order for a charge product, hands the returned order data to PaymentManager
 * for the Alipay or WeChat SDK, and confirms the outcome by polling the server. Each request
 * method builds a PayOrder whose callback is a ForwardingCallback wrapping the caller's callback,
 * so SDK results pass through that wrapper before they reach the caller. On SDK success the
 * wrapper calls pollOrderStatus, and only a server report of finished equal to 1 becomes success
 * for the caller. Failures while requesting the order go straight to the caller's callback with a
 * null order.
 */
package com.soltarix.mktv.pay;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ApiClient.RequestBuilder;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.pay.model.AliBean;
import com.soltarix.mktv.pay.model.OrderResult;
import com.soltarix.mktv.pay.model.WXBean;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.google.gson.Gson;

/**
 * 订单服务
 */
public class OrderManager {
    /**
     * Routes by channel name; the strings match the handler keys registered in PaymentManager.
     */
    public static void pay(ChargeProduct product, String channel, PaymentManager.PayCallback callback) {
        if ("alipay".equals(channel)) {
            payWithAlipay(product, callback);
        } else if ("wechat".equals(channel)) {
            payWithWechat(product, callback);
        }
    }

    /**
     * Posts the product id and count to the Alipay order endpoint; on code 0 the server's order
     * string is used unchanged as the PayOrder's orderInfo and passed to PaymentManager.startPay.
     */
    public static void requestAlipayOrder(final ChargeProduct product, final int count, final PaymentManager.PayCallback callback){
        RequestBuilder builder = new RequestBuilder();
        ApiClient client = builder
                .setUrl(ApiUrls.payZfbOrder)
                .addParam("commodity_id",product.getCommodityId())
                .addParam("commodity_count",count)
                .build();
        client.post(new JsonCallback<ResultData<AliBean>>() {
            @Override
            public void onSuccess(ResultData<AliBean> result, String message, int statusCode) {
                if(result.getCode() == 0){
                    //下单成功
                    PayOrder order = new PayOrder(result.getData().getOutTradeNo(),product,"alipay",result.getData().getOrder(), new ForwardingCallback(callback));
                    PaymentManager.startPay(order);
                }else{
                    // A non-zero code passes the server's own message on, with a null order
                    // because none was created.
                    if(callback!=null)callback.onFailed(null,result.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if(callback!=null)callback.onFailed(null,"获取订单信息失败");
            }
        });
    }

    public static void payWithAlipay(final ChargeProduct product, final PaymentManager.PayCallback callback) {
        requestAlipayOrder(product,1,callback);
    }

    public static void payWithWechat(final ChargeProduct product,final PaymentManager.PayCallback callback){
        requestWechatOrder(product,1,callback);
    }

    /**
     * Same flow as requestAlipayOrder against the WeChat endpoint, but the returned WXBean is
     * serialized back to JSON so PayOrder can carry it as a string; WechatPayHandler parses it
     * again with Gson.
     */
    private static void requestWechatOrder( final ChargeProduct product, final int count, final PaymentManager.PayCallback callback) {
        RequestBuilder builder = new RequestBuilder();
        ApiClient client = builder
                .setUrl(ApiUrls.payWxOrder)
                .addParam("commodity_id",product.getCommodityId())
                .addParam("commodity_count",count)
                .build();
        client.post(new JsonCallback<ResultData<WXBean>>() {
            @Override
            public void onSuccess(ResultData<WXBean> result, String message, int statusCode) {
                if(result.getCode() == 0){
                    //下单成功
                    String orderInfo = new Gson().toJson(result.getData());
                    PayOrder order = new PayOrder(result.getData().getOutTradeNo(),product, "wechat", orderInfo, new ForwardingCallback(callback));
                    PaymentManager.startPay(order);
                }else{
                    // Unlike the Alipay branch, a non-zero code reports the fixed text rather than
                    // the server's message.
                    if(callback!=null)callback.onFailed(null,"获取订单信息失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if(callback!=null)callback.onFailed(null,"获取订单信息失败");
            }
        });

    }

    /**
     * Receives the last poll result, or the failure message once retries run out.
     */
    public interface OrderQueryCallback{
        void onResult(ResultData<OrderResult> result);
        void onError(String reason);
    }

    /**
     * Asks the server whether an order is finished, sending source 1 for Alipay, 2 for WeChat and
     * 0 otherwise. While the order is unfinished or the request fails and tries is below 3, it
     * schedules itself again after 3000 ms with tries plus one; starting at 0 this makes at most
     * four requests, tries 0 to 3, with about nine seconds of waiting. The last result, finished
     * or not, goes to onResult; a request failure at tries 3 goes to onError.
     */
    public static void pollOrderStatus(final PayOrder order, final int tries, final OrderQueryCallback callback){
        int source = 0;
        if("alipay".equals(order.channel)){
            source = 1;
        }else if("wechat".equals(order.channel)){
            source = 2;
        }
        RequestBuilder builder = new RequestBuilder();
        ApiClient client = builder
                .setUrl(ApiUrls.payCheck)
                .addParam("source",source)
                .addParam("out_trade_no",order.outTradeNo)
                .build();
        client.getWithQuery(new JsonCallback<ResultData<OrderResult>>() {
            @Override
            public void onSuccess(ResultData<OrderResult> result, String message, int statusCode) {
                if(result.getCode() == 0){
                    if(result.getData().getFinished() == 0 && tries<3){
                        App.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                pollOrderStatus(order,tries + 1,callback);
                            }
                        },3000);
                    }else{
                        if(callback!=null)callback.onResult(result);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if(tries<3){
                    App.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            pollOrderStatus(order,tries + 1,callback);
                        }
                    },3000);
                }else{
                    if(callback!=null)callback.onError(message);
                }
            }
        });
    }

    /**
     * Wraps the caller's callback so SDK outcomes are posted through App.postMainThread,
     * order.status is updated, and an SDK success is confirmed with the server before it is
     * reported. The delegate may be null.
     */
    private static class ForwardingCallback implements PaymentManager.PayCallback {
        private PaymentManager.PayCallback delegate;

        public ForwardingCallback(PaymentManager.PayCallback callback) {
            delegate = callback;
        }

        @Override
        public void onStarted(final PayOrder order) {
        }

        @Override
        public void onSuccess(final PayOrder order) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    //轮询支付结果
                    pollOrderStatus(order, 0, new OrderQueryCallback() {
                        @Override
                        public void onResult(ResultData<OrderResult> result) {
                            // Reached when finished is 1 or when the polls ended unfinished; the
                            // latter is reported as a failure carrying the order and the server
                            // message.
                            if(result.getData().getFinished() ==1){
                                order.status = 2;//支付成功
                                if (delegate != null)
                                    delegate.onSuccess(order);
                            }else{
                                //订单尚未完成
                                if (delegate != null)
                                    delegate.onFailed(order, result.getMessage());
                            }
                        }

                        @Override
                        public void onError(String reason) {
                            // Retries ran out on request failure; the order is not passed on here.
                            if (delegate != null)
                                delegate.onFailed(null, reason);
                        }
                    });

                    // Fires after the first poll request is issued, so the caller learns that
                    // confirmation is under way.
                    if (delegate != null)
                        delegate.onStarted(order);
                }
            });
        }

        @Override
        public void onFailed(final PayOrder order, final String reason) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    order.status = 3;//支付失败
                    if (delegate != null)
                        delegate.onFailed(order, reason);
                }
            });
        }

        @Override
        public void onCancel(final PayOrder order) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    // Cancel uses the same status 3 as failure, so status alone cannot tell them
                    // apart.
                    order.status = 3;//支付取消
                    if (delegate != null)
                        delegate.onCancel(order);
                }
            });
        }
    }
}
