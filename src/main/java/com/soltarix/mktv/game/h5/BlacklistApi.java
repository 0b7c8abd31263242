/*
 * Posts a request that carries the given uid as f_uid to the user-friends-add endpoint. When the
 * server answers with code 0, it removes that uid from the Rong IM client's blacklist and then
 * passes the reply data to the optional callback. A non-zero code, or a failure of the request
 * itself, goes to the callback's onError.
 */
package com.soltarix.mktv.game.h5;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;

import io.rong.imlib.RongIMClient;

public class BlacklistApi {


    public static void blockUser(final String uid, final BlacklistCallback callback) {
        new ApiClient.RequestBuilder().addParam("f_uid", uid)
                .setUrl(ApiUrls.userFriendsAdd)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> res, String requestUrl, int requestType) {
                        if (res.getCode() == 0) {
                            // The blacklist removal is given a null callback, so its outcome is
                            // neither awaited nor reported; the caller's onSuccess runs right
                            // after the removal is requested.
                            RongIMClient.getInstance().removeFromBlacklist(uid, null);
                            if (callback != null)
                                callback.onSuccess(res.getData(),requestUrl,requestType);
                        } else {
                            if (callback != null)
                                callback.onError(res.getCode(), res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null)
                            callback.onError(code, errorMsg);
                    }
                });
    }

    /**
     * Callers get the raw reply data on success, and either the server's code and message or the
     * transport failure's code and text on error.
     */
    public interface BlacklistCallback {
        void onSuccess(Object res, String requestUrl, int requestType);
        void onError(int code, String errorMsg);
    }

}
