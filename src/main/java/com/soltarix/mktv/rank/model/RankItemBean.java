package com.soltarix.mktv.rank.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a rank list: the user, the peach (蟠桃) count the rank is ordered by, whether the user
 * is live now (status other than 0, with its stream id) and the current user's follow relation.
 * type and relativeUserId are set by RankPresenter, not read from the server.
 */
public class RankItemBean {

    private int uid;
    private String nick;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("peach_count")
    private long peachCount; // 蟠桃数（分）
    private int status; // 0 未直播
    @SerializedName("stream_id")
    private String streamId;
    @SerializedName("attention_status")
    private int attetionStatus; // 关注状态
    private transient String type;
    private transient boolean relativeUserId;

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

    /**
     * The same picture as getPhotoUrl, under the name the older user-centre header reads.
     */
    public String getAvatar() {
        return photoUrl;
    }

    public long getPeachCount() {
        return peachCount;
    }

    public void setPeachCount(long peachCount) {
        this.peachCount = peachCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getAttetionStatus() {
        return attetionStatus;
    }

    public void setAttetionStatus(int attetionStatus) {
        this.attetionStatus = attetionStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRelativeUserId() {
        return relativeUserId;
    }

    public void setRelativeUserId(boolean relativeUserId) {
        this.relativeUserId = relativeUserId;
    }
}
