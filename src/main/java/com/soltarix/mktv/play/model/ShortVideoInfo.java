/*
 * Gson model of one short video: stream id, HLS playback address, starting like count, the
 * is_praise flag, two titles, and nested live-room and user data. Each snake_case JSON key is
 * mapped to a camelCase field by @SerializedName, so fields can be renamed freely while the
 * annotation strings must keep matching the server keys. The class holds no logic; each getter and
 * setter reads or writes one field directly.
 */
package com.soltarix.mktv.play.model;

import com.google.gson.annotations.SerializedName;

public class ShortVideoInfo {

    /**
     * stream_id
     * hls_playback_url
     * initial_like_num : 0  查询视频赞数
     * is_praise : false  查询视频登登陆用户是否点赞
     * drama_title :
     * topic_title :
     * live_data : {"live_status":1,"live_stream_id":"stream_97"}
     * user : {"uid", "photo_url", "nick", "passive_count", "attetion_status"}
     */

    @SerializedName("stream_id")
    private String streamId;
    @SerializedName("hls_playback_url")
    private String hlsPlaybackUrl;
    @SerializedName("initial_like_num")
    private int initialLikeNum;
    /**
     * Parsed from the JSON boolean is_praise; a missing key leaves false.
     */
    @SerializedName("is_praise")
    private boolean isPraise;
    @SerializedName("drama_title")
    private String dramaTitle;
    @SerializedName("topic_title")
    private String topicTitle;
    /**
     * Nested object holding the live status and the live stream id, kept apart from this video's
     * own streamId.
     */
    @SerializedName("live_data")
    private LiveDataBean liveData;
    /**
     * No annotation here, so only a JSON key spelled exactly user fills this field.
     */
    private UserBean user;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getHlsPlaybackUrl() {
        return hlsPlaybackUrl;
    }

    public void setHlsPlaybackUrl(String hlsPlaybackUrl) {
        this.hlsPlaybackUrl = hlsPlaybackUrl;
    }

    public int getInitialLikeNum() {
        return initialLikeNum;
    }

    public void setInitialLikeNum(int initialLikeNum) {
        this.initialLikeNum = initialLikeNum;
    }

    /**
     * The getter keeps the doubled prefix that comes from the field name isPraise.
     */
    public boolean isIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public void setDramaTitle(String dramaTitle) {
        this.dramaTitle = dramaTitle;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public LiveDataBean getLiveData() {
        return liveData;
    }

    public void setLiveData(LiveDataBean liveData) {
        this.liveData = liveData;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class LiveDataBean {
        /**
         * live_status : 1
         * live_stream_id : stream_97
         */

        @SerializedName("live_status")
        private int liveStatus;
        @SerializedName("live_stream_id")
        private String liveStreamId;

        /**
         * Raw live status number, with no constants defined for it in this class.
         */
        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public String getLiveStreamId() {
            return liveStreamId;
        }

        public void setLiveStreamId(String liveStreamId) {
            this.liveStreamId = liveStreamId;
        }
    }

    /**
     * uid is parsed as an int here, while PlaybackVideo.AnchorInfoBean holds uid as a String, so
     * the two cannot share ids without conversion.
     */
    public static class UserBean {
        /**
         * uid
         * photo_url : 查询直播间信息
         * nick : 查询直播间信息
         * passive_count
         * attetion_status : 1  直播间是否关注
         */
        private int uid;
        @SerializedName("photo_url")
        private String photoUrl;
        private String nick;
        /**
         * The JSON key passive_count fills passiveNumber; the accessors use the field name, not
         * the key.
         */
        @SerializedName("passive_count")
        private int passiveNumber;
        /**
         * Kept as the raw int the server sends, unlike PlaybackVideo.AnchorInfoBean, which turns
         * it into a boolean.
         */
        @SerializedName("attetion_status")
        private int attetionStatus;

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

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getPassiveNumber() {
            return passiveNumber;
        }

        public void setPassiveNumber(int passiveNumber) {
            this.passiveNumber = passiveNumber;
        }

        public int getAttetionStatus() {
            return attetionStatus;
        }

        public void setAttetionStatus(int attetionStatus) {
            this.attetionStatus = attetionStatus;
        }
    }
}
