/*
 * Fetches a filtered, paged list of live streams and the status of a single stream from the
 * server, and hands each JSON reply to the caller's callback as a list or an integer. Both methods
 * build a GET request with query parameters through ApiClient.RequestBuilder. Each passes the
 * reply through a guard that first checks the callback for null, so with a null callback the
 * request still runs but its result is dropped. The two methods share no state and can be called
 * in any order.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.play.model.remodel.FeedModel;

public class CategoryModel implements ICategoryModel {
    @Override
    public void getLiveList(String category_key, int limit, int offset, ListCallback<FeedModel> callback) {
        // The offset is sent as "skip", so with limit 20 and offset 40 the server is asked for
        // items 41 to 60, the third page of twenty.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.homeLiveFilter)
                .addParam("filter", category_key)
                .addParam("limit", limit)
                .addParam("skip", offset)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<FeedModel>>>(){
                    @Override
                    public void onSuccess(ResultData<ListData<FeedModel>> resultData, String historyId, int status) {
                        if (callback != null){
                            // Success here depends on HTTP status 200 and non-null data; the
                            // body's code is not checked, so non-null data with a non-zero code is
                            // still reported as success.
                            if (status == 200){
                                if (resultData != null) {
                                    if(resultData.getData() != null) {
                                        callback.onSuccess(resultData.getData().getList());
                                    } else {
                                        callback.onFailure(resultData.getCode(), resultData.getMessage());
                                    }
                                } else {
                                    // When the status is 200 but the body is null, the failure
                                    // carries the HTTP status as its code and historyId as its
                                    // message.
                                    callback.onFailure(status, historyId);
                                }
                            } else {
                                callback.onFailure(status, historyId);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (callback != null)
                            callback.onFailure(errorCode, msg);
                    }
                });
    }

    @Override
    public void getVideoStatus(FeedModel model, DataCallback<Integer> callback) {
        // The model and model.getUser() are dereferenced while the request is built, so both must
        // be non-null.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.anchorVideoInfo)
                .addParam("stream_id", model.getStreamId())
                .addParam("anchor_id", model.getUser().getUid())
                .build()
                .getWithQuery(new JsonCallback<ResultData<FeedModel>>(){
                    @Override
                    public void onSuccess(ResultData<FeedModel> resultData, String historyId, int status) {
                        if (callback != null) {
                            if (resultData != null) {
                                // Unlike getLiveList, this check looks at the body's code (0 means
                                // success) and never at the HTTP status. The status is used only
                                // as the error code when the body is null.
                                if (resultData.getCode() == 0 && resultData.getData() != null) {
                                    int videoStatus = resultData.getData().getStatus();
                                    callback.onSuccess(videoStatus);
                                }else {
                                    callback.onFailure(resultData.getCode(), resultData.getMessage());
                                }
                            } else {
                                callback.onFailure(status, historyId);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (callback != null)
                            callback.onFailure(errorCode, msg);
                    }
                });
    }


}
