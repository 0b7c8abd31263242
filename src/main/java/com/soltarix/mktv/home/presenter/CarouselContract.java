package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;

import java.util.List;

/**
 * The short-video banner and the recommended creators shown above the short-video lists.
 */
public class CarouselContract {

    /**
     * CarouselPresenter reports through onCarouselsLoaded, onFailure and onRecommendUsersLoaded.
     * The older home header implements those; the topic header implements onError and onRecommend,
     * which the defaults forward to.
     */
    public interface CarouselCallback {

        void onCarouselsLoaded(List<Carousel> carousels);

        default void onFailure(int code, String msg) {
            onError(code, msg);
        }

        default void onRecommendUsersLoaded(ShortVideoRecommendModel model) {
            onRecommend(model);
        }

        default void onError(int code, String msg) {
        }

        default void onRecommend(ShortVideoRecommendModel model) {
        }
    }
}
