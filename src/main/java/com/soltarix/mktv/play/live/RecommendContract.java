/*
 * Declares the recommendation contracts for a video. The model fetches related FeedModel items and
 * Carousel banners through list callbacks, the presenter starts both requests by video id, and the
 * view shows the results or an error tagged by type.
 */
package com.soltarix.mktv.play.live;

import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public interface RecommendContract {

    interface RecommendModelContract extends ViewMarker{

        /**
         * Takes a uids string, while the presenter's getRelativeRecommendList takes a videoId.
         */
        void httpRelativeRecommendList(String uids, ListCallback<FeedModel> listCallback);

        void httpBannerInfo(String uid, ListCallback<Carousel> listCallback);
    }

    interface RecommendPresenterContract extends DataMarker{

        void getBannerInfo(String videoId);

        void getRelativeRecommendList(String videoId);
    }

    interface RecommendView extends ActionMarker{

        void showBanners(List<Carousel> models);

        void showRecommendList(List<FeedModel> fromArray);

        void showRecommendError(String type, int code, String msg);
    }

}
