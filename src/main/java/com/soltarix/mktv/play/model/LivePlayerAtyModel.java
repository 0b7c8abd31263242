/*
 * Runs two cloud-function requests for the live player screen and reports the outcomes to the
 * presenter passed to the constructor. The first takes a video id, asks whether a treasure chest
 * is available, and calls either onTreasureReceived or onNoTreasure. The second refreshes the
 * logged-in user's account, saves it through WalletUtil and posts USER_INFO_UPDATED on the default
 * EventBus. Both requests are enqueued, so their results arrive through callbacks, not return
 * values.
 */
package com.soltarix.mktv.play.model;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.ApiRequest;
import com.soltarix.mktv.api.model.AccountBean;
import com.soltarix.mktv.api.model.LoginUser;
import com.soltarix.mktv.backpack.model.bean.Result;
import com.soltarix.mktv.common.base.BasePresenter;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.util.WalletUtil;
import com.soltarix.mktv.login.manager.AccountManager;
import com.soltarix.mktv.play.presenter.inter.ILivePlayerPresenter;
import com.soltarix.mktv.play.model.inter.ILivePlayerModel;

import org.greenrobot.eventbus.EventBus;

public class LivePlayerAtyModel extends BasePresenter<ILivePlayerPresenter> implements ILivePlayerModel{

    public LivePlayerAtyModel(ILivePlayerPresenter mPresenter) {
        super(mPresenter);
    }

    @Override
    public void requestChestIsOpen(String videoId) {
        // The video id is the only parameter sent to the viewer-entrance function.
        ApiRequest request = new ApiRequest.RequestBuilder().url("https://api.leancloud.cn/1.1/functions/v1_m_viewer_entrance").param("videoId", videoId).build();
        request.enqueue(new ApiCallback<Result<PlayerResult>>() {
            @Override
            public void onSuccess(Result<PlayerResult> result, String msg, int code) {
                // A null result, a null PlayerResult and a null treasure all lead to onNoTreasure,
                // so each path here ends in exactly one presenter call.
                if (result != null) {
                    PlayerResult playerResult = result.getResult();
                    if (playerResult != null) {
                        ChestTreasure treasure = playerResult.getTreasure();
                        if (treasure != null) {
                            mPresenter.onTreasureReceived(treasure);
                        }else{
                            mPresenter.onNoTreasure();
                        }
                    }else{
                        mPresenter.onNoTreasure();
                    }
                }else{
                    mPresenter.onNoTreasure();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request is reported the same way as a response with no treasure.
                mPresenter.onNoTreasure();
            }
        });
    }

    @Override
    public void upDateUserData() {
        LoginUser user = AccountManager.getLoginUser();
        // With nobody logged in, or a user without an object id, no request is sent and no event
        // is posted.
        if ((user == null) || TextUtils.isEmpty(user.getObjectId())){
            return;
        }
        ApiRequest request = new ApiRequest.RequestBuilder().url("https://api.leancloud.cn/1.1/functions/v1_m_2_account_info")
                .param("userId", AccountManager.getLoginUser().getObjectId())
                .build();
        request.enqueue(new ApiCallback<Result<AccountBean>>() {
            @Override
            public void onSuccess(Result<AccountBean> result, String msg, int code) {
                AccountBean mAccountBean = result.getResult();
                // The account is saved before the event is posted, so it is already stored when
                // USER_INFO_UPDATED listeners run.
                WalletUtil.saveAccount(App.getContext(), mAccountBean);
                //更新完用户信息，发出通知
                EventBus.getDefault().post(new EventCodes.Event<>(EventCodes.USER_INFO_UPDATED, ""));
            }

            // Failures are ignored: nothing is saved and no event is posted.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
