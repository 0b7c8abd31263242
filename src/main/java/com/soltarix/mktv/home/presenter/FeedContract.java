package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * Looking up the feed behind a banner (a live, a replay or a short video) before opening it.
 */
public class FeedContract {

    /**
     * FeedPresenter reports through onFeedLoaded and onFailure. The older home headers implement
     * those two; the topic header implements onItemClick and onError, which the defaults forward
     * to.
     */
    public interface FeedCallback {

        /**
         * The feed was found; streamId and anchorId are the values it was asked for.
         */
        default void onFeedLoaded(FeedModel feed, String streamId, int anchorId) {
            onItemClick(feed, streamId, anchorId);
        }

        default void onFailure(int code, String msg) {
            onError(code, msg);
        }

        default void onItemClick(FeedModel feedModel, String streamId, int anchorId) {
        }

        default void onError(int code, String msg) {
        }
    }
}
