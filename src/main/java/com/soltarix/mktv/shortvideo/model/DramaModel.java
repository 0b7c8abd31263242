/*
 * Gson-mapped record for one drama entry: its id, title, description, count of video resources, a
 * hierarchy number and an introduction text. It implements Serializable, so it can be stored in a
 * Bundle or Intent extra, and TopicModel carries a list of these in its drama list.
 */
package com.soltarix.mktv.shortvideo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DramaModel implements Serializable {
    @SerializedName("drama_id")
    private String dramaId;
    @SerializedName("drama_title")
    private String dramaTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("video_resources_count")
    private int videoResourcesCount;
    private int hierarchy;
    /**
     * The annotation value must match the server key exactly as written. Changing it would leave
     * this field null after parsing.
     */
    @SerializedName("introdution")
    private String introdution;

    public String getDramaId() {
        return dramaId;
    }

    public void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVideoResourcesCount() {
        return videoResourcesCount;
    }

    public void setVideoResourcesCount(int videoResourcesCount) {
        this.videoResourcesCount = videoResourcesCount;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getIntrodution() {
        return introdution;
    }

    public void setIntrodution(String introdution) {
        this.introdution = introdution;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public void setDramaTitle(String dramaTitle) {
        this.dramaTitle = dramaTitle;
    }
}
