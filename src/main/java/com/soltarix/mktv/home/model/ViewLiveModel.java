/*
 * Gson model of the live-room entry response, split into four parts read from live_info,
 * anchor_info, top_user_list and user_info. Each part is its own bean, three of them nested here,
 * and any part missing from the response stays null, or zero for the int and long fields of the
 * nested beans.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the live room asks for when a viewer enters: the live itself, its anchor, the viewers at the
 * top of the room and the viewer's own room state (free floating-screen messages left).
 */
public class ViewLiveModel {

    /**
     * Reuses the feed model of the lists, so the live here has the same shape as a feed item.
     */
    @SerializedName("live_info")
    private FeedModel liveInfo; // 直播信息
    @SerializedName("anchor_info")
    private AnchorInfoBean anchorInfo; // 主播信息
    /**
     * Kept in the order the server sends it; nothing here sorts the list.
     */
    @SerializedName("top_user_list")
    private List<TopUserListBean> topUserList; // 榜首观众
    /**
     * Describes the viewer making the request, not the anchor.
     */
    @SerializedName("user_info")
    private UserInfoBean userInfo; // 当前用户在直播间的信息

    public FeedModel getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(FeedModel liveInfo) {
        this.liveInfo = liveInfo;
    }

    public AnchorInfoBean getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(AnchorInfoBean anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public List<TopUserListBean> getTopUserList() {
        return topUserList;
    }

    public void setTopUserList(List<TopUserListBean> topUserList) {
        this.topUserList = topUserList;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The anchor as shown in the room: identity, photo, wealth (peach_number), charm and whether
     * the current user follows the anchor.
     */
    public static class AnchorInfoBean {
        private int uid;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("photo_url")
        private String photoUrl;
        /**
         * Wealth is a long count, but charm_value arrives as a String and is passed on unparsed.
         */
        @SerializedName("peach_number")
        private long peachNumber; // 财富
        @SerializedName("charm_value")
        private String charmValue; // 魅力
        /**
         * 1 means followed, per the field's note; the value is passed through as an int with no
         * check of other values.
         */
        @SerializedName("attention_status")
        private int attetionStatus; // 1 已关注

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public long getPeachNumber() {
            return peachNumber;
        }

        public void setPeachNumber(long peachNumber) {
            this.peachNumber = peachNumber;
        }

        public String getCharmValue() {
            return charmValue;
        }

        public void setCharmValue(String charmValue) {
            this.charmValue = charmValue;
        }

        public int getAttetionStatus() {
            return attetionStatus;
        }

        public void setAttetionStatus(int attetionStatus) {
            this.attetionStatus = attetionStatus;
        }
    }

    /**
     * One entry of top_user_list: a viewer's uid, photo and Level.
     */
    public static class TopUserListBean {
        private int uid;
        @SerializedName("photo_url")
        private String photoUrl;
        private Level level;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public Level getLevel() {
            return level;
        }

        public void setLevel(Level level) {
            this.level = level;
        }
    }

    /**
     * The current user's own state in this room; here only the count of free floating-screen
     * messages left.
     */
    public static class UserInfoBean {
        @SerializedName("floating_screen_free_times")
        private int floatingScreenFreeTimes; // 免费飘屏次数

        public int getFloatingScreenFreeTimes() {
            return floatingScreenFreeTimes;
        }

        public void setFloatingScreenFreeTimes(int floatingScreenFreeTimes) {
            this.floatingScreenFreeTimes = floatingScreenFreeTimes;
        }
    }
}
