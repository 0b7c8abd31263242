/*
 * Holds one viewer's profile, counters and account flags as a mutable bean in which each getter
 * returns its field and each setter overwrites it without any check. Numeric fields start at 0,
 * boolean flags at false and references at null until a setter runs, so a reader cannot tell an
 * unset count from a real zero. Two extra setters near the end write the same fields as
 * setUsername and setObjectId under other names, which lets data shaped like an IM message fill
 * the bean. Whichever of the paired setters runs last decides the stored value.
 */
package com.soltarix.mktv.live.model;

import com.soltarix.mktv.api.model.Time;

public class LiveViewer {

    /**
     * enableRobot and priority are stored as given, and nothing in this class reads them to change
     * any other field.
     */
    private boolean enableRobot;
    private int priority;

    /**
     * These video counts and videoNum further down are kept separately, and no setter keeps
     * totalVideoNum, playbackVideoNum and videoNum consistent with one another.
     */
    private int totalVideoNum;
    private int playbackVideoNum;

    /**
     * The last login is held as a Time object, unlike createdAt and updatedAt below, which are
     * plain strings stored unparsed.
     */
    private Time recentlyLoginDate;
    private int gender;
    private int hitNum;
    private boolean activeUser;

    /**
     * vmark, like gender and relation, is a raw int code that this class neither validates nor
     * interprets, so any int is stored as given.
     */
    private int vmark;
    /**
     * 个人代码
     */
    private String personalCode;

    /**
     * blockStatus is a free-form String rather than a boolean flag, and it stays null until a
     * setter runs.
     */
    private String blockStatus;

    //时长
    private int totalWatchingDuration;
    //观看场次
    private int watchNum;
    //分享数
    private int shareNum;
    //鲜花数
    private int flowerNum;

    /**
     * emailVerified and mobilePhoneVerified are independent flags, so setting mobilePhoneNumber
     * does not change mobilePhoneVerified.
     */
    private boolean emailVerified;
    private String appVersion;
    private int videoNum;
    /**
     * objectId is also written by setUserId, so it holds the IM message's string id when that
     * setter ran last. The int uid below is a separate field and is never derived from it.
     */
    private String objectId;
    private String createdAt;
    private String updatedAt;

    private String username;
    private String systemVersion;
    private String nickname;
    private String mobilePhoneNumber;

    private String platform;
    private String avatar;
    private int followerNumber;
    private int uid;
    private int relation;


    private int followeeNumber;

    /**
     * authData is typed Object, so whatever a caller puts here is kept as is, and a reader must
     * check its runtime type before casting.
     */
    private Object authData;

    /* 累计直播 */
    private int totalLiveDuration;

    /**
     * 生活圈
     */
    private String lifeStation;

    private boolean mobilePhoneVerified;


    /**
     * uid is an int id that is distinct from the String objectId, so a bean filled only through
     * setUserId keeps uid at 0.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isEnableRobot() {
        return enableRobot;
    }

    public void setEnableRobot(boolean enableRobot) {
        this.enableRobot = enableRobot;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getTotalWatchingDuration() {
        return totalWatchingDuration;
    }

    public void setTotalWatchingDuration(int totalWatchingDuration) {
        this.totalWatchingDuration = totalWatchingDuration;
    }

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

    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }

    public int getFolloweeNumber() {
        return followeeNumber;
    }

    public void setFolloweeNumber(int followeeNumber) {
        this.followeeNumber = followeeNumber;
    }

    public String getPersonalCode() {
        return personalCode;
    }

    public void setPersonalCode(String personalCode) {
        this.personalCode = personalCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getTotalVideoNum() {
        return totalVideoNum;
    }

    public void setTotalVideoNum(int totalVideoNum) {
        this.totalVideoNum = totalVideoNum;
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

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public int getHitNum() {
        return hitNum;
    }

    public void setHitNum(int hitNum) {
        this.hitNum = hitNum;
    }

    public String getLifeStation() {
        return lifeStation;
    }

    public void setLifeStation(String lifeStation) {
        this.lifeStation = lifeStation;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Time getRecentlyLoginDate() {
        return recentlyLoginDate;
    }

    public void setRecentlyLoginDate(Time recentlyLoginDate) {
        this.recentlyLoginDate = recentlyLoginDate;
    }

    public boolean isActiveUser() {
        return activeUser;
    }

    public void setActiveUser(boolean activeUser) {
        this.activeUser = activeUser;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public int getVmark() {
        return vmark;
    }

    public void setVmark(int vmark) {

        this.vmark = vmark;
    }

    public boolean isMobilePhoneVerified() {
        return mobilePhoneVerified;
    }

    public void setMobilePhoneVerified(boolean mobilePhoneVerified) {
        this.mobilePhoneVerified = mobilePhoneVerified;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }


    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    /** The sender's name as an IM message gives it. */
    public void setUserName(String userName) {
        // Stores into the same username field as setUsername, so getUsername returns this value;
        // there is no matching getUserName.
        this.username = userName;
    }

    /** The sender's id as an IM message gives it (the user's objectId). */
    public void setUserId(String userId) {
        // Stores into objectId, overwriting any id set through setObjectId, and leaves the int uid
        // untouched.
        this.objectId = userId;
    }
}
