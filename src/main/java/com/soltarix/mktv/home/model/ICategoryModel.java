/*
 * Defines the category-screen data calls, a filtered, paged live list and one stream's status,
 * which deliver their results through callbacks, not return values.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.play.model.remodel.FeedModel;

public interface ICategoryModel {

    /**
     * 按筛选条件分页获取直播列表
     */
    void getLiveList(String category_key, int limit, int offset, ListCallback<FeedModel> callback);

    /**
     * 查询直播状态
     */
    void getVideoStatus(FeedModel model, DataCallback<Integer> callback);
}
