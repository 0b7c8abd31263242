/*
 * Holds one video list entry as plain fields with getters and setters: identity, owner, viewer,
 * like, share and comment counters, stream and playback URLs, status flags and start and end
 * times. No accessor transforms its value, so each getter returns exactly what its setter stored.
 * Because the class is Serializable, serializing an instance also needs the User held in owner to
 * be serializable.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.play.model.User;

import java.io.Serializable;
import java.util.Date;

/**
 * 主页列表Item数据
 */
@Deprecated
public class MainVideoItem implements Serializable {

    /**
     * ITEM and SECTION are two distinct constants; no code in this class reads them or checks type
     * against them.
     */
    public static final int ITEM = 0;

    public static final int SECTION = 1;

    private String objectId;

    /**
     * Held by reference; the setter stores and the getter returns the same User object.
     */
    private User owner;
    private int totalViewersNum;
    private int realTimeViewersNum;
    private int totalLikeNum;
    /**
     * Plain int with no range check; any value set is kept.
     */
    private int type;
    private int duration;
    private int playbackVideoNum;
    private int weight;
    private int status;
    /**
     * heartBeat and heatBeat are separate fields with separate accessors, getHeartBeat and
     * getHeatBeat, so writing one leaves the other unchanged; both start at 0.
     */
    private int heartBeat = 0;
    private int heatBeat;
    private int hitNum;
    /**
     * The explicit 0 equals Java's default for int, as with heartBeat and shareNum.
     */
    private int priority = 0;
    private int pinned;

    private int commentNum;

    private String cover;
    private String title;
    private String streamId;
    private String rtmpLiveUrl;

    private String hlsPlaybackUrl;
    private String hlsLiveUrl;
    private String publishKey;
    /**
     * Its accessors are getDisplay and setDisplay, not isDisplay, and it defaults to false.
     */
    private boolean isDisplay;
    private int shareNum = 0;

    private String conversationId;

    private boolean playbackCountMark;

    //直播开始的时间
    private Date startTime;

    //直播结束的时间
    private Date endTime;

    //直播发起类型
    private String platformType;

    /**
     * Like startTime and endTime, this Date is stored and returned by reference, so changing the
     * object after setting it also changes this item.
     */
    private Date startLivingTime;
    /**
     * Its accessors use the is prefix: isLivingPushSended and setLivingPushSended.
     */
    private boolean livingPushSended;

    public int getPinned() {
        return pinned;
    }

    /**
     * Any int is kept; no check ties pinned to a range.
     */
    public void setPinned(int pinned) {
        this.pinned = pinned;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public int getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(int heartBeat) {
        this.heartBeat = heartBeat;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getShareNum() {
        return shareNum;
    }

    /**
     * Overwrites the count; nothing here increments it.
     */
    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public int getTotalViewersNum() {
        return totalViewersNum;
    }

    public void setTotalViewersNum(int totalViewersNum) {
        this.totalViewersNum = totalViewersNum;
    }

    public int getRealTimeViewersNum() {
        return realTimeViewersNum;
    }

    public void setRealTimeViewersNum(int realTimeViewersNum) {
        this.realTimeViewersNum = realTimeViewersNum;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getHlsLiveUrl() {
        return hlsLiveUrl;
    }

    public void setHlsLiveUrl(String hlsLiveUrl) {
        this.hlsLiveUrl = hlsLiveUrl;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Reads heatBeat, not heartBeat; getHeartBeat reads the other field.
     */
    public int getHeatBeat() {
        return heatBeat;
    }

    public void setHeatBeat(int heatBeat) {
        this.heatBeat = heatBeat;
    }

    public Date getStartLivingTime() {
        return startLivingTime;
    }

    public void setStartLivingTime(Date startLivingTime) {
        this.startLivingTime = startLivingTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public int getTotalLikeNum() {
        return totalLikeNum;
    }

    public void setTotalLikeNum(int totalLikeNum) {
        this.totalLikeNum = totalLikeNum;
    }

    public int getPlaybackVideoNum() {
        return playbackVideoNum;
    }

    public void setPlaybackVideoNum(int playbackVideoNum) {
        this.playbackVideoNum = playbackVideoNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getRtmpLiveUrl() {
        return rtmpLiveUrl;
    }

    public void setRtmpLiveUrl(String rtmpLiveUrl) {
        this.rtmpLiveUrl = rtmpLiveUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHitNum() {
        return hitNum;
    }

    public void setHitNum(int hitNum) {
        this.hitNum = hitNum;
    }

    public String getHlsPlaybackUrl() {
        return hlsPlaybackUrl;
    }

    public void setHlsPlaybackUrl(String hlsPlaybackUrl) {
        this.hlsPlaybackUrl = hlsPlaybackUrl;
    }

    public String getPublishKey() {
        return publishKey;
    }

    public void setPublishKey(String publishKey) {
        this.publishKey = publishKey;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isLivingPushSended() {
        return livingPushSended;
    }

    public void setLivingPushSended(boolean livingPushSended) {
        this.livingPushSended = livingPushSended;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Returns the playbackCountMark flag, false until set.
     */
    public boolean isPlaybackCountMark() {
        return playbackCountMark;
    }

    public void setPlaybackCountMark(boolean playbackCountMark) {
        this.playbackCountMark = playbackCountMark;
    }

    public String getPlatformType() {
        return platformType;
    }

    /**
     * Stores the string as given, null included.
     */
    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }
}
