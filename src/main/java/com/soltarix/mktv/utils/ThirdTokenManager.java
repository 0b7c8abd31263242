/*
 * requestToken passes appId to ApiHelper.getThirdToken and relays the answer to the caller's
 * callback unchanged: the token on success, or the error code and message on failure. Nothing is
 * stored, and each call makes one request.
 */
package com.soltarix.mktv.utils;

import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.util.ApiHelper;

/**
 * Asks the server for a sign-in token of a third-party app (ApiHelper.getThirdToken).
 */
public class ThirdTokenManager {

    public interface ThirdTokenCallback<T> {
        void onSuccess(T token);

        void onFailure(int code, String msg);
    }

    public static void requestToken(String appId, final ThirdTokenCallback<ThirdTokenBean> callback) {
        ApiHelper.getThirdToken(appId, new ApiHelper.ResultCallback<ThirdTokenBean>() {
            @Override
            public void onSuccess(ThirdTokenBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                callback.onFailure(errorCode, errMsg);
            }
        });
    }
}
