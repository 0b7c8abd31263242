package com.soltarix.mktv.login;

import com.soltarix.mktv.api.RequestCallback;
import com.soltarix.mktv.api.model.CommonResp;
import com.soltarix.mktv.util.LogUtils;

/**
 * The answer to one follow request from FollowGuideActivity. The guide has already closed by the
 * time it arrives, so it is only logged.
 */
final class FollowGuideFollowCallback implements RequestCallback<CommonResp> {
    private final FollowGuideActivity activity;

    FollowGuideFollowCallback(FollowGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonResp resp) {
        LogUtils.logInfo("FollowGuide", "follow ok");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        LogUtils.logInfo("FollowGuide", "follow failed " + errorCode + " " + errorMessage);
    }
}
