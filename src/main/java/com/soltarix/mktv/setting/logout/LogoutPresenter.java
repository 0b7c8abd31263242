/*
 * Sends a logout request and reports the result to the view held in the inherited value field. A
 * reply whose code is 0 is the only success. Any other code goes to onError with the server's
 * message, and so does a transport failure, with its own code and message. Each callback checks
 * value for null first, so if value is null by then, nothing is called.
 */
package com.soltarix.mktv.setting.logout;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;

public class LogoutPresenter extends Holder<LogoutContract.LogoutView> {

    public LogoutPresenter(LogoutContract.LogoutView view) {
        super(view);
    }

    public  void logout(){
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userLogout)
                .setKeepData(false)
                .build()
                .patch(new JsonCallback<ResultData<Object>>() {

                    @Override
                    public void onSuccess(ResultData<Object> data, String response, int status) {
                        if (value != null) {
                            if (data.getCode() == 0) {
                                value.onLogoutSuccess();
                            } else {
                                value.onError(data.getCode(), data.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (value != null) {
                            value.onError(code, msg);
                        }
                    }
                });

    }

}
