package com.soltarix.mktv.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ApiClient.RequestBuilder;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.pay.model.AliBean;

/**
 * 支付宝支付: asks the server for an Alipay order of one product, pays it with PayTask on a worker
 * thread and tells the callback the Alipay status code (9000 is paid) and the order's trade number,
 * on the main thread. A failed order request reports status 0 and a null order id.
 */
public class AlipayHelper {

    public interface PayCallback {
        void onResult(int status, String orderId);
    }

    public void pay(final Activity activity, String productId, final PayCallback callback) {
        ApiClient client = new RequestBuilder()
                .setUrl(ApiUrls.payZfbOrder)
                .addParam("commodity_id", productId)
                .addParam("commodity_count", 1)
                .build();
        client.post(new JsonCallback<ResultData<AliBean>>() {
            @Override
            public void onSuccess(ResultData<AliBean> result, String message, int statusCode) {
                if (result.getCode() == 0 && result.getData() != null) {
                    payOrder(activity, result.getData(), callback);
                } else {
                    callback.onResult(0, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                callback.onResult(0, null);
            }
        });
    }

    private void payOrder(final Activity activity, final AliBean order, final PayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlipayResult result = new AlipayResult(new PayTask(activity).pay(order.getOrder(), true));
                result.parse();
                final int status = result.getStatusCode();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(status, order.getOutTradeNo());
                    }
                });
            }
        }).start();
    }
}
