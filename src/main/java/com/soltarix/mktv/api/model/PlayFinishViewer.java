/*
 * Holds a viewer's id, nickname, avatar and two counts as plain fields that Gson fills by matching
 * JSON keys to the field names exactly.
 */
package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * A viewer shown on the finished-live page.
 */
public class PlayFinishViewer implements Serializable {
    /**
     * There is no SerializedName here, so the keys are camelCase objectId, followerNumber and
     * playbackVideoNum, unlike the snake_case keys of Carousel.
     */
    private String objectId;
    private String nickname;
    private String avatar;
    /**
     * Counts are int; a missing key reads as 0.
     */
    private int followerNumber;
    private int playbackVideoNum;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFollowerNumber() {
        return followerNumber;
    }

    public void setFollowerNumber(int followerNumber) {
        this.followerNumber = followerNumber;
    }

    public int getPlaybackVideoNum() {
        return playbackVideoNum;
    }

    public void setPlaybackVideoNum(int playbackVideoNum) {
        this.playbackVideoNum = playbackVideoNum;
    }
}
