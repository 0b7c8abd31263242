/*
 * Model half of the live-player contract: it sends account, relationship, sharing and chest
 * requests and hands results back to the presenter it was built with. Each request is
 * asynchronous, and each callback checks mPresenter for null before calling it, so a result that
 * arrives while mPresenter is null is dropped. Account refreshes go through AccountHelper, and a
 * successful refresh in upDateUserData is announced on the default EventBus rather than through
 * the presenter.
 */
package com.soltarix.mktv.play.model;

import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.base.BaseModel;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.play.live.VideoPlayContract;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.ApiHelper;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class LivePlayerModel extends BaseModel<VideoPlayContract.VideoPlayPresenterContract>
        implements VideoPlayContract.VideoPlayModelContract {
    private static final String TAG = "LivePlayerModel";

    public LivePlayerModel(VideoPlayContract.VideoPlayPresenterContract presenter) {
        super(presenter);
    }

    @Override
    public void getRelationShip(int anchor_id) {
        // Looks up the anchor's user record and passes its attention status to showFollowStatus; a
        // failure is only logged, so the presenter is not told.
        ApiHelper.getUserInfo(anchor_id, new ApiHelper.ResultCallback<SimpleUser>() {
            @Override
            public void onSuccess(SimpleUser simpleUser) {
                if (mPresenter != null) mPresenter.showFollowStatus(simpleUser.getAttetion_status());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.logInfo("devtag", msg);
            }
        });
    }

    @Override
    public void requestAccountInfo() {
        // No callback is passed, so this method does not observe whether the refresh succeeded.
        AccountHelper.refreshAccount(null);
    }

    @Override
    public void requestShareText(final String shareType, String streamId, int uid) {
        // An empty stream id or a uid of 0 returns before any request, and the presenter receives
        // no share call.
        if (TextUtils.isEmpty(streamId) || uid == 0) return;
        // Each recognized share type maps to a platform code from 1 to 5; any other string, even
        // one differing only in letter case, falls to 0 and is still sent.
        int platform;
        switch (shareType) {
            case "Wechat":
                platform = 2;
                break;
            case "WechatMoments":
                platform = 3;
                break;
            case "SinaWeibo":
                platform = 1;
                break;
            case "QQ":
                platform = 4;
                break;
            case "QZone":
                platform = 5;
                break;
            default:
                platform = 0;
                break;
        }
        new ApiClient.RequestBuilder().setUrl(ApiUrls.liveShare)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", uid)
                .addParam("platfrom", platform)
                .build().getWithQuery(new JsonCallback<ResultData<ShareInfoBean>>() {
                    @Override
                    public void onSuccess(ResultData<ShareInfoBean> resultData, String msg, int code) {
                        // Only a response code of 0 reaches share, and the call carries the same
                        // shareType the request was made for.
                        if (resultData.getCode() == 0 && mPresenter != null) {
                            mPresenter.share(shareType, resultData.getData());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failed request shows a toast and does not notify the presenter.
                        ToastUtils.showToast("获取分享文案失败");
                    }
                });
    }

    /**
     * Shows the chest only when the response has a treasure with a non-null URL. A null body, a
     * null treasure, a null URL or a failed request all call mPresenter.onNoTreasureChest().
     */
    public void requestChestIsOpen(final String stream_id) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.treasureData)
                .addParam("stream_id", stream_id)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ChestTreasure>>() {
                    @Override
                    public void onSuccess(ResultData<ChestTreasure> resultData, String msg, int code) {
                        if (resultData != null) {
                            ChestTreasure treasure = resultData.getData();
                            if (treasure != null && treasure.getTreasureUrl() != null) {
                                if (null != mPresenter) {
                                    mPresenter.showTreasureChest(treasure);
                                }
                            } else {
                                if (null != mPresenter) {
                                    mPresenter.onNoTreasureChest();
                                }
                            }
                        } else {
                            if (null != mPresenter) {
                                mPresenter.onNoTreasureChest();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (null != mPresenter) {
                            mPresenter.onNoTreasureChest();
                        }
                    }
                });
    }

    @Override
    public void upDateUserData() {
        AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
            @Override
            public void onResult(boolean success) {
                // Only a successful refresh posts the indexed event with key 22 and an empty
                // string; a failed refresh posts nothing.
                if (success) {
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(22, ""));
                }
            }});
    }
}
