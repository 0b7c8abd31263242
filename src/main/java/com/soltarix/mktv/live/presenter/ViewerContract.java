/*
 * Declares the contracts for acting on one viewer. The model makes asynchronous calls to fetch,
 * follow, unfollow, gag, remove a gag from, or report a user, and each call reports back through a
 * DataCallback. The view shows each outcome, or an error code and message. ViewerPresenter pairs
 * each model call with one view method.
 */
package com.soltarix.mktv.live.presenter;

import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.usercentre.model.SimpleUser;

public class ViewerContract {
    public interface ViewerView extends ActionMarker {
        void showAttentionStatus(int status);
        void onReportSuccess();
        void onGagSuccess();
        void onRemoveGagSuccess();
        void showUserInfo(SimpleUser user);
        void showError(int code, String message);
    }
    public interface ViewerPresenterBase extends DataMarker {

    }
    public interface ViewerModel extends ViewMarker {
        void getUserInfo(int userId, DataCallback<SimpleUser> callback);
        /**
         * Follow and unfollow both answer with a SimpleUser, whose attention status the presenter
         * shows.
         */
        void followUser(int userId, DataCallback<SimpleUser> callback);
        void unfollowUser(int userId, DataCallback<SimpleUser> callback);
        void gagViewer(String roomId, int userId, DataCallback<Object> callback);
        void removeGagViewer(String roomId, int userId, DataCallback<Object> callback);
        void reportUser(int userId, String reason, DataCallback<Object> callback);
    }
}
