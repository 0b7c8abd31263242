/*
 * Asks the server for the withdrawal info and hands exactly one string to the callback given to
 * the constructor, which the callbacks read as value: the response data re-encoded as JSON when
 * the server's code is 0, otherwise the server's message or the failure text.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.google.gson.Gson;

/**
 * Loads the withdrawal info for WithdrawalActivity.
 */
public class WithdrawalPresenter extends Holder<WithdrawalView.WithdrawalCallback> {

    public WithdrawalPresenter(WithdrawalView.WithdrawalCallback callback) {
        super(callback);
    }

    public void loadWithdrawalInfo() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.withdrawInfo)
                .build()
                .getWithQuery(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> body, String rawData, int code) {
                        // With no callback held, the answer is dropped.
                        if (value == null) {
                            return;
                        }
                        if (body.getCode() == 0) {
                            // Gson turns whatever object the data parsed into back into JSON text
                            // for the screen.
                            value.onResult(new Gson().toJson(body.getData()));
                        } else {
                            // Errors arrive through the same onResult, so the screen gets plain
                            // text either way.
                            value.onResult(body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (value != null) {
                            value.onResult(msg);
                        }
                    }
                });
    }
}
