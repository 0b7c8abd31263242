/*
 * Groups one user's recording of a drama: user id, drama id, video type, cover and the options
 * that hold the local videos. Unlike the other beans here it has no SerializedName keys and does
 * not implement Serializable.
 */
package com.soltarix.mktv.shortvideo.bean;

import java.util.List;

public class DramaVideoRecordBean {

    private String userID;
    private String dramaID;
    private String videoType;
    private String cover;
    private List<DramaOption> localVideo;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getDramaID() {
        return dramaID;
    }

    public void setDramaID(String dramaID) {
        this.dramaID = dramaID;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }



    /**
     * 本地视频相关代码
     */
    public List<DramaOption> getLocalVideo() {
        // Returns the stored list itself, so any change a caller makes to it shows up here.
        return localVideo;
    }

    public void setLocalVideo(List<DramaOption> localVideo) {
        this.localVideo = localVideo;
    }
}
