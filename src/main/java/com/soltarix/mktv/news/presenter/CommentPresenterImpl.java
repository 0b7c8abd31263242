/*
 * Issues comment-related HTTP GET requests and reports their outcomes to the held CommentView.
 * Each method builds a request with ApiClient.RequestBuilder and sends its parameters as a query.
 * The asynchronous callback checks the inherited value field for null before delivering anything.
 * Each success callback branches on whether the response code is 0, and transport failures go to
 * onError with the failure code and text.
 */
package com.soltarix.mktv.news.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.news.model.CommentIsDeletedBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;

public class CommentPresenterImpl extends Holder<CommentContract.CommentView> implements CommentContract.CommentPresenter {

    public CommentPresenterImpl(CommentContract.CommentView value) {
        super(value);
    }

    /**
     * Asks the server whether one comment is deleted, identifying it by video, commenter uid and
     * the two creation-time fields.
     */
    public void checkCommentDeleted(String videoId, int toUid, int createTime, int commentTimeUsec) {
        new ApiClient.RequestBuilder()
                .addParam("short_video_id", videoId)
                .addParam("comment_uid", toUid)
                .addParam("comment_create_time", createTime)
                .addParam("comment_create_time_usec", commentTimeUsec)
                .setUrl(ApiUrls.shortVideoCommentIsDeleted)
                .build()
                .getWithQuery(new JsonCallback<ResultData<CommentIsDeletedBean>>() {
                    @Override
                    public void onSuccess(ResultData<CommentIsDeletedBean> data, String message, int code) {
                        if (value != null) {
                            // With code 0, a deleted value of 0 reports false and any other value
                            // reports true; a non-zero code forwards the server's code and message
                            // to onError.
                            if (data.getCode() == 0) {
                                int deleted = data.getData().getDeleted();
                                if (deleted == 0) {
                                    value.onDeleteChecked(false);
                                } else {
                                    value.onDeleteChecked(true);
                                }
                            } else {
                                value.onError(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        if (value != null) {
                            value.onError(errorCode, error);
                        }
                    }
                });
    }

    /**
     * Sends the video id and anchor id to the short-video watch endpoint, with anchorId added as
     * an int.
     */
    public void followAnchor(String videoId, int anchorId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoWatchV2)
                .addParam("short_video_id", videoId)
                .addParam("anchor_id", anchorId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> data, String message, int code) {
                        if (value != null && data != null) {
                            // Code 0 calls onFollowResult(false) and any other code calls it with
                            // true; a null response body reports nothing at all.
                            if (data.getCode() == 0) {
                                value.onFollowResult(false);
                            } else {
                                value.onFollowResult(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        // Failures skip onFollowResult, so a view waiting on a follow result must
                        // also handle onError.
                        if (value != null) {
                            value.onError(errorCode, error);
                        }
                    }
                });
    }

    public void unfollowAnchor(String videoId, int anchorId) {
        // Unlike followAnchor, the anchor id is sent as a string and the builder's keep-data flag
        // is set.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoWatchInteraction)
                .addParam("short_video_id", videoId)
                .addParam("anchor_id", anchorId + "")
                .setKeepData(true)
                .build()
                .getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> data, String message, int code) {
                        if (value != null && data != null) {
                            // Same mapping as followAnchor: code 0 reports false, any other code
                            // true, and a null body reports nothing.
                            if (data.getCode() == 0) {
                                value.onUnfollowResult(false);
                            } else {
                                value.onUnfollowResult(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        if (value != null) {
                            value.onError(errorCode, error);
                        }
                    }
                });
    }

}
