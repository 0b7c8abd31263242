/*
 * Fetches a stream's banner carousel and its related-video recommendations for the related-content
 * screen. Both methods send stream_id via getWithQuery and treat code 0 as success, sending other
 * codes and client errors to onFailure unchanged. With a null callback the result is dropped, and
 * the class keeps no state.
 */
package com.soltarix.mktv.play.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.play.live.RecommendContract;
import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * desc   : 相关推荐列表 的 model 层，实现 RecommendContract 的 RecommendModelContract 接口
 */

public class RelativeCommendModel implements RecommendContract.RecommendModelContract{

    /**
     * The response is parsed as a list of BannerInfo, but the callback is typed on Carousel, so a
     * conversion step sits between the two.
     */
    @Override
    public void httpBannerInfo(String streamId, final ListCallback<Carousel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoBanners)
                .addParam("stream_id", streamId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<BannerInfo>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<BannerInfo>> resultData, String json, int rawData) {
                        if (callback != null) {
                            if (resultData.getCode() == 0) {
                                // BannerInfo.toCarouselList turns the parsed banner list into
                                // Carousel items before delivery. Changing the banner JSON shape
                                // means updating BannerInfo, not the callback type.
                                callback.onSuccess(BannerInfo.toCarouselList(resultData.getData().getList()));
                            } else {
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Returns the recommended FeedModel list for streamId, unwrapped from ResultData and ListData
     * as parsed.
     */
    @Override
    public void httpRelativeRecommendList(String streamId, final ListCallback<FeedModel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoRecommend)
                .addParam("stream_id", streamId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<FeedModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<FeedModel>> resultData, String json, int rawData) {
                        if (callback != null) {
                            if (resultData.getCode() == 0) {
                                callback.onSuccess(resultData.getData().getList());
                            } else {
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }
}
