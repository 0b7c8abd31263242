/*
 * Sends a viewer's profile, follow, unfollow, gag, ungag and report requests to the server and
 * reports each outcome through a DataCallback. Each method builds one request with
 * ApiClient.RequestBuilder (parameters, then URL, then build) and sends it with the verb that
 * endpoint takes. Each then handles the reply the same way: a body whose code is 0 passes its data
 * to onSuccess, any other body code goes to onFailure with that code and message, and a transport
 * failure is forwarded unchanged. A null callback is allowed; the request is still sent and its
 * outcome is dropped. No state is kept between calls.
 */
package com.soltarix.mktv.live.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.live.presenter.ViewerContract;
import com.soltarix.mktv.usercentre.model.SimpleUser;

/**
 * 观众基本Model
 */
public class ViewerInfoModel implements ViewerContract.ViewerModel {

    @Override
    public void getUserInfo(int uid, final DataCallback<SimpleUser> callback) {
        new ApiClient.RequestBuilder()
                .addParam("uid", uid)
                .setUrl(ApiUrls.userInfoSimple)
                .build()
                .getWithQuery(new JsonCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> result, String message, int code) {
                        if (callback != null) {
                            // Example: a reply with code 0 delivers its SimpleUser, while a reply
                            // with code 1 and a message is reported as onFailure(1, message), even
                            // though the call itself succeeded.
                            if (result.getCode() == 0) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(code, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void followUser(int uid, final DataCallback<SimpleUser> callback) {
        new ApiClient.RequestBuilder()
                .addParam("f_uid", uid)
                .setUrl(ApiUrls.friendAdd)
                .build()
                .post(new JsonCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> data, String message, int code) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                callback.onSuccess(data.getData());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(code, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void unfollowUser(int uid, final DataCallback<SimpleUser> callback) {
        new ApiClient.RequestBuilder()
                .addParam("f_uid", uid)
                .setUrl(ApiUrls.friendDel)
                .build()
                .patch(new JsonCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> data, String message, int code) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                callback.onSuccess(data.getData());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(code, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void gagViewer(String streamId, int uid, final DataCallback<Object> callback) {
        new ApiClient.RequestBuilder()
                .addParam("stream_id", streamId)
                .addParam("gag_uid", uid)
                .setKeepData(false)
                .setUrl(ApiUrls.liveUserGagAdd)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> result, String message, int code) {
                        if (callback != null) {
                            // The data is typed Object, so the callback receives whatever the body
                            // held and must cast it or ignore it.
                            if (result.getCode() == 0) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(code, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void removeGagViewer(String streamId, int uid, final DataCallback<Object> callback) {
        new ApiClient.RequestBuilder()
                .addParam("stream_id", streamId)
                .addParam("gag_uid", uid)
                .setKeepData(false)
                .setUrl(ApiUrls.liveUserGagDel)
                .build()
                .patch(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> result, String message, int code) {
                        if (callback != null) {
                            if (result.getCode() == 0) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(code, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void reportUser(int uid, String reason, final DataCallback<Object> callback) {
        new ApiClient.RequestBuilder()
                .addParam("report_uid", uid)
                .addParam("reason", reason)
                .setKeepData(false)
                .setUrl(ApiUrls.historyReport)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> result, String message, int code) {
                        if (callback != null) {
                            if (result.getCode() == 0) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(code, errorMsg);
                        }
                    }
                });
    }
}
