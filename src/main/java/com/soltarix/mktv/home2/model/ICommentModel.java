package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.callback.DataCallback;

/**
 * The caller supplies the endpoint url instead of the model fixing it. roomId is an int for the
 * list call but a long everywhere else.
 */
public interface ICommentModel {
    //获取评论列表
    void getCommentList(String url, int roomId, int page, final DataCallback<CommentBean> callback);

    //评论点赞
    void getCommentPraise(String url, long roomId, long commentId, long momentsId, final DataCallback<Object> callback);

    //评论
    void httpComment(String url, String content, long roomId, long commentId, long momentsId, final DataCallback<CommentResult> callback);

    //删除
    void httpCommentDelete(String url, long roomId, long commentId, long momentsId, final DataCallback<Object> callback);

    //举报
    void httpCommentReport(String url, long roomId, long commentId, long momentsId, String typeId, final DataCallback<Object> callback);
}
