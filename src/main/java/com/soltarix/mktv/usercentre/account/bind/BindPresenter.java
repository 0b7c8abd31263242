/*
 * Sends the phone-bind and SMS-code requests through ApiClient and reports each answer to the
 * listener held in Holder's value field. Every callback checks value for null first, so after
 * clear() or detachView the answers are dropped. The bind request passes the server's code and
 * message on unchanged, while the code request turns any result other than success into -1.
 */
package com.soltarix.mktv.usercentre.account.bind;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.login.model.Captcha;
import com.soltarix.mktv.util.ApiHelper;
import com.soltarix.mktv.util.LogUtils;

public class BindPresenter extends Holder<BindCallbacks.BindListener> {

    public BindPresenter(BindCallbacks.BindListener listener) {
        super(listener);
    }

    /**
     * Drops the listener, so answers that arrive later are not reported.
     */
    public void detachView() {
        clear();
    }

    /**
     * Posts bind_type, bind_id and bind_code to userBind and echoes bindType back. On success the
     * server's code and message are passed on, so a non-zero server code still arrives in
     * onBindResult as a failure. On a transport failure the status code and error text are passed
     * on.
     */
    public void bindAccount(final int bindType, String bindId, String bindCode) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userBind)
                .addParam("bind_type", bindType)
                .addParam("bind_id", bindId)
                .addParam("bind_code", bindCode).build().post(new JsonCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> objectResultData, String tag, int id) {
                if (value != null) {
                    value.onBindResult(bindType, objectResultData.getCode(), objectResultData.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (value != null) {
                    value.onBindResult(bindType, statusCode, error_msg);
                }
            }
        });
    }


    /**
     * Sends phonenum and ticket as query parameters to userAuthCaptcha. Only a response with code
     * 0 is passed through as it is. A null response, a non-zero code or a transport failure all
     * become -1 with the same fixed message.
     */
    public void requestCaptcha(final String phone, final String tickets) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.userAuthCaptcha)
                .addParam("phonenum", phone)
                .addParam("ticket", tickets)
                .setKeepData(true)
                .build()
                .getWithQuery(new JsonCallback<ResultData<Captcha>>() {
                    @Override
                    public void onSuccess(final ResultData<Captcha> response, final String id, final int type) {
                        LogUtils.logError("dev_tag", "LoginGetCode str=" + id);
                        if (value != null) {
                            if (response != null && response.getCode() == 0) {
                                value.onCaptchaSent(response.getCode(), response.getMessage());
                            } else {
                                value.onCaptchaSent(-1, "请求失败");
                            }
                        }
                        // Runs after every successful response, whether or not a listener is
                        // attached.
                        ApiHelper.getDebugCaptcha(phone, null);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        LogUtils.logError("dev_tag", "LoginGetCode 获取验证码失败！message=" + error_msg + " statusCode=" + statusCode);
                        if (value != null) {
                            value.onCaptchaSent(-1, "请求失败");
                        }
                    }
                });

    }
}
