/*
 * Sends the requests of the withdrawal screen: unbinding the pay account, applying for a
 * withdrawal, loading income and withdrawal info, the go step, and the phone captcha. Each method
 * builds a one-shot ApiClient for its ApiUrls endpoint, posts or queries it, and maps the
 * ResultData reply onto the DataCallback: code 0 delivers the payload, any other code delivers the
 * code and message, and a transport error delivers the status code. The class keeps no state, so
 * calls are independent and any needed order is up to the caller.
 */
package com.soltarix.mktv.income.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.income.presenter.CashContract;

/**
 * No fields, so one instance serves every screen call and each request owns its own client.
 */
public class IncomeModel implements CashContract.CashDataSource {

    @Override
    public void httpUnbindPayAccount(String pay_account, String withdraw_password, final DataCallback<CashConfig> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("pay_account", pay_account)
                .addParam("withdraw_password", withdraw_password)
                .setUrl(ApiUrls.withdrawUnbundlingPayAccount);

        ApiClient client = builder.build();
        client.post(new JsonCallback<ResultData<CashConfig>>() {
            @Override
            public void onSuccess(ResultData<CashConfig> data, String requestType, int resultCode) {
                // A null callback still lets the request go out; only its reply is lost.
                if (callback != null) {
                    // Result code 0 alone counts as success, so a reply with code 2 reaches
                    // onFailure(2, message) even though the exchange worked.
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
    public void httpApplyCash(String withdraw_money, String withdraw_password, String mobile_captcha, String mobile_phone, final DataCallback<CashConfig> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("withdraw_money", withdraw_money)
                .addParam("withdraw_password", withdraw_password)
                .addParam("mobile_captcha", mobile_captcha)
                .addParam("mobile_phone", mobile_phone)
                .setUrl(ApiUrls.withdrawApply);

        ApiClient client = builder.build();
        client.post(new JsonCallback<ResultData<CashConfig>>() {
            @Override
            public void onSuccess(ResultData<CashConfig> data, String requestType, int resultCode) {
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
    public void httpGetMyIncomeInf(final DataCallback<IncomeInf> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.withdrawProfitInfo);

        ApiClient client = builder.build();
        client.getWithQuery(new JsonCallback<ResultData<IncomeInf>>() {
            @Override
            public void onSuccess(ResultData<IncomeInf> data, String requestType, int resultCode) {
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
    public void httpGoCash(final DataCallback<CashConfig> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.withdrawGo);

        ApiClient client = builder.build();
        client.post(new JsonCallback<ResultData<CashConfig>>() {
            @Override
            public void onSuccess(ResultData<CashConfig> data, String requestType, int resultCode) {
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
    public void httpGetCashInf(final DataCallback<CashInf> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.withdrawInfo);

        ApiClient client = builder.build();
        client.getWithQuery(new JsonCallback<ResultData<CashInf>>() {
            @Override
            public void onSuccess(ResultData<CashInf> data, String requestType, int resultCode) {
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
    public void httpSendMsgCode(String phonenum, String ticket, final DataCallback<Object> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("phonenum", phonenum)
                .addParam("ticket", ticket)
                .setUrl(ApiUrls.userAuthCaptcha)
                .setKeepData(false);

        ApiClient client = builder.build();
        client.getWithQuery(new JsonCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> data, String requestType, int resultCode) {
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
