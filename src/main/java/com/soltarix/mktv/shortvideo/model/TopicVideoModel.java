/*
 * Gson-mapped, Serializable page of a topic's videos: a total video count, a skip value and the
 * FeedModel items read from the JSON key "list".
 */
package com.soltarix.mktv.shortvideo.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicVideoModel implements Serializable {
    @SerializedName("video_count")
    private int videoCount;
    @SerializedName("skip")
    private int skip;
    /**
     * The field name differs from the JSON key. The annotation is what links "list" to this field,
     * so renaming the field is safe but changing the annotation is not.
     */
    @SerializedName("list")
    private List<FeedModel> topicVideoList;

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public List<FeedModel> getTopicVideoList() {
        return topicVideoList;
    }

    public void setTopicVideoList(List<FeedModel> topicVideoList) {
        this.topicVideoList = topicVideoList;
    }
}
