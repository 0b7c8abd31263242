/*
 * Issues the search network requests (user search, video search and the hot keyword list), each
 * built through an ApiClient request builder, and turns the decoded ResultData envelope into calls
 * on a DataCallback. Each method returns once the request is sent, and the answer arrives later
 * through an anonymous JsonCallback. A code of 0 in the envelope marks success. Any other code,
 * and any failure reported by the client, reaches the caller's onFailure with that code and
 * message. Only the user search is part of SearchContract.SearchDataSource; the video and hot-key
 * methods are public methods of this class alone.
 */
package com.soltarix.mktv.search.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.search.presenter.SearchContract;

import java.util.List;

public class SearchModel implements SearchContract.SearchDataSource {

    @Override
    public void httpSearchUserList(String keyword, int limit, int skip, final DataCallback<SearchUserInfo> callback) {
        // Sends limit, skip and keyword as POST parameters. The payload is a single SearchUserInfo
        // rather than a list, so success goes to onSuccess and not onListSuccess.
        new ApiClient.RequestBuilder()
                .addParam("limit", limit)
                .addParam("skip", skip)
                .addParam("keyword", keyword)
                .setUrl(ApiUrls.userFriendsUserSearch)
                .build()
                .post(new JsonCallback<ResultData<SearchUserInfo>>() {
                    @Override
                    public void onSuccess(ResultData<SearchUserInfo> data, String message, int status) {
                        // A null callback does not stop the request; the response is simply
                        // dropped.
                        if (callback != null) {
                            // Code 0 delivers getData() to the caller; for example, code 5 would
                            // instead forward 5 and the server message to onFailure.
                            if (data.getCode() == 0) {
                                SearchUserInfo userInfo = data.getData();
                                callback.onSuccess(userInfo);
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    // Failures reported by the client pass through unchanged, with the client's
                    // own code and message.
                    @Override
                    public void onFailure(int code, String message) {
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    public void httpSearchVideoList(String keyword, int limit, int skip, final DataCallback<FeedModel> callback) {
        // Unlike the user search, the keyword goes under key_words, and the payload is a
        // ResultListData wrapper whose inner list is delivered through onListSuccess.
        new ApiClient.RequestBuilder()
                .addParam("limit", limit)
                .addParam("skip", skip)
                .addParam("key_words", keyword)
                .setUrl(ApiUrls.searchVideoSearch)
                .build()
                .post(new JsonCallback<ResultData<ResultListData<FeedModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<FeedModel>> data, String message, int status) {
                        if (callback != null) {
                            if (data.getCode() == 0) {
                                // Only the inner list is passed on; other fields of the wrapper
                                // are not.
                                List<FeedModel> feedModelList = data.getData().getList();
                                callback.onListSuccess(feedModelList);
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    public void httpGetSearchHotKey(final DataCallback<HotKeyBean> callback) {
        // Takes no query parameters and is sent with getWithQuery, whereas both searches use post.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.searchHot)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ResultListData<HotKeyBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<HotKeyBean>> data, String message, int status) {
                        if (callback != null) {
                            // Same code-0 success rule as the two searches.
                            if (data.getCode() == 0) {
                                List<HotKeyBean> feedModelList = data.getData().getList();
                                callback.onListSuccess(feedModelList);
                            } else {
                                callback.onFailure(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }
}
