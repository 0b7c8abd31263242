package com.soltarix.mktv.usercentre.integral;

import android.content.Context;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.AccountHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a helmet exchange request and reports the outcome through
 * {@link ExchangeCallback}.
 */
public class HelmetExchanger {

    public interface ExchangeCallback {
        void onExchangeStart();
        void onExchangeSuccess();
        void onExchangeFailed();
    }

    private Context context;

    public HelmetExchanger(Context context) {
        this.context = context;
    }

    /**
     * Requests the exchange of the given helmet. The callback may be null.
     */
    public void exchange(final UserHelmet helmet, final ExchangeCallback callback) {
        if (callback != null) callback.onExchangeStart();

        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.setUrl(ApiUrls.exchangeCoin);
        builder.addParam("exchange_id", helmet.getExchangeId());
        ApiClient client = builder.build();
        client.post(new JsonCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> data, String msg, int count) {
                if (data == null) return;
                if (data.getCode() == 0) {
                    // Ask the server for the new balances; the exchange
                    // response itself doesn't carry them.
                    AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(22, ""));
                            }
                            // The exchange went through even when the balances could not be read again.
                            if (callback != null) callback.onExchangeSuccess();
                        }
                    });
                } else {
                    if (callback != null) callback.onExchangeFailed();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback != null) callback.onExchangeFailed();
            }
        });
    }
}
