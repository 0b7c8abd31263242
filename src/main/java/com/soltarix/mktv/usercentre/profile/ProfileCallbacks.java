/*
 * Declares the listeners for a user profile screen: profile, follow state, replay pages and
 * totals, and errors. FeedProfileListener adds delivery of one fetched feed item.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;

public interface ProfileCallbacks {

    interface ProfileListener {
        void onProfileLoaded(SimpleUser profile);
        void onFollowChanged(int follow, int status);
        void onReplaysLoaded(ReplayModel model, boolean loadMore);
        void onProfileError(int code, String message);
        void onReplayTotal(int total);
    }

    interface FeedProfileListener extends ProfileListener {
        void onFeedFetched(FeedModel model);
    }
}
