/*
 * Requests share text for a live stream and passes it to the presenter. setPulishLive must first
 * be given a PublishLive that has a stream id; otherwise requestShareText returns without a
 * request. getPlatformInt turns the ShareSDK platform name into a numeric id, which is sent with
 * the stream id. A reply with code 0 goes to mPresenter.shareLive.
 */
package com.soltarix.mktv.live.model;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.base.BaseModel;
import com.soltarix.mktv.live.presenter.LiveContract;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.view.custom.ToastUtils;

public class LiveModel extends BaseModel<LiveContract.LiveSharePresenterBase> implements LiveContract.LiveModelView {

    private static final String TAG = "LiveModel";
    private PublishLive mPublishLive;

    public LiveModel(LiveContract.LiveSharePresenterBase liveSharePresenterBase) {
        super(liveSharePresenterBase);
    }

    @Override
    public void setPulishLive(PublishLive publishLive) {
        mPublishLive = publishLive;
    }

    /**
     * 根据平台名称获取对应平台的标示
     * 0未知，1微博，2微信，3朋友圈，4QQ，5QQ空间
     */
    private int getPlatformInt(String platform) {
        // Starts at 0, so an unmatched name, which also raises a toast, makes requestShareText
        // stop.
        int platformId = 0;
        // For example, Wechat.NAME yields 2 and QZone.NAME yields 5.
        if (SinaWeibo.NAME.equals(platform))
            platformId = 1;
        else if (Wechat.NAME.equals(platform))
            platformId = 2;
        else if (WechatMoments.NAME.equals(platform))
            platformId = 3;
        else if (QQ.NAME.equals(platform))
            platformId = 4;
        else if (QZone.NAME.equals(platform))
            platformId = 5;
        else
            ToastUtils.showMessage("分享类型错误");

        return platformId;
    }

    @Override
    public void requestShareText(final Context context, final String platform, final String streamId) {
        final int platformId = getPlatformInt(platform);
        if (platformId == 0 || mPublishLive == null || TextUtils.isEmpty(mPublishLive.getStreamId()))
            return;
        // The request uses the streamId argument, not mPublishLive's stream id, which serves only
        // as a precondition.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.liveShare)
                .addParam("stream_id", streamId).addParam("platfrom", platformId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ShareInfoBean>>() {
                    @Override
                    public void onSuccess(ResultData<ShareInfoBean> data, String msg, int code) {
                        // A reply whose code is not 0 does nothing; the toast appears only through
                        // onFailure.
                        if (data.getCode() == 0) {
                            mPresenter.shareLive(context, platform, streamId, data.getData());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorStr) {
                        ToastUtils.showToast("获取分享文案失败");
                    }
                });
    }
}
