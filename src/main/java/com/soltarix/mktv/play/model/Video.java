/*
 * Describes one live or recorded stream as a Serializable data object: owner, cover, stream URLs
 * for several protocols, status, viewer counters, timing, orientation, module lists and a nested
 * PKStatus. Instances come from JSON through fromJson or fromJsonList, which use a default Gson
 * that fills fields by their exact names, so the field names are part of the wire format. Both
 * parsers swallow every exception and return null in that case. The static constants name the
 * known status codes and the two orientation strings.
 */
package com.soltarix.mktv.play.model;

import com.soltarix.mktv.api.model.Cover;
import com.soltarix.mktv.api.model.Owner;
import com.soltarix.mktv.api.model.Time;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Video:视频实体类.
 */
public class Video implements Serializable {
    /**
     * Owner, Cover, Time and EnableModulesBean objects reached from these fields must also be
     * Serializable, or serializing a Video throws NotSerializableException.
     */
    private Owner owner;
    private String objectId;
    private Cover cover;
    private String title;
    private String streamId;
    /**
     * One live URL is kept for each protocol (RTMP and HLS here, hdlLiveUrl below); no method in
     * this class chooses between them.
     */
    private String rtmpLiveUrl;
    private String hlsLiveUrl;
    // 视频播放地址
    private String hlsPlaybackUrl;
    private String videoFileUrl;
    // 视频状态
    private int status;
    /**
     * Default Gson matches this field to the JSON key "OBS" exactly, so renaming it silently stops
     * the value being read; the accessors are isOBS and setOBS.
     */
    private boolean OBS;
    private boolean display;

    private String hdlLiveUrl;

    /**
     * Creation and update times are stored as raw strings, unlike startLivingTime and endTime,
     * which are parsed into Time objects.
     */
    private String createdAt;
    private String updatedAt;
    private String conversationId;
    private String liveType;
    /**
     * Counters missing from the JSON stay at 0, because Gson builds the object with the no-arg
     * constructor and only sets the keys it finds.
     */
    private int totalViewersNum;
    private int hitNum;
    private int realTimeViewerNum;
    private boolean sendedRobot;
    private int type;
    private int pinned;
    private int priority;
    private Time startLivingTime;
    private Time endTime;
    private String orientation;
    private String platform;

    /**
     * List fields stay null, not empty, when their key is absent; disableModules holds strings
     * while enableModules holds EnableModulesBean objects.
     */
    private List<String> disableModules;
    private List<EnableModulesBean> enableModules;
    private List<String> inGames;

    private String categoryType;
    /**
     * Stays null when the JSON has no pkStatus object.
     */
    private PKStatus pkStatus;
    private int duration;

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    public String getHlsPlaybackUrl() {
        return hlsPlaybackUrl;
    }

    public void setHlsPlaybackUrl(String hlsPlaybackUrl) {
        this.hlsPlaybackUrl = hlsPlaybackUrl;
    }

    public String getVideoFileUrl() {
        return videoFileUrl;
    }

    public void setVideoFileUrl(String videoFileUrl) {
        this.videoFileUrl = videoFileUrl;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public PKStatus getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(PKStatus pkStatus) {
        this.pkStatus = pkStatus;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this Video.
     */
    public List<EnableModulesBean> getEnableModules() {
        return enableModules;
    }

    public void setEnableModules(List<EnableModulesBean> enableModules) {
        this.enableModules = enableModules;
    }

    public int getTotalViewersNum() {
        return totalViewersNum;
    }

    public void setTotalViewersNum(int totalViewersNum) {
        this.totalViewersNum = totalViewersNum;
    }

    public String getHdlLiveUrl() {
        return hdlLiveUrl;
    }

    public void setHdlLiveUrl(String hdlLiveUrl) {
        this.hdlLiveUrl = hdlLiveUrl;
    }

    public int getRealTimeViewerNum() {
        return realTimeViewerNum;
    }

    public void setRealTimeViewerNum(int realTimeViewerNum) {
        this.realTimeViewerNum = realTimeViewerNum;
    }

    public boolean isSendedRobot() {
        return sendedRobot;
    }

    public void setSendedRobot(boolean sendedRobot) {
        this.sendedRobot = sendedRobot;
    }

    public String getHlsLiveUrl() {
        return hlsLiveUrl;
    }

    public void setHlsLiveUrl(String hlsLiveUrl) {
        this.hlsLiveUrl = hlsLiveUrl;
    }

    public Time getStartLivingTime() {
        return startLivingTime;
    }

    public void setStartLivingTime(Time startLivingTime) {
        this.startLivingTime = startLivingTime;
    }

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRtmpLiveUrl() {
        return rtmpLiveUrl;
    }

    public void setRtmpLiveUrl(String rtmpLiveUrl) {
        this.rtmpLiveUrl = rtmpLiveUrl;
    }

    /**
     * Returns the raw code from JSON. The VIDEO_STATUS_* constants below name the known codes;
     * playback is 4 and end is 5, and a missing key leaves 0, which matches none of them.
     */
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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isOBS() {
        return OBS;
    }

    public void setOBS(boolean OBS) {
        this.OBS = OBS;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPinned() {
        return pinned;
    }

    public void setPinned(int pinned) {
        this.pinned = pinned;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    /**
     * Parses one JSON object with a new default Gson. Malformed JSON or a type mismatch throws
     * inside Gson, is swallowed here and yields null; null input also gives null, so every caller
     * must check for null.
     */
    public static Video fromJson(String json) {
        Video video = null;
        try {
            video = new Gson().fromJson(json, Video.class);
        } catch (Exception e) {
        }

        return video;
    }

    /**
     * Same failure rule as fromJson: an object such as {"title":"a"} passed where an array is
     * expected throws inside Gson and returns null.
     */
    public static ArrayList<Video> fromJsonList(String json) {
        ArrayList<Video> video = null;
        try {
            // The anonymous TypeToken subclass keeps the ArrayList<Video> element type at runtime,
            // so Gson builds Video instances instead of generic maps.
            video = new Gson().fromJson(json, new TypeToken<ArrayList<Video>>() {
            }.getType());
        } catch (Exception e) {
        }

        return video;
    }

    public List<String> getDisableModules() {
        return disableModules;
    }

    public void setDisableModules(List<String> disableModules) {
        this.disableModules = disableModules;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public List<String> getInGames() {
        return inGames;
    }

    public void setInGames(List<String> inGames) {
        this.inGames = inGames;
    }

    /**
     * 视频未开播
     */
    public static final int VIDEO_STATUS_PREVIEW = 1;

    /**
     * 视频直播
     */
    public static final int VIDEO_STATUS_LIVE = 2;

    /**
     * 直播中断
     */
    public static final int VIDEO_STATUS_INTERRUPT = 3;

    /**
     * 视频结束
     */
    public static final int VIDEO_STATUS_END = 5;

    /**
     * 视频回放
     */
    public static final int VIDEO_STATUS_PLAYBACK = 4;

    /**
     * 视频内容为空
     */
    public static final int VIDEO_STATUS_CONTENT_NULL = 10;

    /**
     * PK 视频回放
     */
    public static final int VIDEO_STATUS_PK_PLAYBACK = 14;

    /**
     * 视频方向
     */
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    /**
     * Together with ORIENTATION_LANDSCAPE, gives the two expected orientation values; the field is
     * a free string, and Gson stores whatever the JSON holds.
     */
    public static final String ORIENTATION_PORTRAIT = "portrait";


    /**
     * Must be Serializable because Video holds it in a non-transient field; otherwise serializing
     * a Video that has a PKStatus would fail.
     */
    public static class PKStatus implements Serializable {

        /**
         * Both PK values are kept as raw strings exactly as they appear in the JSON; a missing key
         * leaves null.
         */
        private String connect;
        private String playing;

        public String getConnect() {
            return connect;
        }

        public void setConnect(String connect) {
            this.connect = connect;
        }

        public String getPlaying() {
            return playing;
        }

        public void setPlaying(String playing) {
            this.playing = playing;
        }
    }

}
