/*
 * Listener receiving a loaded feed list, or an error code with its message.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public class FeedCallbacks {

    public interface FeedListener {
        void onFeedsLoaded(List<FeedModel> feeds);
        void onFeedsError(int code, String msg);
    }

}
