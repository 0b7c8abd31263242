/*
 * Sends the playback screen's video actions (like, collect, share, report, collection list, watch
 * start and watch end) to the server and reports each outcome through a callback. Each method
 * builds one request from an ApiUrls endpoint plus parameters, sends it with post or getWithQuery,
 * and receives a ResultData through an anonymous JsonCallback. A response code of 0 counts as
 * success and becomes true, the data payload or its list; any other code, or a failure from the
 * client, goes to onFailure with that code and message. The class keeps no state, and with a null
 * callback the request is still sent but its result is dropped.
 */
package com.soltarix.mktv.play.model;

import android.util.Log;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.play.live.CollectContract;
import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * PlayVideo 的 Model 层，实现 CollectContract 的 CollectModelContract 接口
 */

public class PlayVideoModel implements CollectContract.CollectModelContract {

    /**
     * Posts a like change for streamId; cancel true is sent as cancel=1 and false as cancel=0. The
     * response data is never read, so success reaches the callback only as true.
     */
    @Override
    public void httpLikeVideo(String streamId, final boolean cancel, final DataCallback<Boolean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoLike)
                .addParam("stream_id", streamId)
                .addParam("cancel", cancel ? 1 : 0)
                .build()
                .post(new JsonCallback<ResultData>() {
                    @Override
                    public void onSuccess(ResultData resultData, String json, int rawData) {
                        if (callback != null) {
                            // A parsed body still counts as a failure unless its code is 0. A
                            // server code of, say, 5 reaches onFailure as 5 with the server's
                            // message, so callers get the same signature for server and client
                            // errors.
                            if (resultData.getCode() == 0) {
                                // The "dev" log line records the cancel flag and the raw JSON for
                                // both outcomes, which lets the sent flag be matched to the server
                                // reply.
                                Log.d("dev", "取消点赞 ？" + cancel + " 成功啦 " + json);
                                callback.onSuccess(true);
                            } else {
                                Log.d("dev", "取消点赞 ？" + cancel + " 失败啦 " + json);
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    // Errors raised by JsonCallback itself arrive here and are forwarded
                    // unchanged; the code and message come from the client, not from a ResultData.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            Log.d("dev", "取消点赞 ？" + cancel + " 失败啦 " + errorMsg);
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Same flow as httpLikeVideo but against the collect endpoint: cancel maps to 1 or 0, and code
     * 0 yields true.
     */
    @Override
    public void httpCollectVideo(String streamId, final boolean cancel, final DataCallback<Boolean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoCollect)
                .addParam("stream_id", streamId)
                .addParam("cancel", cancel ? 1 : 0)
                .build()
                .post(new JsonCallback<ResultData>() {
                    @Override
                    public void onSuccess(ResultData resultData, String json, int rawData) {
                        if (callback != null) {
                            if (resultData.getCode() == 0) {
                                Log.d("dev", "取消收藏 ？" + cancel + " 成功啦 " + json);
                                callback.onSuccess(true);
                            } else {
                                Log.d("dev", "取消收藏 ？" + cancel + " 失败啦 " + json);
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            Log.d("dev", "取消收藏 ？" + cancel + " 失败啦 " + errorMsg);
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Requests share data for streamId on the given platform number via getWithQuery. On code 0
     * the ShareInfoBean payload is handed to the callback exactly as parsed, without a null check.
     */
    @Override
    public void httpShareVideo(String streamId, int platform, final DataCallback<ShareInfoBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoShare)
                .addParam("stream_id", streamId)
                .addParam("platform", platform)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ShareInfoBean>>() {
                    @Override
                    public void onSuccess(ResultData<ShareInfoBean> resultData, String json, int rawData) {
                        if (callback != null) {
                            if (resultData.getCode() == 0) {
                                callback.onSuccess(resultData.getData());
                            } else {
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Posts the reason text for streamId. Only code 0 yields true; the response payload is
     * ignored.
     */
    @Override
    public void httpReportVideo(String streamId, String reason, final DataCallback<Boolean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoReport)
                .addParam("stream_id", streamId)
                .addParam("reason", reason)
                .build()
                .post(new JsonCallback<ResultData>() {
                    @Override
                    public void onSuccess(ResultData resultData, String json, int rawData) {
                        if (callback != null) {
                            if (resultData.getCode() == 0) {
                                callback.onSuccess(true);
                            } else {
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Fetches one slice of the collection list. limit and skip are forwarded unchanged as the
     * limit and skip parameters, and the client computes no paging.
     */
    @Override
    public void httpGetCollectList(int limit, int skip, final ListCallback<FeedModel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoCollectList)
                .addParam("limit", limit)
                .addParam("skip", skip)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<FeedModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<FeedModel>> resultData, String json, int rawData) {
                        if (callback != null) {
                            if (resultData.getCode() == 0) {
                                // Unwraps two levels, ResultData and then ListData, and passes the
                                // inner list to the callback as parsed.
                                callback.onSuccess(resultData.getData().getList());
                            } else {
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Starts a watch of streamId by querying the watch-start endpoint. On code 0 the parsed
     * FeedModel is returned through the callback.
     */
    public void httpWatchVideo(String streamId, final DataCallback<FeedModel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoWatchStart)
                .addParam("stream_id", streamId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> resultData, String json, int rawData) {
                        if (callback != null) {
                            if (resultData.getCode() == 0) {
                                callback.onSuccess(resultData.getData());
                            } else {
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Reports watchTime for streamId to the watch-end endpoint via getWithQuery. The value is sent
     * as given, with no unit conversion, and only code 0 yields true.
     */
    public void httpEndWatchVideo(String streamId, int watchTime, final DataCallback<Boolean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.videoWatchEnd)
                .addParam("stream_id", streamId)
                .addParam("watch_time", watchTime)
                .build()
                .getWithQuery(new JsonCallback<ResultData>() {
                    @Override
                    public void onSuccess(ResultData resultData, String json, int rawData) {
                        if (callback != null) {
                            if (resultData.getCode() == 0) {
                                callback.onSuccess(true);
                            } else {
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

}
