/*
 * Holds one user's account record as it arrives in JSON, with Gson filling each field whose name
 * matches a JSON key. fromJson is the way in, and the getters and setters then read and write the
 * fields directly, with no checks or conversions. Because matching goes by field name, renaming a
 * field changes which JSON key fills it. A JSON key with no matching field is ignored.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * The class has only the implicit no-argument constructor and no field initializers. So any key
 * missing from the JSON leaves its field at the Java default: null for strings, the list and
 * authData, 0 for numbers, and false for flags. For example, a missing uid reads as 0, not as an
 * error.
 */
public class LoginUser {

    private String objectId;
    private String username;
    private String nickname;
    /**
     * The leading underscore is part of the name Gson matches, so the JSON key must be
     * _sessionToken exactly. The accessors below keep the underscore as well.
     */
    private String _sessionToken;
    private String avatar;
    private int uid;
    private int flowerNum;
    private int certification;
    private int gender;
    /**
     * Both timestamps are kept as the raw strings from the JSON; nothing in this class parses them
     * into dates.
     */
    private String createdAt;
    private String updatedAt;
    private String lifeStation;
    private String imToken;
    private boolean disableRobot;
    private boolean isRobot;
    private boolean mobilePhoneVerified;
    private String mobilePhoneNumber;
    private int live;
    private boolean activeUser;
    private int totalLiveDuration;
    private int priority;
    private String cover;
    private int followerNumber;
    private boolean emailVerified;
    private boolean isFirstLogin;
    private int followeeNumber;
    /**
     * Filled by Gson from a JSON array of strings. getRoles returns this same list object rather
     * than a copy, so a caller that changes it changes this user.
     */
    private List<String> roles;
    /**
     * A nested object that Gson fills by the same name-matching rules from the authData key.
     */
    private AuthData authData;
    private String blockStatus;
    private int playbackVideoNum;
    private int totalVideoNum;
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * isFirstLogin/setFirstLogin and isIsFirstLogin/setIsFirstLogin read and write the same field,
     * so a value set through one pair is seen through the other.
     */
    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    /**
     * isRobot/setRobot and isIsRobot/setIsRobot both work on the single isRobot field.
     */
    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFolloweeNumber() {
        return followeeNumber;
    }

    public void setFolloweeNumber(int followeeNumber) {
        this.followeeNumber = followeeNumber;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    public boolean isIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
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

    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }

    public boolean isDisableRobot() {
        return disableRobot;
    }

    public void setDisableRobot(boolean disableRobot) {
        this.disableRobot = disableRobot;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public boolean isActiveUser() {
        return activeUser;
    }

    public void setActiveUser(boolean activeUser) {
        this.activeUser = activeUser;
    }

    public int getTotalLiveDuration() {
        return totalLiveDuration;
    }

    public void setTotalLiveDuration(int totalLiveDuration) {
        this.totalLiveDuration = totalLiveDuration;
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

    public String get_sessionToken() {
        return _sessionToken;
    }

    public void set_sessionToken(String _sessionToken) {
        this._sessionToken = _sessionToken;
    }

    public String getLifeStation() {
        return lifeStation;
    }

    public void setLifeStation(String lifeStation) {
        this.lifeStation = lifeStation;
    }

    public AuthData getAuthData() {
        return authData;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * Builds a new Gson on each call. A null or empty string yields null, and malformed JSON makes
     * Gson throw rather than return a partly filled user.
     */
    public static LoginUser fromJson(String json) {
        return new Gson().fromJson(json, LoginUser.class);
    }
}
