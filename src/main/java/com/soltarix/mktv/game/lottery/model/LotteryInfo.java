package com.soltarix.mktv.game.lottery.model;

import com.google.gson.annotations.SerializedName;

/**
 * 抽奖信息: a lottery as the server reports it to one user, with whether that user already joined.
 */
public class LotteryInfo {
    @SerializedName("lottery_id")private String lotteryId;
    @SerializedName("stream_id")private String streamId;
    private String title;
    private String type;
    private String price;
    private String stages;
    @SerializedName("is_play")private String isPlay;
    /**
     * 1 when this user has already joined this lottery.
     */
    @SerializedName("is_join")private int isJoin;

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStages() {
        return stages;
    }

    public void setStages(String stages) {
        this.stages = stages;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }
}
