/*
 * Declares the quiz home requests: loading the page state, binding an invitation code, and loading
 * the quiz banner carousel, each answered through a callback.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;

public interface IQuestionHomeModel {
    //答题首页信息
    void httpQuestionhomeInfo(final DataCallback<QuestionHomeBean> callback);

    //绑定邀请码
    void httpBindInviteCode(String inviteCode, final DataCallback<InviteBean> callback);

    //获取 广告 结果页 答题页 复活卡广告 轮播
    void httpGetBanner(final ListCallback<Carousel> callback);
}
