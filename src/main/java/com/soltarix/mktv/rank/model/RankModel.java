/*
 * Fetches rank lists from the server as GET requests with query parameters built by ApiClient, and
 * turns each answer into exactly one RankCallBack call. Both methods handle the answer the same
 * way. A response with code 0 that carries data delivers its list. Any other response reports its
 * own code and message. A missing response or a transport failure reports the error the client
 * gave. With a null callback the request still goes out, but its result is dropped.
 */
package com.soltarix.mktv.rank.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;

public class RankModel implements IRankModel {
    @Override
    public void getRankListByType(String type, String range, String userId, int limit, int skip, final RankCallBack callBack) {
        // The user id is sent as "userId" here and as "uid" in getRankListByUserId.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.RANK_LIST_BY_TYPE)
                .addParam("type", type)
                .addParam("range", range)
                .addParam("userId", userId)
                .addParam("limit", limit)
                .addParam("skip", skip)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<RankItemBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<RankItemBean>> response, String error, int errorCode) {
                        if (callBack != null){
                            if (response != null){
                                // Code 0 alone is not enough: a code-0 answer with no data goes to
                                // loadDataFail(0, message).
                                if (response.getCode() == 0 && response.getData() != null){
                                    callBack.loadDataSuccess(response.getData().getList());
                                } else {
                                    callBack.loadDataFail(response.getCode(), response.getMessage());
                                }
                            } else {
                                // There is no parsed body, so the client's own error code and text
                                // are passed on instead.
                                callBack.loadDataFail(errorCode, error);
                            }
                        }
                    }

                    // This is a transport-level failure, reported with the client's code just as a
                    // null response is in onSuccess.
                    @Override
                    public void onFailure(int code, String error) {
                        if (callBack != null){
                            callBack.loadDataFail(code, error);
                        }
                    }
                });
    }

    @Override
    public void getRankListByUserId(int userId, String range, int limit, int skip, final RankCallBack callBack) {
        // Same flow as getRankListByType; only the endpoint and the uid parameter differ.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.RANK_LIST_BY_USER_ID)
                .addParam("uid", userId)
                .addParam("range", range)
                .addParam("limit", limit)
                .addParam("skip", skip)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<RankItemBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<RankItemBean>> response, String error, int errorCode) {
                        if (callBack != null){
                            if (response != null){
                                if (response.getCode() == 0 && response.getData() != null){
                                    callBack.loadDataSuccess(response.getData().getList());
                                } else {
                                    callBack.loadDataFail(response.getCode(), response.getMessage());
                                }
                            } else {
                                callBack.loadDataFail(errorCode, error);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (callBack != null){
                            callBack.loadDataFail(code, error);
                        }
                    }
                });
    }
}
