/*
 * Holds one drama's details, including its list of branching options, filled by Gson from the JSON
 * keys given in SerializedName. It can turn itself into a JSON string and store that through
 * DraftManager, and it clears the stored copy by saving an empty string. getPublishVideoCount and
 * isUgc derive values from the option list and the drama id.
 */
package com.soltarix.mktv.shortvideo.bean;

import com.soltarix.mktv.utils.DraftManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DramaDetailBean implements Serializable {

    @SerializedName("drama_id")
    String drama_id;

    @SerializedName("topic_id")
    String topic_id;

    @SerializedName("topic_type")
    String topic_type;

    @SerializedName("drama_type")
    String drama_type;

    @SerializedName("drama_title")
    String drama_title;

    @SerializedName("introdution")
    private String introdution;

    @SerializedName("description")
    String description;

    @SerializedName("example_url")
    String example_url;

    /**
     * Here the Java field name differs from its JSON key, topic_title.
     */
    @SerializedName("topic_title")
    String topicTitle;

    @SerializedName("option")
    List<DramaOption> option;

    public String getDramaID() {
        return drama_id;
    }

    public void setDramaID(String drama_id) {
        this.drama_id = drama_id;
    }

    public String getTopicID() {
        return topic_id;
    }

    public void setTopicID(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopicType() {
        return topic_type;
    }

    public void setTopicType(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getDramaType() {
        return drama_type;
    }

    public void setDramaType(String drama_type) {
        this.drama_type = drama_type;
    }

    public String getDramaTitle() {
        return drama_title;
    }

    public void setDramaTitle(String drama_title) {
        this.drama_title = drama_title;
    }

    public String getIntrodution() {
        return introdution;
    }

    public void setIntrodution(String introdution) {
        this.introdution = introdution;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<DramaOption> getOption() {
        return option;
    }

    public void setOption(List<DramaOption> option) {
        this.option = option;
    }

    public String getExampleUrl() {
        return example_url;
    }

    public void setExampleUrl(String example_url) {
        this.example_url = example_url;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    /**
     * A drama counts as UGC when its id is null or empty. DramaItemBean.isUCG uses a different
     * test, null or "0".
     */
    public boolean isUgc() {
        return this.drama_id == null || this.drama_id.isEmpty();
    }

    public void doSaveDramaVideoInfo() {
        // Serializes every field, including each option with its upload flag and progress, and
        // hands the whole string to DraftManager.
        String jsonString = new Gson().toJson(this, DramaDetailBean.class);
        DraftManager.getInstance().saveDramaInfo(jsonString);

    }

    public void clearSaveDramaVideoInfo() {
        // Clearing stores an empty string in place of the JSON.
        DraftManager.getInstance().saveDramaInfo("");
    }

    /**
     * Counts the options flagged as uploaded, so 3 uploaded out of 7 returns 3. A null option list
     * throws NullPointerException at the loop.
     */
    public int getPublishVideoCount() {
        int count = 0;
        for (DramaOption item : this.getOption()) {
            if (item.isUploaded()) {
                count++;
            }
        }
        return count;
    }
}
