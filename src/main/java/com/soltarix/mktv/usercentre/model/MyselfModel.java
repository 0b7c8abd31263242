/*
 * Sends user-centre HTTP GET requests through RequestBuilder and converts each JsonCallback reply
 * into a DataCallback call. Single objects go to onSuccess, lists go to onListSuccess and errors
 * go to onFailure. The methods check replies to different degrees: one trusts the payload as is,
 * while others check the body code, the HTTP status or whether the callback is null. The class
 * keeps no fields, so its calls share no state and need no fixed order.
 */
package com.soltarix.mktv.usercentre.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiRequest.RequestBuilder;
import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.rank.model.RankItemBean;

import java.net.HttpURLConnection;

public class MyselfModel {

    /**
     * Sends uid as a query parameter and passes the reply's data field straight to onSuccess
     * without checking the body code. A server error reply therefore still reaches onSuccess with
     * whatever data it holds. The callback must be non-null.
     */
    public void httpGetUserSimple(final int uid, final DataCallback<SimpleUser> callback) {
        new RequestBuilder()
                .addParam("uid", uid)
                .setUrl(ApiUrls.userInfoSimple)
                .build()
                .getWithQuery(new JsonCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> userInfoResultData, final String resultJsonStr, final int responseCode) {
                        callback.onSuccess(userInfoResultData.getData());
                    }

                    @Override
                    public void onFailure(final int statusCode, final String message) {
                        callback.onFailure(statusCode, message);
                    }
                });
    }


    public void httpGetMyDetailInfo(final DataCallback<MKUser> callback) {
        new RequestBuilder()
                .setUrl(ApiUrls.userInfoDetail)
                .build()
                .getWithQuery(new JsonCallback<ResultData<MKUser>>() {
                    @Override
                    public void onSuccess(ResultData<MKUser> userInfoResultData, final String resultJsonStr, final int responseCode) {
                        // Body code 0 marks success. Any other code goes to onFailure with the
                        // server's code and message, so an HTTP-level success can still end in
                        // onFailure.
                        if (userInfoResultData.getCode() == 0) {
                            callback.onSuccess(userInfoResultData.getData());
                        } else {
                            callback.onFailure(userInfoResultData.getCode(), userInfoResultData.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final String message) {
                        callback.onFailure(statusCode, message);
                    }
                });
    }


    // Does nothing.
    public void httpGetUnreadNewsNum(int uid, final DataCallback callback) {

    }


    /**
     * Asks for the fans ranking of user currentId, sending kind as "range" and offset as "skip".
     * For example, limit 20 with offset 40 requests entries 41 to 60, the third page of twenty.
     */
    public void httpGetRankListByUserId(int currentId, String kind, int limit, int offset, final DataCallback<RankItemBean> callback) {
        new RequestBuilder().setUrl(ApiUrls.rankingFansRanking)
                .addParam("uid", currentId)
                .addParam("range", kind)
                .addParam("limit", limit)
                .addParam("skip", offset)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<RankItemBean>>>() {

                    @Override
                    public void onSuccess(final ResultData<ListData<RankItemBean>> listDataResultData, final String resultJsonStr, final int responseCode) {
                        // If either the callback or the parsed body is null, the reply is dropped
                        // and neither success nor failure is reported.
                        if (callback != null && listDataResultData != null) {
                            if (listDataResultData.getCode() == 0) {
                                callback.onListSuccess(listDataResultData.getData().getList());
                            } else {
                                // Only code 10101 forwards the server's own code and message. Any
                                // other nonzero code reports the HTTP response code with the raw
                                // JSON text instead, so callers see two different failure shapes.
                                if (listDataResultData.getCode() == 10101) {
                                    callback.onFailure(listDataResultData.getCode(), listDataResultData.getMessage());
                                } else {
                                    callback.onFailure(responseCode, resultJsonStr);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final String message) {
                        if (callback != null) callback.onFailure(statusCode, message);
                    }
                });
    }


    public void httpGetWebDynamicEntries(final DataCallback<WebDynamicEntry> callback) {
        new RequestBuilder().setUrl(ApiUrls.webDynamicEntries)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ResultListData<WebDynamicEntry>>>() {
                    @Override
                    public void onSuccess(final ResultData<ResultListData<WebDynamicEntry>> webDynamicEntryResultData, final String resultJsonStr, final int responseCode) {
                        if (callback != null) {
                            // Success needs both HTTP 200 and body code 0. If either check fails,
                            // the HTTP code and raw JSON are reported, so a 200 reply with a bad
                            // body code reaches onFailure with status 200.
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                if (webDynamicEntryResultData.getCode() == 0) {
                                    callback.onListSuccess(webDynamicEntryResultData.getData().getList());
                                } else {
                                    callback.onFailure(responseCode, resultJsonStr);
                                }
                            } else {
                                callback.onFailure(responseCode, resultJsonStr);
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final String message) {
                        if (callback != null) {
                            callback.onFailure(statusCode, message);
                        }
                    }
                });

    }

}
