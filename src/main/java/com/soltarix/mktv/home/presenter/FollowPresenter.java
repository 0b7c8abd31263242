/*
 * Sends one batch follow request for a list of user ids and passes the outcome to the callback
 * held in value. A reply with code 0 calls onSuccess. A reply with any other code calls onFailure
 * with the server's code and message, and a transport failure passes its own code and message.
 * When no callback is held, the result is dropped.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;

import java.util.List;

public class FollowPresenter extends Holder<FollowContract.FollowCallback> {
    public FollowPresenter(FollowContract.FollowCallback value) {
        super(value);
    }

    /**
     * batch follow
     */
    public void followUsers(List<Integer> follow_users) {
        // All ids go in a single POST as the f_uids list, so the whole batch succeeds or fails
        // together from the caller's view.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.homeFriendBatchAdd)
                .addParam("f_uids", follow_users)
                .setKeepData(false)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> rst, String msg, int code) {
                        if (value != null) {
                            if (rst.getCode() == 0) {
                                value.onSuccess();
                            } else {
                                // Reports the code and message from the reply body rather than the
                                // transport values given to onSuccess.
                                value.onFailure(rst.getCode(), rst.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (value != null) {
                            value.onFailure(code, msg);
                        }
                    }
                });
    }
}
