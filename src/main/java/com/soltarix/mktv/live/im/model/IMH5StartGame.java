package com.soltarix.mktv.live.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * "data" of the message a host sends when starting an H5 game in the room.
 */
public class IMH5StartGame {
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("video_id")
    private String videoId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
