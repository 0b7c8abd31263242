/*
 * Serializable Gson model for one interactive-video choice: parent stream, choice id and label,
 * video URL, cover, child-video and full-screen flags, and a short video id.
 */
package com.soltarix.mktv.play.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InteractionVideoModel implements Serializable {
    @SerializedName("parent_stream_id")
    private String parentStreamId;
    @SerializedName("choice_id")
    private String choiceId;
    /**
     * The JSON key choice_name fills choiceVal, so getChoiceVal returns the choice_name value.
     */
    @SerializedName("choice_name")
    private String choiceVal;
    @SerializedName("video_url")
    private String videoUrl;

    /**
     * With no annotation, Gson reads and writes this field under the key cover.
     */
    private String cover;

    /**
     * is_child_video is held as an int, unlike is_full_screen, which is a boolean, so the two
     * flags are read differently.
     */
    @SerializedName("is_child_video")
    private int isChildVideo;

    /**
     * The key is_full_screen comes from the annotation, not from the accessor names isFullScreen
     * and setFullScreen.
     */
    @SerializedName("is_full_screen")
    private boolean isFullScreen;

    @SerializedName("short_video_id")
    private String shortVideoId;

    public String getShortVideoId() {
        return shortVideoId;
    }

    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }


    public String getParentStreamId() {
        return parentStreamId;
    }

    public void setParentStreamId(String parentStreamId) {
        this.parentStreamId = parentStreamId;
    }


    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getChoiceVal() {
        return choiceVal;
    }

    public void setChoiceVal(String choiceVal) {
        this.choiceVal = choiceVal;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(String choiceId) {
        this.choiceId = choiceId;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public int getIsChildVideo() {
        return isChildVideo;
    }

    public void setIsChildVideo(int isChildVideo) {
        this.isChildVideo = isChildVideo;
    }

}
