/*
 * Fetches directional-gift data from the server with GET requests that carry anchor_id and
 * stream_id as query parameters. Each response is unwrapped and handed to a DataCallback. A server
 * code of 0 means success. Any other server code, and any transport failure, goes to onFailure
 * with that code and message. A null callback is allowed, and the response is then dropped. The
 * player list and the support list use the same response shape and differ only in their URL.
 */
package com.soltarix.mktv.gift.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.gift.directional.DirectionalGiftContract;

import java.util.List;

public class DirectionalGiftModel implements DirectionalGiftContract.DirectionalGiftApi {

    /**
     * Loads the players that can receive a directional gift. On success the callback gets the list
     * from data.getData().
     */
    @Override
    public void httpGetPlayerList(int anchorId, String streamId, final DataCallback<List<DirectionalPlayBean>> callback) {
        new ApiClient.RequestBuilder()
                .addParam("anchor_id", anchorId)
                .addParam("stream_id", streamId)
                .setUrl(ApiUrls.directionGiftsPlayerList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ResultListData<DirectionalPlayBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<DirectionalPlayBean>> data, String msg, int code) {
                        if (callback != null) {
                            // The server's own code inside the body decides the outcome here. The
                            // outer code argument passed to onSuccess is not checked.
                            if (data.getCode() == 0) {
                                List<DirectionalPlayBean> beans = data.getData().getList();
                                callback.onSuccess(beans);
                            } else {
                                // A request that reached the server but was refused reports the
                                // server's code and message through the same onFailure path as a
                                // network error.
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            // This is a transport-level failure, so the code and message come from
                            // the JsonCallback, not from a response body.
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Loads the support ranking list. Apart from the URL, it follows the same steps as
     * httpGetPlayerList.
     */
    @Override
    public void httpGetSupportList(int anchorId, String streamId, final DataCallback<List<DirectionalPlayBean>> callback) {
        new ApiClient.RequestBuilder()
                .addParam("anchor_id", anchorId)
                .addParam("stream_id", streamId)
                .setUrl(ApiUrls.directionGiftsRankList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ResultListData<DirectionalPlayBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<DirectionalPlayBean>> data, String msg, int code) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                List<DirectionalPlayBean> beans = data.getData().getList();
                                callback.onSuccess(beans);
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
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

    /**
     * Checks the directional-gift component. Unlike the list calls, it reports a result code
     * instead of a payload and asks the builder not to keep data. The Integer body is never read.
     */
    public void httpGetDirectionComponent(int anchorId, String streamId, final DataCallback<Integer> callback) {
        new ApiClient.RequestBuilder()
                .addParam("anchor_id", anchorId)
                .addParam("stream_id", streamId)
                .setKeepData(false)
                .setUrl(ApiUrls.directionGiftsComponent)
                .build()
                .getWithQuery(new JsonCallback<ResultData<Integer>>() {
                    @Override
                    public void onSuccess(ResultData<Integer> data, String msg, int code) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                // The callback receives the result code itself, here 0, so a
                                // caller can tell this case apart from the 20201 case below, which
                                // also counts as success.
                                callback.onSuccess(data.getCode());
                            } else if (20201 == data.getCode()) {// 20201 同样作为结果码返回
                                callback.onSuccess(data.getCode());
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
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
