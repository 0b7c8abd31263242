/*
 * Declares the comment contracts; only CommentView has methods, which receive comment lists, added
 * comments, like, report and delete results, and errors tagged with a type string.
 */
package com.soltarix.mktv.play.live;

import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.play.model.CommentListResponse;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.model.CommentMsg;

import java.util.List;

public interface CommentContract {

    interface CommentModelContract extends ViewMarker {

    }

    interface CommentPresenterContract extends DataMarker {

    }

    interface CommentView extends ActionMarker {

        void showNewCommentList(CommentListResponse response);

        void showAddedComment(CommentModel comment);

        void showCommentError(String type, int code, String msg);

        /**
         * CommentPresenter passes the comment's index as type and echoes the requested like state
         * together with the server's success flag.
         */
        void showLikeResult(String commentId, int type, boolean like, boolean success);

        /**
         * Gets both the fetched comments and the message list they were requested for.
         */
        void showCommentMsgList(List<CommentModel> comments, List<CommentMsg> msgList);

        void showReportResult(boolean success);

        void showHotCommentList(CommentListResponse response);

        void showDeleteResult(boolean success);
    }
}
