/*
 * Callbacks the comment screen implements so CommentPresenter can report a praise success, a
 * posted comment with its CommentResult, and a comment error message.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.home2.model.CommentResult;

public class CommentContract {


    public interface CommentView {

        /**
         * 点赞成功
         */
        void onPraiseSuccess();

        /**
         * 评论成功
         *
         * @param result
         */
        void onCommentSuccess(CommentResult result);

        /**
         * 评论失败
         *
         * @param msg
         */
        void onCommentError(String msg);
    }
}
