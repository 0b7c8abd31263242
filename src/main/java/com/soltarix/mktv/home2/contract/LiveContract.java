/*
 * Defines the live-page contract. A presenter fetches the live category list and banners, and
 * looks up the status of one feed item. A view displays each result, reports errors with a method
 * name, code and message, and supplies a Context. A listener triggers each of the three loads.
 */
package com.soltarix.mktv.home2.contract;

import android.content.Context;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.home2.model.LiveCategoryMultiEntry;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * 首页协约接口
 *
 */

public class LiveContract {

    public interface LivePresenter extends ViewMarker {

        void httpLiveListInfo(ListCallback<LiveCategoryMultiEntry> callback);

        void httpLiveBannerInfo(ListCallback<Carousel> callback);

        /**
         * Unlike the two list requests, this takes the FeedModel to check and answers with one
         * Integer, matching showVideoStatus(int, FeedModel) and loadVideoStatus(FeedModel).
         */
        void httpGetVideoStatus(FeedModel feedModel, final DataCallback<Integer> callback);
    }

    public interface LiveView extends ActionMarker {

        void showBanners(List<Carousel> carousels);

        void showStatusMessage(String method, int code, String message);

        void showLiveList(List<LiveCategoryMultiEntry> liveCategoryEntries);

        void showVideoStatus(int status, FeedModel model);

        Context getContext();
    }

    public interface LiveListener extends DataMarker {
        void loadBanners();

        void loadLiveList();

        void loadVideoStatus(FeedModel feedModel);
    }
}
