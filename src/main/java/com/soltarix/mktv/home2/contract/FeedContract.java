/*
 * Declares the callbacks a feed screen implements: receive a feed list, an error code and message,
 * a status update for one item, and supply its Context.
 */
package com.soltarix.mktv.home2.contract;

import android.content.Context;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * 时间线协约接口
 *
 */

public class FeedContract {

    public interface FeedView {
        void showFeeds(List<FeedModel> feeds);

        void onFeedError(int code, String message);

        void onFeedItemUpdated(int status, FeedModel model);

        Context getContext();
    }

}
