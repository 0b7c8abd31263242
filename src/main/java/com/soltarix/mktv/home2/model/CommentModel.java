/*
 * Client-side model for short-video comments: it fetches a page of comments, praises, deletes and
 * reports a comment, and posts a new comment or reply. Each method builds one request through
 * ApiClient.RequestBuilder and wraps the response in a ResultData envelope. A server code of 0
 * hands getData() to DataCallback.onSuccess, and any other code goes to onFailure with the
 * server's code and message. Transport failures are passed through unchanged. The class keeps no
 * state, so calls are independent and can run in any order.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.request.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentModel implements ICommentModel {


    /**
     * Pages through a video's comments, with limit as the page size and skip as the number already
     * loaded. For example, limit 20 and skip 40 asks for the third page. The parameters go in the
     * query string of a GET.
     */
    @Override
    public void getCommentList(String shortVideoId,int limit,int skip, final DataCallback<CommentBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoCommentList)
                .addParam("short_video_id",shortVideoId)
                .addParam("limit",limit)
                .addParam("skip",skip)
                .build()
                .getWithQuery(new JsonCallback<ResultData<CommentBean>>() {
                    @Override
                    public void onSuccess(ResultData<CommentBean> data, String msg, int code) {
                        // When the envelope itself is null, neither onSuccess nor onFailure is
                        // called. A null callback discards the result.
                        if (callback != null && data != null) {
                            // Code 0 is the only success value, and every other code is reported
                            // through onFailure even though the HTTP call succeeded.
                            if (data.getCode() == 0)
                                callback.onSuccess(data.getData());
                            else callback.onFailure(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Network or parsing failures arrive here with the transport's code and
                        // message rather than a server business code.
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }


    /**
     * Praises one comment on the given video, POSTing the comment's uid together with its two
     * create-time values. CommentShortBean carries the same three values for each listed comment.
     */
    @Override
    public void praiseComment(String shortVideoId, long commentUid, long commentCreateTime, long commentCreateTimeUsec, final DataCallback<Object> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoCommentPraise)
                .addParam("short_video_id", shortVideoId)
                .addParam("comment_uid", commentUid)
                .addParam("comment_create_time", commentCreateTime)
                .addParam("comment_create_time_usec", commentCreateTimeUsec)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String msg, int code) {
                        if (callback != null && data != null) {
                            if (data.getCode() == 0) callback.onSuccess(data.getData());
                            else callback.onFailure(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    @Override
    public void httpCommentDelete(String shortVideoId, long commentUid, long commentCreateTime, long commentCreateTimeUsec, final DataCallback<Object> callback) {
        // Unlike the other calls, the delete parameters are collected in a map and turned into a
        // query string appended to the URL. The PATCH request itself is built with no addParam
        // values.
        Map<String, Object> params = new HashMap<>();
        params.put("short_video_id", shortVideoId);
        params.put("comment_uid", commentUid);
        params.put("comment_create_time", commentCreateTime);
        params.put("comment_create_time_usec", commentCreateTimeUsec);

        // The comment endpoint plus the query string built above form the full URL. Each key and
        // value in the map ends up in that string.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoComment + RequestUtils.toQueryString(params))
                .build()
                .patch(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String msg, int code) {
                        if (callback != null && data != null) {
                            if (data.getCode() == 0)callback.onSuccess(data.getData());
                            else callback.onFailure(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) callback.onFailure(code, msg);
                    }
                });
    }


    /**
     * Reports a comment, addressed by the same four identifiers as praise and delete, and adds a
     * free-text reason to the POST.
     */
    @Override
    public void httpCommentReport(String shortVideoId, long commentUid, long commentCreateTime, long commentCreateTimeUsec, String reason, final DataCallback<Object> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoCommentReport)
                .addParam("short_video_id", shortVideoId)
                .addParam("comment_uid", commentUid)
                .addParam("comment_create_time", commentCreateTime)
                .addParam("comment_create_time_usec", commentCreateTimeUsec)
                .addParam("reason",reason)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String msg, int code) {
                        if (callback != null && data != null) {
                            if (data.getCode() == 0)
                                callback.onSuccess(data.getData());
                            else
                                callback.onFailure(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * Posts a comment on a video, where the parent_* values name the comment being replied to. The
     * response body is parsed into a CommentResult, whose hit_bad_word flag is the only data
     * returned.
     */
    @Override
    public void httpComment(String shortVideoId, String content, long parentUid, long parentCreateTime, long parentCreateTimeUsec, final DataCallback<CommentResult> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoCommentAlt)
                .addParam("short_video_id",shortVideoId)
                .addParam("content",content)
                .addParam("parent_uid",parentUid)
                .addParam("parent_create_time",parentCreateTime)
                .addParam("parent_create_time_usec",parentCreateTimeUsec)
                .build()
                .post(new JsonCallback<ResultData<CommentResult>>() {
                    @Override
                    public void onSuccess(ResultData<CommentResult> data, String msg, int code) {
                        if (callback != null && data != null) {
                            if (data.getCode() == 0)
                                callback.onSuccess(data.getData());
                            else
                                callback.onFailure(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }
}
