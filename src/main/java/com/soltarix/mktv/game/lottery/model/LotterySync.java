package com.soltarix.mktv.game.lottery.model;

import com.google.gson.annotations.SerializedName;

/**
 * 抽奖同步: the lottery panel's state (messages 220 and 221), and, from stage 3 on, the winner.
 */
public class LotterySync {

    /**
     * Stays null when the message carries no "lottery_data" object.
     */
    @SerializedName("lottery_data")private LotteryDataBean lotteryData;
    /**
     * Present only once the lottery is drawn (stage 3).
     */
    @SerializedName("result_data")private ResultDataBean resultData;

    public LotteryDataBean getLotteryData() {
        return lotteryData;
    }

    public void setLotteryData(LotteryDataBean lotteryData) {
        this.lotteryData = lotteryData;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class LotteryDataBean {
        @SerializedName("lottery_id")private String lotteryId;
        @SerializedName("stream_id")private String streamId;
        private String title;
        /**
         * The price's currency: "1" diamonds, "2" coins.
         */
        private String type;
        /**
         * An integer string, in the currency that type names.
         */
        private String price;
        /**
         * "1" open for joining, "2" closed for joining, "3" drawn, "4" closed.
         */
        private String stages;
        /**
         * "1" when the current user may still take part.
         */
        @SerializedName("is_play")private String isPlay;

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
    }

    /**
     * The winner: who they are and what they won.
     */
    public static class ResultDataBean {
        private int uid;
        private String nick;
        @SerializedName("photo_url")private String photoUrl;
        @SerializedName("win_content")private String winContent;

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

        public String getWinContent() {
            return winContent;
        }

        public void setWinContent(String winContent) {
            this.winContent = winContent;
        }
    }
}
