/*
 * Sends the watch duration to the loyalty endpoint and reports the outcome to the view held by
 * Holder. A result with code 0 calls onMessageSent. A null result, or any other code, goes to
 * onFailure, which calls onMessageResult with false.
 */
package com.soltarix.mktv.message.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.message.contract.MessageContract;
import com.soltarix.mktv.util.LogUtils;

public class MessagePresenter extends Holder<MessageContract.View> implements MessageContract.Presenter {
    private String tag = getClass().getSimpleName() + ", jdoe";

    public MessagePresenter(MessageContract.View view) {
        super(view);
    }

    /**
     * 保存用户在直播间内的观看时长
     * @param duration 本次观看直播间的时长
     * @param watchID 观看对象标识
     * @param origin 来源类型
     */
    public void submitDuration(long duration, String watchID, int origin) {
        LogUtils.logDebug(tag, "duration = " + duration + "" + watchID);
        // Origin is sent under the "type" parameter. The request is posted asynchronously, and the
        // results arrive in the callback below.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.loyaltyWatchDuration).addParam("duration", duration).addParam("", watchID).addParam("type", origin).build().post(new JsonCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> successResult, String msg, int code) {
                if (successResult != null) {
                    LogUtils.logDebug(tag, "onSuccess, str = " + msg);
                    // Only code 0 counts as saved. Any other code falls through to onFailure with
                    // the server's code and message.
                    if (successResult.getCode() == 0) {
                        // 保存沉浸时长成功
                        value.onMessageSent();
                        return;
                    }
                } else {
                    // A missing result body is reported as code -1.
                    msg = "";
                    code = -1;
                }
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String err) {
                value.onMessageResult(false, code, err);
                LogUtils.logDebug(tag, "onSuccess, message = " + err);
            }
        });
    }
}
