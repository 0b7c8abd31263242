/*
 * Holds one drama entry: an int id, a title, an int offset and a topic title, each mapped from a
 * snake_case JSON key.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

public class Drama {

    /**
     * The int fields read 0 and the two titles read null when their keys are absent. Setters store
     * values without checks, so offset may hold any int, including a negative one.
     */
    @SerializedName("drama_id")
    private int dramaId;
    @SerializedName("drama_title")
    private String dramaTitle;
    @SerializedName("offset")
    private int offset;
    @SerializedName("topic_title")
    private String topicTitle;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public void setDramaTitle(String dramaTitle) {
        this.dramaTitle = dramaTitle;
    }

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
