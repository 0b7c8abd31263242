/*
 * Gson target for the user-search payload: a skip offset plus the list of matched users, each
 * decoded into the nested SearchUserBean. SearchModel delivers it whole, SearchPresenter relays
 * it, and SearchListHeadView appends its list to the adapter and reads skip when more users are
 * requested.
 */
package com.soltarix.mktv.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserInfo {

    /**
     * Offset returned with each response; SearchListHeadView sends it back as the skip parameter
     * when the more-users row is clicked.
     */
    private int skip;
    /**
     * Can be null or empty when nothing matched; SearchListHeadView checks for both before using
     * it.
     */
    private List<SearchUserBean> list;

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public List<SearchUserBean> getList() {
        return list;
    }

    public void setList(List<SearchUserBean> list) {
        this.list = list;
    }

    /**
     * Has the same fields as the top-level SearchUserBean plus is_friends. The list above holds
     * this nested type, not the top-level class, and the adapters and views use
     * SearchUserInfo.SearchUserBean accordingly.
     */
    public class SearchUserBean {

        private int uid;
        private String nick;
        @SerializedName(value = "photo_url")
        private String photoUrl;
        @SerializedName("role_id")
        private int roleId;
        @SerializedName("last_login_time")
        private int lastLoginTime;
        @SerializedName("live_status")
        private int liveStatus;
        @SerializedName("live_start_time")
        private int liveStartTime;
        @SerializedName("fans_num")
        private int fansNum;
        private int relation;
        /**
         * The JSON key is is_friends, while the field and its accessors use isFriend.
         */
        @SerializedName("is_friends")
        private int isFriend;
        /**
         * Matched by exact field name, as are uid, nick and relation.
         */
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

        public void setStream_id(String stream_id) {
            this.stream_id = stream_id;
        }

        public int getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(int isFriend) {
            this.isFriend = isFriend;
        }
    }
}
