/*
 * Loads the followed and featured short-video feeds with the same paging parameters and the same
 * envelope handling. Each call sends skip and skip_flag as request parameters and returns one
 * HomeVideoBean page through the DataCallback. Code 0 gives the payload and other codes give the
 * server's code and message. A null envelope produces no callback at all.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;

public class HomeVideoModel implements IHomeVideoModel {
    @Override
    public void getAttentionList(int skip, int skipFlag, DataCallback<HomeVideoBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoAttention)
                .addParam("skip", skip)
                .addParam("skip_flag", skipFlag)
                .build().getWithQuery(new JsonCallback<ResultData<HomeVideoBean>>() {
            @Override
            public void onSuccess(ResultData<HomeVideoBean> data, String msg, int code) {
                // With a null envelope neither callback method runs, so a caller tracking a
                // loading state gets no signal for that case.
                if (null != callback && null != data) {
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
    public void getChoiceList(int skip, int skipFlag, DataCallback<HomeVideoBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoChoice)
                .addParam("skip", skip)
                .addParam("skip_flag", skipFlag)
                .build().getWithQuery(new JsonCallback<ResultData<HomeVideoBean>>() {
            @Override
            public void onSuccess(ResultData<HomeVideoBean> data, String msg, int code) {
                if (null != callback && null != data) {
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
