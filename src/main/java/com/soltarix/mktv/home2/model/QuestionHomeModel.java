/*
 * Makes the quiz home requests: page state and banners via getWithQuery, and invitation-code
 * binding via post. Each call builds its own request and converts the ResultData envelope for the
 * caller's callback. Code 0 is success, and other codes are forwarded with the server's message.
 * The info and bind requests stay silent on a null envelope, while the banner request reports it
 * as a failure using this callback's code and message.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;

public class QuestionHomeModel implements IQuestionHomeModel {

    /**
     * http请求 答题首页信息
     *
     * @param callback 回调
     */
    @Override
    public void httpQuestionhomeInfo(final DataCallback<QuestionHomeBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizHomePage)
                .build()
                .getWithQuery(new JsonCallback<ResultData<QuestionHomeBean>>() {
                    @Override
                    public void onSuccess(ResultData<QuestionHomeBean> data, String msg, int code) {
                        // A null envelope produces no callback, so the caller hears nothing in
                        // that case.
                        if (null != callback && null != data) {
                            if (data.getCode() == 0) {
                                callback.onSuccess(data.getData());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (null != callback) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    /**
     * 绑定邀请码
     */
    @Override
    public void httpBindInviteCode(String inviteCode, final DataCallback<InviteBean> callback) {
        // inviteCode is sent as the invitation_code parameter of a post call without any null or
        // empty check. On code 0 the InviteBean carries the bind result and the card counts.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizInvitationCodeBind)
                .addParam("invitation_code", inviteCode)
                .build()
                .post(new JsonCallback<ResultData<InviteBean>>() {
                    @Override
                    public void onSuccess(ResultData<InviteBean> data, String msg, int code) {
                        if (null != callback && null != data) {
                            if (data.getCode() == 0) {
                                callback.onSuccess(data.getData());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (null != callback) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    /**
     * 获取 广告 结果页 答题页 复活卡广告 轮播
     *
     * @param callback 回调
     */
    @Override
    public void httpGetBanner(final ListCallback<Carousel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizBanners)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<Carousel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<Carousel>> data, String msg, int code) {
                        if (null != callback) {
                            if (null == data) {
                                // A null envelope reports this callback's code and msg, where
                                // HomeModel's banner request uses -1 instead.
                                callback.onFailure(code, msg);
                            } else if (data.getCode() == 0 && null != data.getData()) {
                                callback.onSuccess(data.getData().getList());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (null != callback) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }


}
