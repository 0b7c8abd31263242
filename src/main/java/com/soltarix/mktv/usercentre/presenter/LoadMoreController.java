package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.play.model.User;
import com.soltarix.mktv.play.model.Video;

import java.util.List;

/**
 * The contract between RelationPresenter and the screens of a user's page (the page itself and
 * its header): the pages of videos, the user with its relation, the result of a follow or
 * unfollow, and a failed request.
 */
public final class LoadMoreController {

    private LoadMoreController() {
    }

    public interface RelationView {

        /**
         * One page of the user's videos, empty when there are no more.
         */
        void onVideosLoaded(List<Video> videos);

        /**
         * The user, with the relation of the signed-in user to them (0 none, 1 they follow me,
         * 2 I follow them, 3 both).
         */
        void onUserLoaded(User user);

        /**
         * type 1 after a follow, 0 after an unfollow; relation is the new relation.
         */
        void onRelationResult(int type, int relation);

        void onError(int code, String info);
    }
}
