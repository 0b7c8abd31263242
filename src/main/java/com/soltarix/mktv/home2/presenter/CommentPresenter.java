/*
 * Presenter for praising and posting comments. It delegates to ICommentModel and routes the
 * results to a CommentContract.CommentView held as value. A praise failure is shown as a toast. A
 * comment failure goes to the view through onCommentError and carries only the message. Successes
 * are forwarded only while value is non-null.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.home2.model.CommentModel;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.ICommentModel;
import com.soltarix.mktv.view.custom.ToastUtils;

/**
 * describe： 品论相关
 *
 */
public class CommentPresenter extends Holder<CommentContract.CommentView> {

    private ICommentModel commentModel;

    /**
     * Leaves both the view and commentModel unset. Only the one-argument constructor prepares
     * praiseComment and submitComment to run.
     */
    public CommentPresenter() {

    }

    public CommentPresenter(CommentContract.CommentView value) {
        super(value);
        commentModel = new CommentModel();
    }

    /**
     * 点赞评论
     *
     * @param commentUid
     * @param commentCreateTime
     * @param commentCreateTimeUsec
     */
    public void praiseComment(String shortVideoId, long commentUid, long commentCreateTime, long commentCreateTimeUsec) {
        // The three comment identifiers come from the row being praised. The response payload is
        // ignored, so only success or failure matters.
        commentModel.praiseComment(shortVideoId, commentUid, commentCreateTime, commentCreateTimeUsec, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (value != null) {
                    value.onPraiseSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Runs whether or not a view is attached. The view gets no failure callback for
                // praise, only the toast.
                ToastUtils.showMessage(msg);
            }
        });
    }


    /**
     * 评论
     *
     * @param shortVideoId
     * @param content
     * @param parentUid
     * @param parentCreateTime
     * @param parentCreateTimeUsec
     */
    public void submitComment(String shortVideoId, String content, long parentUid, long parentCreateTime, long parentCreateTimeUsec) {
        commentModel.httpComment(shortVideoId, content, parentUid, parentCreateTime, parentCreateTimeUsec,
                new DataCallback<CommentResult>() {
                    @Override
                    public void onSuccess(CommentResult result) {
                        if (value != null) {
                            value.onCommentSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The error code is dropped, and the view receives only the message text.
                        if (value != null) {
                            value.onCommentError(msg);
                        }
                    }
                });
    }

}
