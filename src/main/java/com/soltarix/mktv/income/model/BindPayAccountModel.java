/*
 * Sends the requests of the pay account binding flow and turns each reply into a DataCallback
 * outcome. Every method fills an ApiClient.RequestBuilder with named parameters and one ApiUrls
 * endpoint, builds a client and fires it once with an anonymous JsonCallback. That callback
 * forwards the payload when the result code is 0, and the server's code and message otherwise,
 * while transport failures pass through with their status code. No state is kept between calls, so
 * the order of the flow's steps is left to the caller.
 */
package com.soltarix.mktv.income.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.income.presenter.BindPayAccountContract;

/**
 * Holds no fields, so calls share nothing and each one builds and fires its own ApiClient.
 */
public class BindPayAccountModel implements BindPayAccountContract.BindPayAccountDataSource {

    /**
     * Requests a phone captcha for the given number and ticket through getWithQuery, where most
     * methods here post; like the captcha check, the first bind and the password recovery, it
     * turns keep data off.
     */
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
                // With a null callback the request is still sent and the reply is dropped without
                // notice.
                if (callback != null) {
                    // Result code 0 is the only success; a reply that arrives fine but carries,
                    // say, code 1 and a message goes to onFailure(1, message), so the presenter
                    // sees it as an error.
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
    public void httpCheckMsgCode(String mobile_captcha, final DataCallback callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("mobile_captcha", mobile_captcha)
                .setKeepData(false)
                .setUrl(ApiUrls.withdrawCheckPhoneCaptcha);

        ApiClient client = builder.build();
        client.post(new JsonCallback<ResultData<Object>>() {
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

    /**
     * The captcha travels in the same request as the name, account and withdraw password, and the
     * reply's data is passed on untyped through the raw callback.
     */
    @Override
    public void httpFirstBindPayAccount(String real_name, String pay_account, String withdraw_password, String mobile_captcha, final DataCallback callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("real_name", real_name)
                .addParam("pay_account", pay_account)
                .addParam("withdraw_password", withdraw_password)
                .addParam("mobile_captcha", mobile_captcha)
                .setKeepData(false)
                .setUrl(ApiUrls.withdrawFirstBindPayAccount);

        ApiClient client = builder.build();
        client.post(new JsonCallback<ResultData<Object>>() {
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

    /**
     * Sends the same fields as the first bind minus the captcha, makes no setKeepData call, and
     * types the reply as CashConfig.
     */
    @Override
    public void httpAgainBindPayAccount(String real_name, String pay_account, String withdraw_password, final DataCallback<CashConfig> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("real_name", real_name)
                .addParam("pay_account", pay_account)
                .addParam("withdraw_password", withdraw_password)
                .setUrl(ApiUrls.withdrawBindPayAccount);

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

    /**
     * Posts the withdraw password alone, without a setKeepData call, and hands back the CashConfig
     * payload on code 0.
     */
    @Override
    public void httpCheckCashPassword(String withdraw_password, final DataCallback<CashConfig> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("withdraw_password", withdraw_password)
                .setUrl(ApiUrls.withdrawVerifyPassword);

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

    /**
     * Both old and new passwords go in one post, so the endpoint sees the pair together; the reply
     * is typed as CashConfig.
     */
    @Override
    public void httpUpdateCashPassword(String old_withdraw_password, String new_withdraw_password, final DataCallback<CashConfig> callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("old_withdraw_password", old_withdraw_password)
                .addParam("new_withdraw_password", new_withdraw_password)
                .setUrl(ApiUrls.withdrawUpdatePassword);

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

    /**
     * Parameters are added password first, then captcha, the reverse of the argument order; the
     * reply goes back untyped through the raw callback.
     */
    @Override
    public void httpGetBackPassword(String mobile_captcha, String withdraw_password, final DataCallback callback) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .addParam("withdraw_password", withdraw_password)
                .addParam("mobile_captcha", mobile_captcha)
                .setKeepData(false)
                .setUrl(ApiUrls.withdrawGetbackPassword);

        ApiClient client = builder.build();
        client.post(new JsonCallback<ResultData<Object>>() {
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
