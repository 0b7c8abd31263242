/*
 * Presenter-side model that keeps the current PublishLive, set through setPulishLive, and sends
 * two requests about that stream. requestShareText turns a share platform name into a numeric
 * code, fetches share text for a stream and hands the result to ShareUtils. requestEndLive sends
 * the end-live request for the stored stream and reports the total viewer count, which it reads
 * from the raw JSON. Both methods return without sending anything while no PublishLive is set or
 * its stream id is empty, so setPulishLive must be called first.
 */
package com.soltarix.mktv.shortvideo.model;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.RequestBuilder;
import com.soltarix.mktv.api.request.callback.ValueCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.mvp.BasePresenter;
import com.soltarix.mktv.log.Logger;
import com.soltarix.mktv.live.model.NullBean;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.shortvideo.contract.BeautyListener;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoModel extends BasePresenter<BeautyListener.View> implements BeautyListener.Model {

    private static final String TAG = "ShortVideoModel";

    /**
     * This stays null until setPulishLive is called, and both request methods check it before
     * doing anything.
     */
    private PublishLive mPublishLive;

    public ShortVideoModel(BeautyListener.View view) {
        super(view);
    }

    public void setPulishLive(PublishLive publishLive) {
        mPublishLive = publishLive;
    }

    /**
     * Maps a ShareSDK platform NAME to a code: SinaWeibo 1, Wechat 2, WechatMoments 3, QQ 4, QZone
     * 5. For example, QQ.NAME gives 4. Any other string shows a toast and returns 0, which
     * requestShareText treats as "do not request".
     */
    private int getPlatformInt(String item) {
        int platformInt = 0;
        if (SinaWeibo.NAME.equals(item)) {        //微博
            platformInt = 1;
        } else if (Wechat.NAME.equals(item)) {        //好友
            platformInt = 2;
        } else if (WechatMoments.NAME.equals(item)) {//朋友圈
            platformInt = 3;
        } else if (QQ.NAME.equals(item)) {        //QQ
            platformInt = 4;
        } else if (QZone.NAME.equals(item)) {        //空间
            platformInt = 5;
        } else {
            ToastUtils.showMessage("分享类型错误");
        }
        return platformInt;
    }

    /**
     * 请求分享文案
     */
    public void requestShareText(final Context context, final String shareItem, final String streamId) {
        int platformInt = getPlatformInt(shareItem);
        // The guard checks the stored PublishLive's stream id, but the request sends the streamId
        // argument. Both must be present for a share to go out.
        if (platformInt == 0 || mPublishLive == null || TextUtils.isEmpty(mPublishLive.getStreamId())) {
            return;
        }

        // This uses a raw ApiCallback, so onSuccess receives an Object and casts it to
        // ResultData<ShareInfoBean>.
        new RequestBuilder.Builder()
                .url(ApiUrls.SHARE_INFO)
                .param("stream_id", streamId)
                .param("platfrom", platformInt)
                .build()
                .request(new ApiCallback() {
                    @Override
                    public void onSuccess(Object resource, String str, int statusCode) {
                        handleShareInfo((ResultData<ShareInfoBean>) resource, str, statusCode);
                    }

                    public void handleShareInfo(ResultData<ShareInfoBean> model, String str, int statusCode) {
                        // Only code 0 starts a share. Any other code ends here with no message to
                        // the user.
                        if (model.getCode() == 0) {
                            ShareInfoBean shareInfoBean = model.getData();
                            // The platform is passed on as the original name string, not the
                            // numeric code. The stream id becomes the item id, with type "live".
                            ShareUtils.share(new ShareDataBean.Builder()
                                    .setPlatform(shareItem)
                                    .setTittle(shareInfoBean.getTitle())
                                    .setText(shareInfoBean.getContent())
                                    .setImageUrl(shareInfoBean.getImg())
                                    .setUrl(shareInfoBean.getUrl())
                                    .setItem_id(streamId)
                                    .setType("live")
                                    .setShare(true)
                                    .build());
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorStr) {
                        // This failure path shows a toast and nothing else; no caller is notified.
                        ToastUtils.show("获取分享文案失败");
                    }
                });
    }

    /**
     * When there is no PublishLive or its stream id is empty, this returns before any request, and
     * the callback is never invoked.
     */
    public void requestEndLive(final ValueCallback<Integer> callback) {
        String streamId = null;
        if (mPublishLive != null) {
            streamId = mPublishLive.getStreamId();
        } else {
            return;
        }
        if (TextUtils.isEmpty(streamId)) {
            Logger.log(TAG, "requestShareText streamId == null");
            return;
        }

        new RequestBuilder.Builder()
                .url(ApiUrls.END_LIVE)
                .param("stream_id", streamId)
                .setOption(false)
                .build()
                .send(new ApiCallback() {
                    @Override
                    public void onSuccess(Object resource, String str, int statusCode) {
                        handleEndLive((ResultData<NullBean>) resource, str, statusCode);
                    }

                    // The viewer count comes from the raw response string, not the parsed model.
                    // For example, {"data":{"total_viewer_num":12}} gives onResult(12). A missing
                    // "data" object or missing key throws JSONException, which becomes onError
                    // with the envelope's code and message. The callback must be non-null, since
                    // no branch checks it.
                    public void handleEndLive(ResultData<NullBean> model, String str, int statusCode) {
                            Logger.log("tester", "requestEndLive onSuccess str=" + str);
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                int total_viewer_num = dataObj.getInt("total_viewer_num");
                                callback.onResult(total_viewer_num);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onError(model.getCode(), model.getMessage());
                            }
                    }

                    @Override
                    public void onFail(int errorCode, String errorStr) {
                            // Transport failures are passed straight to the callback unchanged.
                            callback.onError(errorCode, errorStr);
                    }
                });
    }

}
