/*
 * Declares the contracts for a viewer's actions on videos: liking, collecting, sharing, reporting
 * and paging through the collect list. CollectModelContract issues the requests, and each takes a
 * callback that carries back a list, a Boolean result or share info. The view interfaces declare
 * where those results and errors are shown. As the types stand, the model interface extends
 * ViewMarker and the view interfaces extend ActionMarker.
 */
package com.soltarix.mktv.play.live;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public interface CollectContract {


    interface CollectModelContract extends ViewMarker{

        /**
         * page and pageSize are passed through as given, and the matching items come back as
         * FeedModel values through the ListCallback.
         */
        void httpGetCollectList(int page, int pageSize, ListCallback<FeedModel> listCallback);

        void httpReportVideo(String videoId, String reason, DataCallback<Boolean> dataCallback);

        void httpShareVideo(String videoId, int type, DataCallback<ShareInfoBean> dataCallback);

        void httpLikeVideo(String videoId, boolean state, DataCallback<Boolean> dataCallback);

        void httpCollectVideo(String videoId, boolean state, DataCallback<Boolean> dataCallback);
    }

    interface CollectPresenterContract extends DataMarker{

        void watchVideo(String videoId);

        void endWatchVideo(String videoId, int time);
    }

    interface CollectListView extends ActionMarker{

        void showCollectList(List<FeedModel> models);

        void showShareInfo(ShareInfoBean shareInfoBean);

        void showCommentError(String type, int code, String msg);

        void showLikeState(boolean state);

        /**
         * Takes state before result, while showReportState below takes result before state, so
         * each caller must match the order of the method it calls.
         */
        void showCollectState(boolean state, boolean result);

        void showReportState(boolean result, boolean state);
    }

    interface CollectListPresenterContract extends DataMarker{

    }

    /**
     * The video actions a viewer takes: like, collect, share, report, and the collect list.
     */
    interface VideoActionContract extends DataMarker {

        void likeVideo(String videoId, boolean like);

        void collectVideo(String videoId, boolean collect);

        void shareVideo(String videoId, int shareType);

        void reportVideo(String videoId, String reason);

        void getCollectList(int page, int pageSize);
    }

    interface CollectView extends ActionMarker{

        void showCollectItem(FeedModel item);

        void showCommentError(String type, int code, String msg);
    }
}
