/*
 * Declares the two paged short-video feed requests; each takes skip and skipFlag and delivers one
 * HomeVideoBean page asynchronously.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.callback.DataCallback;

public interface IHomeVideoModel {
    //首页视频关注-刷新
    void getAttentionList(int skip, int skipFlag, final DataCallback<HomeVideoBean> callback);

    //首页视频精选-刷新
    void getChoiceList(int skip, int skipFlag, final DataCallback<HomeVideoBean> callback);
}
