package com.soltarix.mktv.shortvideo.publish;

import com.soltarix.mktv.shortvideo.model.TopicModel;

import java.util.List;

public class TopicListContract {
    /** A page of topics to publish under, or why it could not be had. */
    public interface TopicListCallback {
        void onTopicsLoaded(List<TopicModel> topics);

        void onLoadError(int code, String error);
    }
}
