/*
 * Connects a recommendation view to its model for one video: each request method passes a video id
 * to the model along with an anonymous callback. The callback forwards either the returned list or
 * the error to the view held in the inherited value field. Every callback checks the view for null
 * first, so a response with no view attached is dropped. Each error carries a fixed label naming
 * the request that failed.
 */
package com.soltarix.mktv.play.live;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.play.model.RelativeCommendModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.Holder;

import java.util.List;

public class RelativeCommendPresenter extends Holder<RecommendContract.RecommendView> implements RecommendContract.RecommendPresenterContract {

  private RecommendContract.RecommendModelContract model;

  public RelativeCommendPresenter(RecommendContract.RecommendView view) {
    super(view);

    // Each presenter creates its own model, so requests from two presenters share no model state.
    model = new RelativeCommendModel();
  }

  @Override
  public void getBannerInfo(String videoId) {
    model.httpBannerInfo(videoId, new ListCallback<Carousel>() {

      @Override
      public void onSuccess(List<Carousel> carouselList) {
        if (value != null) {
          value.showBanners(carouselList);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (value != null) {
          value.showRecommendError("GET_BANNER_INFO", code, message);
        }
      }

    });
  }

  @Override
  public void getRelativeRecommendList(String videoId) {
    // Works like the banner request. The result is a feed list shown through the
    // recommendation-list path, and errors use their own label.
    model.httpRelativeRecommendList(videoId, new ListCallback<FeedModel>() {

      @Override
      public void onSuccess(List<FeedModel> modelList) {
        if (value != null) {
          value.showRecommendList(modelList);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (value != null) {
          value.showRecommendError("GET_RELATIVE_RECOMMEND_LIST", code, message);
        }
      }

    });
  }

}
