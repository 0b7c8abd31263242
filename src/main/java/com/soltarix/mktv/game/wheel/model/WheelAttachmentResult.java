/*
 * Carries the wheel game's end message as a Gson-mapped bean: game_id and stream_id come from
 * snake_case keys, and result from the key of the same name.
 */
package com.soltarix.mktv.game.wheel.model;

import com.google.gson.annotations.SerializedName;

/**
 * 转盘结果: the wheel game's end attachment: the slot (0 to 5) the wheel stopped on.
 */
public class WheelAttachmentResult {

    @SerializedName("game_id")
    private String gameId;
    @SerializedName("stream_id")
    private String streamId;
    /**
     * Points into the six-slot list that WheelAttachmentInit gives, in the same wheel order; a
     * missing key leaves it 0, the first slot.
     */
    private int result;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
