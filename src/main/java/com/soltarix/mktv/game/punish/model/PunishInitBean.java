/*
 * Gson model of a punish game's start or sync message. It maps punish_id and extra_data onto
 * fields and keeps the running state in ExtraDataBean.
 */
package com.soltarix.mktv.game.punish.model;

import com.google.gson.annotations.SerializedName;

/**
 * A punish game's start or sync message: its id (the game session), title and running state.
 */
public class PunishInitBean {

    @SerializedName("punish_id")
    private String punishId;
    private String title;
    /**
     * The JSON key is stream_id, but the field and its accessors use the name videoId.
     */
    @SerializedName("stream_id")
    private String videoId;
    /**
     * Stays null when the message has no extra_data object.
     */
    @SerializedName("extra_data")
    private ExtraDataBean extraData;

    public String getPunishId() {
        return punishId;
    }

    public void setPunishId(String punishId) {
        this.punishId = punishId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public ExtraDataBean getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraDataBean extraData) {
        this.extraData = extraData;
    }
}
