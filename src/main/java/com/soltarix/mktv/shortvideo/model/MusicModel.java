/*
 * Fetches music categories and paged music lists through RequestBuilder and passes the outcome to
 * a ListCallback. Each request has an anonymous ApiCallback that unpacks a ResultData<ListData<T>>
 * envelope. A non-null data payload sends its list to onResult. A null payload reports the
 * envelope's own code and message through onError. A null envelope reports the HTTP status code
 * and raw response string instead. The class keeps no state between calls.
 */
package com.soltarix.mktv.shortvideo.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.RequestBuilder;
import com.soltarix.mktv.api.request.callback.ListCallback;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;

import java.util.List;

public class MusicModel {
    public MusicModel() {
    }

    /**
     * The callback may be null here. Every branch, including onFail, checks for null first, so
     * with a null callback the result is dropped silently.
     */
    public void getMusicCategories(final ListCallback<MusicCategory> callback) {
        new RequestBuilder.Builder()
                .url(ApiUrls.MUSIC_CATEGORIES)
                .build()
                .request(new ApiCallback<ResultData<ListData<MusicCategory>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<MusicCategory>> resource, String str, int statusCode) {
                        handleCategories(resource, str, statusCode);

                    }

                    @Override
                    public void onFail(int errorCode, String errorStr) {
                        if (callback != null) {
                            callback.onError(errorCode, errorStr);
                        }
                    }

                    // Whatever getList returns is passed on unchecked, including an empty or null
                    // list. Only a missing data object or a missing envelope is turned into an
                    // error.
                    public void handleCategories(ResultData<ListData<MusicCategory>> model, String str, int statusCode) {
                        if (callback != null) {
                            if (model != null) {
                                if (model.getData() != null) {
                                    List<MusicCategory> channels = model.getData().getList();
                                    callback.onResult(channels);
                                } else {
                                    callback.onError(model.getCode(), model.getMessage());
                                }
                            } else {
                                callback.onError(statusCode, str);
                            }
                        }
                    }
                });
    }

    /**
     * skip and categoryId are sent unchanged as the "skip" and "category_id" request parameters.
     */
    public void getMusicList(int skip, int categoryId, final ListCallback<MusicBean> callback) {
        new RequestBuilder.Builder()
                .url(ApiUrls.MUSIC_LIST)
                .param("category_id", categoryId)
                .param("skip", skip)
                .build()
                .request(new ApiCallback<ResultData<ListData<MusicBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<MusicBean>> resource, String str, int statusCode) {
                        handleMusic(resource, str, statusCode);
                    }

                    @Override
                    public void onFail(int errorCode, String errorStr) {
                        // The callback must be non-null for this method. Unlike
                        // getMusicCategories, this failure path calls it with no null check.
                        callback.onError(errorCode, errorStr);
                    }

                    // This follows the same three-way rule as handleCategories: data present gives
                    // onResult, data null gives the envelope's code and message, and envelope null
                    // gives the status code and raw string.
                    public void handleMusic(ResultData<ListData<MusicBean>> model, String str, int statusCode) {
                        if (callback != null) {
                            if (model != null) {
                                if (model.getData() != null) {
                                    List<MusicBean> liveLists = model.getData().getList();
                                    callback.onResult(liveLists);
                                } else {
                                    callback.onError(model.getCode(), model.getMessage());
                                }
                            } else {
                                callback.onError(statusCode, str);
                            }
                        }
                    }
                });
    }

}
