/*
 * Wraps each comment operation for a video stream in one HTTP request built with
 * ApiClient.RequestBuilder, and every request carries the video id as stream_id. Each method
 * registers a JsonCallback that unwraps the ResultData envelope and reports to the caller's
 * DataCallback or ListCallback, so results arrive asynchronously and nothing is returned directly.
 * The class keeps no fields, so calls do not depend on one another. Listing, adding and deleting
 * share one URL and differ only in the HTTP verb, while the message lookup also filters the
 * server's list before handing it on.
 */
package com.soltarix.mktv.play.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.play.live.CommentContract;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayCommentModel implements CommentContract.CommentModelContract {

    /**
     * Passes type 1 to getComments; limit and offset go out unchanged, offset under the name skip.
     */
    public void getNewCommentList(String videoId, int limit, int offset, DataCallback<CommentListResponse> callback) {
        getComments(videoId, 1, limit, offset, callback);
    }

    /**
     * Same request as getNewCommentList except for type 2.
     */
    public void getHotCommentList(String videoId, int limit, int offset, DataCallback<CommentListResponse> callback) {
        getComments(videoId, 2, limit, offset, callback);
    }

    /**
     * isCancel is sent as cancel=1 or cancel=0, so one endpoint both sets and clears a like; on
     * success the callback only receives true, not the resulting like state.
     */
    public void likeComment(String videoId, int commentId, boolean isCancel, DataCallback<Boolean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoCommentsLike)
                .addParam("stream_id", videoId)
                .addParam("comment_id", commentId)
                .addParam("cancel",(isCancel ? 1 : 0))
                .build()
                .post(new JsonCallback<ResultData>() {
                    @Override
                    public void onSuccess(ResultData data, String msg, int errCode) {
                        // A null callback still lets the request go out; only the outcome is
                        // dropped.
                        if (callback != null) {
                            // Only an envelope code of 0 counts as success; any other code goes to
                            // onFailure with the server's message, so callers see server errors
                            // and request failures through the same method.
                            if (data.getCode() == 0) {
                                callback.onSuccess(true);
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (callback != null) {
                            // Failures reported by JsonCallback pass through with their code and
                            // message unchanged.
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * The reason text is forwarded as given, alongside the comment id.
     */
    public void reportComment(String videoId, int commentId, String reason, DataCallback<Boolean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoCommentsReport)
                .addParam("stream_id", videoId)
                .addParam("comment_id", commentId)
                .addParam("reason", reason)
                .build()
                .post(new JsonCallback<ResultData>() {
                    @Override
                    public void onSuccess(ResultData data, String msg, int errCode) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                callback.onSuccess(true);
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * pid is forwarded unchanged. On success the caller receives the CommentModel parsed from the
     * envelope's data field, not one built from these arguments.
     */
    public void addComment(String videoId, String content, int pid, DataCallback<CommentModel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoComments)
                .addParam("stream_id", videoId)
                .addParam("content", content)
                .addParam("pid", pid)
                .build()
                .post(new JsonCallback<ResultData<CommentModel>>() {
                    @Override
                    public void onSuccess(ResultData<CommentModel> data, String msg, int errCode) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                callback.onSuccess(data.getData());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Deletion uses PATCH on the same videoComments URL that addComment posts to and getComments
     * reads from, so the verb alone selects the operation.
     */
    public void deleteComment(String videoId, int commentId, DataCallback<Boolean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoComments)
                .addParam("stream_id", videoId)
                .addParam("comment_id", commentId)
                .build()
                .patch(new JsonCallback<ResultData>() {
                    @Override
                    public void onSuccess(ResultData data, String msg, int errCode) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                callback.onSuccess(true);
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * The whole msgs list goes out as the ids parameter and is captured as final so the response
     * can be filtered against it.
     */
    public void getCommentMsgList(final List<CommentMsg> msgs, final ListCallback<CommentModel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoCommentsMessageList)
                .addParam("ids", msgs)
                .build()
                .post(new JsonCallback<ResultData<ListData<CommentModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<CommentModel>> data, String msg, int errCode) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                // Filtering runs only on a code-0 response, and it edits the list
                                // taken from the envelope.
                                List<CommentModel> filterList = filter(msgs, data.getData().getList());
                                callback.onSuccess(filterList);
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
    }

    // Drops deleted comments that a message of type 1 refers to.
    private List<CommentModel> filter(List<CommentMsg> messages, List<CommentModel> comments) {
        List<CommentModel> commentModels = null;
        // A list size is never negative, so only the null checks decide the branch; if either list
        // is null the caller gets a new empty list instead of null.
        if (messages != null && comments != null && messages.size() >= 0 && comments.size() >= 0) {
            for (int index = 0; index < comments.size(); index++) {
                CommentModel item = comments.get(index);
                CommentMsg tempMsg = null;
                for (int i = 0; i < messages.size(); i++) {
                    CommentMsg msg = messages.get(i);
                    // A comment is dropped only when three conditions hold together: some message
                    // carries its comment id, that message is of type TYPE_REPLY, and the
                    // comment's deleted value is positive. A deleted comment with no such message
                    // stays.
                    if (msg != null && msg.getCommentId() == item.getCommentId() && msg.getMsgType() == CommentMsg.TYPE_REPLY && item.getDeleted() > 0) {
                        tempMsg = msg;
                        break;
                    }
                }
                if (tempMsg != null) {
                    // Removing shifts later entries left, so index is stepped back to examine the
                    // same slot again. For example, with comments [id 5 deleted, id 6] and a reply
                    // message for 5, index goes from 0 to -1, the loop's ++ brings it back to 0,
                    // and id 6 is checked there.
                    comments.remove(index--);
                }
            }
            // Returns the same list object that was passed in, now mutated, not a copy.
            commentModels = comments;
        } else {
            commentModels = new ArrayList<>();
        }

        return commentModels;
    }

    /**
     * Shared by the new and hot listings; indexType picks the list through the type parameter, and
     * this is the only request in the class sent with getWithQuery.
     */
    private void getComments(String videoId, int indexType, int limit, int offset, DataCallback<CommentListResponse> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoComments)
                .addParam("stream_id", videoId)
                .addParam("type", indexType)
                .addParam("limit", limit)
                .addParam("skip", offset)
                .build()
                .getWithQuery(new JsonCallback<ResultData<CommentListResponse>>() {
                    @Override
                    public void onSuccess(ResultData<CommentListResponse> data, String msg, int errCode) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                callback.onSuccess(data.getData());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
    }

}
