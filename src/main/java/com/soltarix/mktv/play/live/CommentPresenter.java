/*
 * Forwards comment actions for a video to a VideoPlayCommentModel and routes each answer back to
 * the CommentView held through Holder. Every public method makes one model call with an anonymous
 * callback. On success the callback goes to the matching view method; on failure it goes to
 * showCommentError with a fixed tag naming the request, so a single error handler can tell the
 * requests apart. Each callback checks the view reference for null before using it.
 */
package com.soltarix.mktv.play.live;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.play.model.CommentListResponse;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.model.CommentMsg;
import com.soltarix.mktv.play.model.VideoPlayCommentModel;

import java.util.List;

public class CommentPresenter extends Holder<CommentContract.CommentView> implements CommentContract.CommentPresenterContract {


    /**
     * Only assigned in the constructor, so each presenter works with its own model instance.
     */
    private VideoPlayCommentModel commentModel;

    public CommentPresenter(CommentContract.CommentView value) {
        super(value);
        commentModel = new VideoPlayCommentModel();
    }



    /**
     * index and limit go to the model unchanged, and the whole response is handed to
     * showNewCommentList.
     */
    public void loadNewComments(String videoId, int index, int limit) {
        commentModel.getNewCommentList(videoId, index, limit, new DataCallback<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse response) {
                if (value != null) value.showNewCommentList(response);
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null)
                    value.showCommentError("NEW_COMMENT_LIST", code, message);

            }
        });
    }


    /**
     * Same flow as loadNewComments, but for the hot list: the answer goes to showHotCommentList,
     * and a failure is tagged HOT_COMMENT_LIST.
     */
    public void loadHotComments(String videoId, int index, int limit) {
        commentModel.getHotCommentList(videoId, index, limit, new DataCallback<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse response) {
                if (value != null) value.showHotCommentList(response);
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null)
                    value.showCommentError("HOT_COMMENT_LIST", code, message);

            }
        });
    }


    public void likeComment(String id, int index, boolean state) {
        commentModel.likeComment(id, index, state, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // id, index and state are captured from the call and handed back with the server's
                // result, so the view learns which comment and which requested state the answer
                // belongs to.
                if (value != null) value.showLikeResult(id, index, state, result);
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null)
                    value.showCommentError("LIKE_COMMENT", code, message);

            }
        });
    }

    /**
     * The String parameter result carries the report reason; inside onSuccess the name result
     * refers to the Boolean from the callback instead.
     */
    public void reportComment(String id, int index, String result) {
        commentModel.reportComment(id, index, result, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (value != null) value.showReportResult(result);
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null)
                    value.showCommentError("REPORT_COMMENT", code, message);

            }
        });
    }

    /**
     * parentId is forwarded as given, and the view receives the comment returned by the model, not
     * the content string.
     */
    public void addComment(String videoId, String content, int parentId){
        commentModel.addComment(videoId, content, parentId, new DataCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel response) {
                if (value!=null)
                    value.showAddedComment(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null)
                    value.showCommentError("ADD_COMMENT", code, msg);

            }
        });
    }


    public void deleteComment(String id, int index) {
        commentModel.deleteComment(id, index, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (value != null) value.showDeleteResult(result);
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null)
                    value.showCommentError("DELETE_COMMENT", code, message);

            }
        });
    }



    /**
     * The same list passed in is handed to the view alongside the fetched comments, so the view
     * gets both.
     */
    public void loadCommentMsgs(List<CommentMsg> mCommentMsgs) {

        commentModel.getCommentMsgList(mCommentMsgs, new ListCallback<CommentModel>() {
            @Override
            public void onSuccess(List<CommentModel> list) {
                if (value != null)
                    value.showCommentMsgList(list, mCommentMsgs);
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null)
                    value.showCommentError("COMMENT_MSG_LIST", code, message);
            }
        });
    }

}
