/*
 * Makes the live page's requests: the banner carousel, the grouped live list and one stream's
 * status. Each call builds its own request, so nothing is shared between them. When a callback is
 * given, each turns the ResultData envelope into exactly one callback result. Code 0 with a
 * non-null payload is success, and a null envelope or null list becomes a failure rather than an
 * empty result.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.home2.contract.LiveContract;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public class LiveModel implements LiveContract.LivePresenter {

    /**
     * http请求 直播页 轮播
     *
     * @param callback 回调
     */
    @Override
    public void httpLiveBannerInfo(final ListCallback<Carousel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.homeBanners)
                .addParam("page", 2)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<Carousel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<Carousel>> data, String msg, int code) {
                        if (null != callback) {
                            if (null == data) {
                                // A null envelope becomes code -1 with a fixed message, matching
                                // the home banner request.
                                callback.onFailure(-1, "数据错误");
                            } else if (data.getCode() == 0 && null != data.getData()) {
                                callback.onSuccess(data.getData().getList());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (null != callback) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    /**
     * http请求 直播页 列表
     *
     * @param callback 回调
     */
    @Override
    public void httpLiveListInfo(final ListCallback<LiveCategoryMultiEntry> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.homeLiveList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<LiveCategoryMultiEntry>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<LiveCategoryMultiEntry>> data, String msg, int code) {
                        if (null != callback) {
                            if (null != data) {
                                // Both code 0 and a non-null ListData are needed before the list
                                // is read; otherwise the envelope's code and message go to
                                // onFailure.
                                if (data.getCode() == 0 && null != data.getData()) {
                                    List<LiveCategoryMultiEntry> list = data.getData().getList();
                                    // A null list is reported with this callback's own code and
                                    // msg rather than the envelope's. The failure can therefore
                                    // carry the code of a request that did complete.
                                    if (list != null)
                                        callback.onSuccess(list);
                                    else
                                        callback.onFailure(code, msg);
                                } else {
                                    callback.onFailure(data.getCode(), data.getMessage());
                                }
                            } else {
                                // A missing envelope is reported as -1 with the fixed message, the
                                // same as the banner request.
                                callback.onFailure(-1, "数据错误");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (null != callback) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    @Override
    public void httpGetVideoStatus(FeedModel model, final DataCallback<Integer> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.anchorVideoInfo)
                .addParam("stream_id", model.getStreamId())
                .addParam("anchor_id", model.getUser().getUid())
                .build().getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
            @Override
            public void onSuccess(ResultData<FeedModel> data, String msg, int code) {
                if (null != callback) {
                    if (null != data) {
                        if (data.getCode() == 0 && null != data.getData()) {
                            // The status is unboxed into the Integer the DataCallback expects;
                            // code 0 with a null payload goes to the else branch.
                            int status = data.getData().getStatus();
                            callback.onSuccess(status);
                        } else {
                            callback.onFailure(data.getCode(), data.getMessage());
                        }
                    } else {
                        // Unlike the banner request, a null envelope here reports this callback's
                        // code and msg rather than -1.
                        callback.onFailure(code, msg);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (null != callback) {
                    callback.onFailure(code, message);
                }
            }
        });
    }
}
