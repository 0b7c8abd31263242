/*
 * Gson-mapped, Serializable description of a topic. It holds the topic's id, title, type, cover,
 * video count, drama count, current drama sort value and a list of DramaModel entries. Each field
 * reads the snake_case key named in its annotation.
 */
package com.soltarix.mktv.shortvideo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicModel implements Serializable {
    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("topic_title")
    private String topicTitle;
    @SerializedName("topic_type")
    private int topicType;
    @SerializedName("topic_cover")
    private String topicCover;
    @SerializedName("video_count")
    private int videoCount;
    /**
     * Filled from "current_drama_sort". Like every int field here, it stays 0 when the key is
     * missing from the JSON.
     */
    @SerializedName("current_drama_sort")
    private int currentDramaSort;
    @SerializedName("drama_count")
    private int dramaCount;
    /**
     * Gson builds this list of DramaModel from the "drama_list" array. It stays null when the key
     * is absent, so callers should check for null before iterating.
     */
    @SerializedName("drama_list")
    private List<DramaModel> dramaList;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getTopicCover() {
        return topicCover;
    }

    public void setTopicCover(String topicCover) {
        this.topicCover = topicCover;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getCurrentDramaSort() {
        return currentDramaSort;
    }

    public void setCurrentDramaSort(int currentDramaSort) {
        this.currentDramaSort = currentDramaSort;
    }

    public int getDramaCount() {
        return dramaCount;
    }

    public void setDramaCount(int dramaCount) {
        this.dramaCount = dramaCount;
    }

    public List<DramaModel> getDramaList() {
        return dramaList;
    }

    public void setDramaList(List<DramaModel> dramaList) {
        this.dramaList = dramaList;
    }
}
