package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.callback.DataCallback;

/**
 * A comment is addressed by its video's id, its author's uid and its create time (seconds and
 * microseconds); a new comment names its parent the same way.
 */
public interface ICommentModel {
    //获取评论列表
    void getCommentList(String shortVideoId, int limit, int skip, final DataCallback<CommentBean> callback);

    //评论点赞
    void praiseComment(String shortVideoId, long commentUid, long commentCreateTime, long commentCreateTimeUsec, final DataCallback<Object> callback);

    //评论
    void httpComment(String shortVideoId, String content, long parentUid, long parentCreateTime, long parentCreateTimeUsec, final DataCallback<CommentResult> callback);

    //删除
    void httpCommentDelete(String shortVideoId, long commentUid, long commentCreateTime, long commentCreateTimeUsec, final DataCallback<Object> callback);

    //举报
    void httpCommentReport(String shortVideoId, long commentUid, long commentCreateTime, long commentCreateTimeUsec, String reason, final DataCallback<Object> callback);
}
