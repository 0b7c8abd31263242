/*
 * Gson model for a wealth update sent during a lottery: a user uid, the stream and lottery ids,
 * and a nested to_anchor object holding an anchor id and a wealth amount.
 */
package com.soltarix.mktv.game.lottery.model;

import com.google.gson.annotations.SerializedName;

/**
 * 抽奖时同步财富
 */
public class LotterySyncWealth {

    /**
     * Has no annotation, so Gson reads the JSON key uid by field name; it stays 0 when the key is
     * missing.
     */
    private int uid;
    @SerializedName("stream_id")private String streamId;
    @SerializedName("lottery_id")private String lotteryId;
    /**
     * Gson leaves this null if the message has no to_anchor object, so callers must check it
     * before reading the anchor id or wealth.
     */
    @SerializedName("to_anchor")private ToAnchorBean toAnchor;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public ToAnchorBean getToAnchor() {
        return toAnchor;
    }

    public void setToAnchor(ToAnchorBean toAnchor) {
        this.toAnchor = toAnchor;
    }

    public static class ToAnchorBean {
        @SerializedName("to_anchor_id")private int toAnchorId;
        /**
         * A long rather than an int, so amounts beyond the int range still fit; it is read from
         * the JSON key wealth by field name.
         */
        private long wealth;

        public long getWealth() {
            return wealth;
        }

        public void setWealth(long wealth) {
            this.wealth = wealth;
        }

        public int getToAnchorId() {
            return toAnchorId;
        }

        public void setToAnchorId(int toAnchorId) {
            this.toAnchorId = toAnchorId;
        }
    }
}
