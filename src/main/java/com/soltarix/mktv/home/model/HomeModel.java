/*
 * Loads home-screen data, namely live category entries and banner carousel items, and asks the
 * server for a viewer's entry into a given stream. Results come back asynchronously through
 * callbacks. Each method builds its request with ApiClient.RequestBuilder: the two list loaders
 * send GET with query parameters, and getVideoById sends POST. Each reply handler returns early
 * when the callback is null, then tells apart a null body, a non-zero code in the body, and
 * missing data. The class holds no fields, so calls do not depend on each other.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.home2.model.LiveCategoryMultiEntry;

import java.util.List;

public class HomeModel implements IHomeModel  {

    /**
     * The return value is always null, and the categories reach the caller only through the
     * callback, so callers should not use what this method returns.
     */
    @Override
    public List<LiveCategory> loadCategoryData(ListCallback<LiveCategoryMultiEntry> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.homeLiveList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<LiveCategoryMultiEntry>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<LiveCategoryMultiEntry>> resultData, String historyId, int status) {
                        if (callback != null){
                            if (resultData != null) {
                                // Success needs a body code of 0 and non-null data; the HTTP
                                // status is not checked on this path.
                                if (resultData.getCode() == 0 && resultData.getData() != null) {
                                    List<LiveCategoryMultiEntry> entries = resultData.getData().getList();
                                    // A null list inside otherwise valid data is reported as a
                                    // failure, not as an empty list, with the HTTP status and
                                    // historyId as code and message.
                                    if (entries != null) {
                                        callback.onSuccess(entries);
                                    } else {
                                        callback.onFailure(status, historyId);
                                    }
                                } else {
                                    callback.onFailure(resultData.getCode(), resultData.getMessage());
                                }
                            } else {
                                // A null body is reported with the local code -1 and a fixed
                                // message, not with the HTTP status.
                                callback.onFailure(-1, "数据错误");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (callback != null)
                            callback.onFailure(errorCode, msg);
                    }
                });
        return null;
    }

    @Override
    public void loadBannerData(ListCallback<Carousel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.homeBanner)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<Carousel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<Carousel>> resultData, String historyId, int status) {
                        if (callback != null){
                            if (resultData == null) {
                                callback.onFailure(-1, "数据错误");
                            } else if (resultData.getCode() == 0 && resultData.getData() != null) {
                                // Unlike loadCategoryData, a null list inside valid data goes to
                                // onSuccess unchanged, so the banner callback must handle null.
                                callback.onSuccess(resultData.getData().getList());
                            } else {
                                callback.onFailure(resultData.getCode(), resultData.getMessage());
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
    public void getVideoById(String streamId, int anchorId, DataCallback<ViewLiveModel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.liveViewerEnter)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId)
                .build()
                .post(new JsonCallback<ResultData<ViewLiveModel>>() {
                    @Override
                    public void onSuccess(ResultData<ViewLiveModel> resultData, String historyId, int status) {
                        if (callback != null) {
                            // The HTTP status must be 200 and the body present. The body code is
                            // checked before the data, so a non-zero code is reported with the
                            // server's own message even when data is present.
                            if (status == 200 && resultData != null){
                                if (resultData.getCode() != 0){
                                    callback.onFailure(resultData.getCode(), resultData.getMessage());
                                } else {
                                    ViewLiveModel viewLive = resultData.getData();
                                    if (viewLive != null)
                                        callback.onSuccess(viewLive);
                                    else
                                        callback.onFailure(status, historyId);
                                }
                            }
                            else {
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
