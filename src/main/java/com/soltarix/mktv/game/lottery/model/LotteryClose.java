/*
 * Gson model for a lottery-ended message: the outer object holds, under the JSON key lottery_data,
 * a nested bean with the lottery id, stream id and stage, all read as strings.
 */
package com.soltarix.mktv.game.lottery.model;

import com.google.gson.annotations.SerializedName;

/**
 * 抽奖结束
 */
public class LotteryClose {

    /**
     * Gson leaves this null when lottery_data is absent, so check it before reading the nested
     * fields.
     */
    @SerializedName("lottery_data")private LotteryDataBean lotteryData;

    public LotteryDataBean getLotteryData() {
        return lotteryData;
    }

    public void setLotteryData(LotteryDataBean lotteryData) {
        this.lotteryData = lotteryData;
    }

    public static class LotteryDataBean {
        @SerializedName("lottery_id")private String lotteryId;
        @SerializedName("stream_id")private String streamId;
        /**
         * Has no annotation, so Gson matches the JSON key stages by the field name itself; the
         * value is text, not a number.
         */
        private String stages;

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

        public String getStages() {
            return stages;
        }

        public void setStages(String stages) {
            this.stages = stages;
        }
    }
}
