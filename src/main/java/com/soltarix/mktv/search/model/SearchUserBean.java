/*
 * Plain Gson-mapped record of one user in a search result. The SerializedName annotations bind
 * snake_case JSON keys to camelCase fields, while uid, nick, relation and stream_id match their
 * JSON keys by field name alone. It holds no logic beyond getters and setters.
 */
package com.soltarix.mktv.search.model;

import com.google.gson.annotations.SerializedName;

public class SearchUserBean {

    private int uid;
    private String nick;
    @SerializedName(value = "photo_url")
    private String photoUrl;
    @SerializedName("role_id")
    private int roleId;
    /**
     * Both time fields are read as int, so a JSON number too large for 32 bits makes Gson fail to
     * parse the response.
     */
    @SerializedName("last_login_time")
    private int lastLoginTime;
    @SerializedName("live_status")
    private int liveStatus;
    @SerializedName("live_start_time")
    private int liveStartTime;
    @SerializedName("fans_num")
    private int fansNum;
    /**
     * relation and stream_id carry no annotation, so Gson matches them by exact field name;
     * renaming either field breaks the mapping.
     */
    private int relation;
    private String stream_id;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(int lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(int liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getStream_id() {
        return stream_id;
    }

    /**
     * The accessors keep the field's underscore name, stream_id, as it stands.
     */
    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }
}
