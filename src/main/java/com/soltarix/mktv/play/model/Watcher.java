/*
 * Holds one viewer's profile data on top of BaseViewer: counts of watches, shares, followers,
 * followees and playback videos, account flags, and creation and update stamps. Every field is
 * private, with a plain getter and setter that store and return values without checks, so the
 * object is a mutable bean filled in field by field. Nothing here computes one field from another
 * or relates them.
 */
package com.soltarix.mktv.play.model;

import com.soltarix.mktv.live.model.BaseViewer;

public class Watcher extends BaseViewer {
    private int watchNum;
    private int shareNum;
    private int followerNumber;
    private int playbackVideoNum;
    private boolean emailVerified;
    private int priority;
    private boolean disableRobot;
    private boolean blacklistUser;
    private boolean activeUser;
    /**
     * Typed as Object, so its contents are not constrained here and callers must check the type
     * before use.
     */
    private Object authData;
    private int totalLiveDuration;
    /**
     * Separate from disableRobot; each flag has its own accessors, and neither setter changes the
     * other.
     */
    private boolean isRobot;
    private boolean mobilePhoneVerified;
    private int followeeNumber;
    /**
     * Both timestamps stay as strings; nothing here parses or compares them.
     */
    private String createdAt;
    private String updatedAt;
    private String username;

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * followeeNumber and followerNumber are distinct counters, kept apart despite their similar
     * names.
     */
    public int getFolloweeNumber() {
        return followeeNumber;
    }

    public void setFolloweeNumber(int followeeNumber) {
        this.followeeNumber = followeeNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPlaybackVideoNum() {
        return playbackVideoNum;
    }

    public void setPlaybackVideoNum(int playbackVideoNum) {
        this.playbackVideoNum = playbackVideoNum;
    }

    public int getFollowerNumber() {
        return followerNumber;
    }

    public void setFollowerNumber(int followerNumber) {
        this.followerNumber = followerNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isDisableRobot() {
        return disableRobot;
    }

    public void setDisableRobot(boolean disableRobot) {
        this.disableRobot = disableRobot;
    }

    public boolean isBlacklistUser() {
        return blacklistUser;
    }

    public void setBlacklistUser(boolean blacklistUser) {
        this.blacklistUser = blacklistUser;
    }

    public boolean isActiveUser() {
        return activeUser;
    }

    public void setActiveUser(boolean activeUser) {
        this.activeUser = activeUser;
    }

    public Object getAuthData() {
        return authData;
    }

    public void setAuthData(Object authData) {
        this.authData = authData;
    }

    public int getTotalLiveDuration() {
        return totalLiveDuration;
    }

    public void setTotalLiveDuration(int totalLiveDuration) {
        this.totalLiveDuration = totalLiveDuration;
    }

    /**
     * The boolean getter is named isIsRobot, the is prefix joined to the field name isRobot; code
     * that looks up accessors by name must use that spelling.
     */
    public boolean isIsRobot() {
        return isRobot;
    }

    public void setIsRobot(boolean isRobot) {
        this.isRobot = isRobot;
    }

    public boolean isMobilePhoneVerified() {
        return mobilePhoneVerified;
    }

    public void setMobilePhoneVerified(boolean mobilePhoneVerified) {
        this.mobilePhoneVerified = mobilePhoneVerified;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
