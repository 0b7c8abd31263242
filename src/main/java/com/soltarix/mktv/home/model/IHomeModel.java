/*
 * Defines the home-screen data calls: category entries, banner items and a viewer's entry into a
 * stream. Results arrive through callbacks; HomeModel always returns null from loadCategoryData.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.home2.model.LiveCategoryMultiEntry;

import java.util.List;

public interface IHomeModel {

    /**
     * 获取直播首页分类数据
     */
    List<LiveCategory> loadCategoryData(ListCallback<LiveCategoryMultiEntry> callback);

    /**
     * 获取轮播图数据
     * @param callback
     */
    void loadBannerData(ListCallback<Carousel> callback);

    /**
     * 按流ID和主播ID获取直播信息
     */
    void getVideoById(String streamId, int anchorId, DataCallback<ViewLiveModel> callback);
}
