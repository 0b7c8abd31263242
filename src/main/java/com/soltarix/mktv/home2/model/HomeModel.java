/*
 * Requests the home screen's user level, banners, module list, tasks and game guide through
 * ApiClient, and turns each ResultData envelope into one DataCallback or ListCallback result.
 * Every method builds a fresh request, so the calls share no state and may run in any order. A
 * body code of 0 counts as success; any other code is passed on with the server's message.
 * JsonCallback failures reach the caller's onFailure with their code and message unchanged. A null
 * callback drops the response.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.UserLevel;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.home2.contract.HomeContract;
import com.soltarix.mktv.usercentre.model.TaskBean;

import java.util.List;

public class HomeModel implements HomeContract.HomePresenter {
    @Override
    public void httpUserLevelInfo(final DataCallback<UserLevel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userLevel)
                .build()
                .getWithQuery(new JsonCallback<ResultData<UserLevel>>() {
                    @Override
                    public void onSuccess(ResultData<UserLevel> data, String msg, int code) {
                        if (null != callback) {
                            // ResultData code 0 is the only value treated as success; every other
                            // code, positive or negative, goes to onFailure.
                            if (data.getCode() == 0) {
                                callback.onSuccess(data.getData());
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

    @Override
    public void httpHomeBannerInfo(final ListCallback<Carousel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.homeBanners)
                .addParam("page", 1)
                .build().getWithQuery(new JsonCallback<ResultData<ListData<Carousel>>>() {
            @Override
            public void onSuccess(ResultData<ListData<Carousel>> data, String msg, int code) {
                if (null != callback) {
                    // A missing envelope is reported as code -1 with a fixed message, so the
                    // caller still gets exactly one callback.
                    if (null == data) {
                        callback.onFailure(-1, "数据错误");
                    } else if (data.getCode() == 0 && null != data.getData()) {
                        callback.onSuccess(data.getData().getList());
                    } else {
                        // Only the inner list is delivered; any other ListData fields are dropped.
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

    @Override
    public void httpHomeModuleInfo(final ListCallback<HomeModuleBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.homeModules)
                .build().getWithQuery(new JsonCallback<ResultData<List<HomeModuleBean>>>() {
            @Override
            public void onSuccess(ResultData<List<HomeModuleBean>> data, String msg, int code) {
                if (null != callback && null != data) {
                    if (data.getCode() == 0) {
                        // The list is passed on as received, which may be null or empty when the
                        // code is 0.
                        callback.onSuccess(data.getData());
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

    @Override
    public void httpTaskInfo(final DataCallback<TaskBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userTasks)
                .build().getWithQuery(new JsonCallback<ResultData<TaskBean>>() {
            @Override
            public void onSuccess(ResultData<TaskBean> data, String msg, int code) {
                if (null != callback) {
                    if (data.getCode() == 0) {
                        callback.onSuccess(data.getData());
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

    @Override
    public void httpGameGuide(final DataCallback<GameGuideInfo> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userFirstGame)
                .build().getWithQuery(new JsonCallback<ResultData<GameGuideInfo>>() {
            @Override
            public void onSuccess(ResultData<GameGuideInfo> data, String msg, int code) {
                if (null != callback) {
                    if (data.getCode() == 0) {
                        callback.onSuccess(data.getData());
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
}
