/*
 * A short summary of one drama within a topic, holding its ids, titles, types, introduction and
 * star level, mapped from JSON by Gson. SelectTopicDramaAdapter fills one with a drama id, a drama
 * title and a topic title and passes it to the recording screen. The constructors set only a few
 * of the fields, and the rest stay null, with hierarchy left at 0.
 */
package com.soltarix.mktv.shortvideo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DramaItemBean implements Serializable {

    @SerializedName("topic_id")
    private String topicID = null;

    @SerializedName("topic_title")
    private String topicTitle = null;

    @SerializedName("topic_type")
    private String topicType = null;

    @SerializedName("drama_id")
    private String dramaID = null;

    @SerializedName("drama_title")
    private String dramaTitle = null;

    @SerializedName("drama_type")
    private String dramaType = null;


    /**
     * The JSON key introdution maps to a field named introduce.
     */
    @SerializedName("introdution")
    private String introduce = null;

    //星级
    @SerializedName("hierarchy")
    private int hierarchy;


    public DramaItemBean() {
    }

    /**
     * The arguments come in the order drama id, topic title, drama title, which differs from the
     * order of the fields, so take care not to swap the two titles.
     */
    public DramaItemBean(String dramaID, String topicTitle, String dramaTitle) {
        this.dramaID = dramaID;
        this.dramaTitle = dramaTitle;
        this.topicTitle = topicTitle;
    }

    /**
     * The arguments come in the order drama id, topic id, topic title, drama title.
     */
    public DramaItemBean(String dramaID, String topicID, String topicTitle, String dramaTitle) {
        this.dramaID = dramaID;
        this.topicID = topicID;
        this.dramaTitle = dramaTitle;
        this.topicTitle = topicTitle;

    }

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getDramaID() {
        return dramaID;
    }

    public void setDramaID(String dramaID) {
        this.dramaID = dramaID;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public void setDramaTitle(String dramaTitle) {
        this.dramaTitle = dramaTitle;
    }

    public String getDramaType() {
        return dramaType;
    }

    public void setDramaType(String dramaType) {
        this.dramaType = dramaType;
    }


    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    /**
     * Counts as UGC when the drama id is null or equals "0". DramaDetailBean.isUgc tests for null
     * or empty instead.
     */
    public boolean isUCG() {
        return this.dramaID == null || this.dramaID.equalsIgnoreCase("0");
    }
}
