/*
 * Issues two independent GET requests through ApiClient and turns each response into calls on one
 * CarouselCallback. Both handlers follow the same pattern: nothing happens once the callback is
 * gone, a result with code 0 is delivered, and a result with another code, a missing result or a
 * transport error goes to onFailure. load() only starts the banner request; the creator request
 * runs only when loadRecommendUsers is called.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;

/**
 * Loads the short-video banners (shortVideoBannerList) and the recommended creators
 * (shortVideoRecommendList). Only code 0 counts as success; anything else reaches onFailure with
 * the server's code and message.
 */
public class CarouselPresenter {

    /**
     * Set to null by release, which turns any response still in flight into a no-op instead of a
     * call on a view that is gone; the requests themselves are not cancelled.
     */
    private CarouselContract.CarouselCallback callback;

    public CarouselPresenter(CarouselContract.CarouselCallback callback) {
        this.callback = callback;
    }

    public void load() {
        loadBanners();
    }

    public void loadBanners() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoBannerList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<Carousel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<Carousel>> result, String rawData, int code) {
                        if (callback == null) {
                            return;
                        }
                        if (result != null && result.getCode() == 0) {
                            // A successful reply without data passes null to onCarouselsLoaded, so
                            // the callback has to accept a null list.
                            callback.onCarouselsLoaded(result.getData() == null ? null : result.getData().getList());
                        } else if (result != null) {
                            callback.onFailure(result.getCode(), result.getMessage());
                        } else {
                            // There is no parsed result here, so the HTTP-level code and the raw
                            // body text stand in for the server's code and message.
                            callback.onFailure(code, rawData);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    public void loadRecommendUsers() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoRecommendList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ShortVideoRecommendModel>>() {
                    @Override
                    public void onSuccess(ResultData<ShortVideoRecommendModel> result, String rawData, int code) {
                        if (callback == null) {
                            return;
                        }
                        if (result != null && result.getCode() == 0) {
                            // As with the banners, the data may be null here and is passed on
                            // unchanged.
                            callback.onRecommendUsersLoaded(result.getData());
                        } else if (result != null) {
                            callback.onFailure(result.getCode(), result.getMessage());
                        } else {
                            callback.onFailure(code, rawData);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    public void release() {
        callback = null;
    }
}
