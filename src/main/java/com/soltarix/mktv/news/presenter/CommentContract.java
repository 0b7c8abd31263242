/*
 * Groups the view callbacks and the presenter type for comment screens: CommentView receives
 * deletion-check, follow and unfollow results plus errors, and CommentPresenter adds nothing to
 * DataMarker.
 */
package com.soltarix.mktv.news.presenter;

import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;

public class CommentContract {

    public interface CommentView extends ActionMarker {
        void onDeleteChecked(boolean deleted);

        void onFollowResult(boolean success);

        void onUnfollowResult(boolean success);

        void onError(int errorCode, String error);
    }

    public interface CommentPresenter extends DataMarker {

    }
}
