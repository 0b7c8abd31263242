/*
 * Loads the two history lists of the income screen, income records and withdrawal records, each
 * page by page. Both methods send the skip value to their own ApiUrls endpoint through
 * getWithQuery and map the ResultData reply onto the DataCallback: code 0 gives the payload, any
 * other code gives code and message, and a transport error gives the status code. No state is
 * kept, so the caller tracks which page comes next.
 */
package com.soltarix.mktv.income.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.income.presenter.IncomeRecordContract;

public class IncRecordModel implements IncomeRecordContract.IncomeRecordDataSource {

    @Override
    public void httpGetIncomeRecords(int skip, final DataCallback<IncomeRecord> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("skip", skip)
                .setUrl(ApiUrls.withdrawProfitLog);

        ApiClient client = builder.build();
        client.getWithQuery(new JsonCallback<ResultData<IncomeRecord>>() {
            @Override
            public void onSuccess(ResultData<IncomeRecord> data, String requestType, int resultCode) {
                // A null callback still sends the request but drops the reply.
                if (callback != null) {
                    if (data.getCode() == 0) {
                        callback.onSuccess(data.getData());
                    }else {
                        callback.onFailure(data.getCode(), data.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (callback != null) {
                    callback.onFailure(statusCode, error_msg);
                }
            }
        });
    }

    @Override
    public void httpGetCashRecords(int skip, final DataCallback<CashRecord> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("skip", skip)
                .setUrl(ApiUrls.withdrawRegisterList);

        ApiClient client = builder.build();
        client.getWithQuery(new JsonCallback<ResultData<CashRecord>>() {
            @Override
            public void onSuccess(ResultData<CashRecord> data, String requestType, int resultCode) {
                if (callback != null) {
                    if (data.getCode() == 0) {
                        callback.onSuccess(data.getData());
                    }else {
                        callback.onFailure(data.getCode(), data.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (callback != null) {
                    callback.onFailure(statusCode, error_msg);
                }
            }
        });
    }

}
