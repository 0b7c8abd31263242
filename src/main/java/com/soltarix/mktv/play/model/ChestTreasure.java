/*
 * Gson model for a chest record: its id, stream, icon, URL and a joined flag, each read from a
 * snake_case JSON key through @SerializedName.
 */
package com.soltarix.mktv.play.model;

import com.google.gson.annotations.SerializedName;

public class ChestTreasure{

    /**
     * CLOSE and OPEN are 0 and 1; nothing in this class checks isJoin or any other field against
     * them.
     */
    public static final int CLOSE = 0;
    public static final int OPEN = 1;


    @SerializedName("treasure_id")
    private String treasureId;
    /**
     * The JSON key stream_id fills the field named videoId, so getVideoId returns the stream id.
     */
    @SerializedName("stream_id")
    private String videoId;
    @SerializedName("treasure_icon")
    private String treasureIcon;
    @SerializedName("treasure_url")
    private String treasureUrl;
    @SerializedName("is_join")
    private int isJoin;

    public String getTreasureId() {
        return treasureId;
    }

    public void setTreasureId(String treasureId) {
        this.treasureId = treasureId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTreasureIcon() {
        return treasureIcon;
    }

    public void setTreasureIcon(String treasureIcon) {
        this.treasureIcon = treasureIcon;
    }

    public String getTreasureUrl() {
        return treasureUrl;
    }

    public void setTreasureUrl(String treasureUrl) {
        this.treasureUrl = treasureUrl;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }
}
