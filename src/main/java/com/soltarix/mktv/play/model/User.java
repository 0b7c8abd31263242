/*
 * Eleven fields with plain accessors and no validation. Because the class is Serializable, a user
 * can go into an Intent, as long as the List given for roles is serializable too.
 */
package com.soltarix.mktv.play.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the older API gives one: id, name, avatar, gender, profile line, follow counts, the
 * relation to the current user (0 none, 1 follows me, 2 I follow, 3 both), roles and replay count.
 */
public class User implements Serializable {
    private String objectId;
    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    private String lifeStation;
    private int followeeNumber;
    private int followerNumber;
    private int relation;
    /**
     * Null until set, not empty. getRoles returns the stored list itself, so changing that list
     * changes this user.
     */
    private List<String> roles;
    /**
     * Defaults to 0 when unset, which reads the same as having no replays.
     */
    private int playbackVideoNum;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLifeStation() {
        return lifeStation;
    }

    public void setLifeStation(String lifeStation) {
        this.lifeStation = lifeStation;
    }

    public int getFolloweeNumber() {
        return followeeNumber;
    }

    public void setFolloweeNumber(int followeeNumber) {
        this.followeeNumber = followeeNumber;
    }

    public int getFollowerNumber() {
        return followerNumber;
    }

    public void setFollowerNumber(int followerNumber) {
        this.followerNumber = followerNumber;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public int getPlaybackVideoNum() {
        return playbackVideoNum;
    }

    public void setPlaybackVideoNum(int playbackVideoNum) {
        this.playbackVideoNum = playbackVideoNum;
    }
}
