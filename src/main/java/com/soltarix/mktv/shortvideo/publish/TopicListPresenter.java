/*
 * Asks the server for one page of topics a video can be published under and hands the answer to
 * the view it was built with. loadTopics sends a GET with topic_type, skip and a fixed limit of
 * 20. The answer arrives asynchronously and goes to onTopicsLoaded or onLoadError, unless
 * release() has cleared the view first, in which case it is dropped.
 */
package com.soltarix.mktv.shortvideo.publish;

import android.content.Context;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.shortvideo.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the topics a video can be published under, 20 at a time from skip, of one topic type.
 */
public class TopicListPresenter<V extends TopicListContract.TopicListCallback> {
    /**
     * Cleared by release(); every callback checks it, so an answer arriving after release reaches
     * no one.
     */
    private V view;

    public TopicListPresenter(V view) {
        this.view = view;
    }

    public void loadTopics(Context context, int topicType, int skip) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoPublishTopicList)
                .addParam("topic_type", topicType)
                .addParam("skip", skip)
                .addParam("limit", 20)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<TopicModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<TopicModel>> result, String raw, int code) {
                        if (view == null)
                            return;
                        // Code 0 is success; a missing data block or list becomes an empty list,
                        // so onTopicsLoaded never gets null.
                        if (result != null && result.getCode() == 0) {
                            List<TopicModel> list = result.getData() == null ? null : result.getData().getList();
                            view.onTopicsLoaded(list == null ? new ArrayList<TopicModel>() : list);
                        } else {
                            // With no parsed result, the HTTP code and raw body stand in for the
                            // server's code and message.
                            view.onLoadError(result == null ? code : result.getCode(), result == null ? raw : result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (view != null)
                            view.onLoadError(code, msg);
                    }
                });
    }

    public void release() {
        view = null;
    }
}
