/*
 * Carries one user's account data as a serializable bean: names and avatar, ids and codes,
 * verification and status flags, counters, version strings and an authData object. No field has an
 * initializer or a @SerializedName. A new instance therefore starts with null references, zero
 * counts and false flags, and a default Gson mapping uses the Java field names as keys. Every
 * accessor reads or writes its field directly without checks, and none derives one value from
 * another.
 */
package com.soltarix.mktv.api.model;

import java.io.Serializable;

// 用户数据模型
public class Owner implements Serializable {
    /**
     * nickname and username are kept apart; nothing here fills one from the other.
     */
    private String nickname;
    private String avatar;

    /**
     * objectId is a string id held beside the int uid. The two are independent fields, and nothing
     * here keeps them in step.
     */
    private String objectId;
    private int uid;
    private String mobilePhoneNumber;
    private String lifeStation;  // 生活中心
    private String username;
    private String personalCode;
    private boolean mobilePhoneVerified;

    /**
     * createdAt and updatedAt are plain strings stored as given, with no parsing or format check
     * here. recentlyLoginDate, by contrast, uses the Time type.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * These counters are ints that start at 0. Nothing here keeps them non-negative or consistent
     * with each other; for example, playbackVideoNum is not checked against totalVideoNum.
     */
    private int totalVideoNum;
    private int playbackVideoNum;
    private int followerNumber;
    private int followeeNumber;
    private int vmark;
    private boolean emailVerified;
    private int priority;
    /**
     * Holds a Time object, so Java serialization of an Owner succeeds only if that object is
     * serializable too.
     */
    private Time recentlyLoginDate;
    private boolean blacklistUser; // 黑名单账户
    private boolean activeUser; // 是否活跃用户
    private String systemVersion;
    /**
     * Typed as Object, so it can hold any value and callers must cast it. A default Gson reading
     * JSON into it yields maps, lists, strings, numbers or booleans. The same serialization rule
     * as for recentlyLoginDate applies here.
     */
    private Object authData;
    private int totalLiveDuration; // 总直播时长
    private int shareNum;
    private int watchNum;
    private String appVersion;
    /**
     * platform is a String here, not an int code.
     */
    private String platform;
    private boolean enableRobot;
    /**
     * The field is named isRobot, so its accessors come out as isIsRobot and setIsRobot under the
     * is-prefix bean pattern. Renaming the field would change its key under field-name mapping.
     */
    private boolean isRobot;

    /**
     * Starts at 0 and is stored as set, with no bound checked.
     */
    private int flowerNum;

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

    public int getVmark() {
        return vmark;
    }

    public void setVmark(int vmark) {
        this.vmark = vmark;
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

    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }
}
