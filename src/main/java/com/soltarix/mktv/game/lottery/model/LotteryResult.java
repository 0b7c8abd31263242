/*
 * Gson model of the lottery result message, holding the lottery data and the winner under the same
 * keys and field types that LotterySync uses.
 */
package com.soltarix.mktv.game.lottery.model;

import com.google.gson.annotations.SerializedName;

/**
 * 抽奖结果: the lottery that was drawn and its winner (message 222). Same keys as LotterySync.
 */
public class LotteryResult {

    @SerializedName("lottery_data")private LotteryDataBean lotteryData;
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

    /**
     * Empty subclasses reuse LotterySync's fields, so Gson fills them exactly as it fills the sync
     * message's beans.
     */
    public static class LotteryDataBean extends LotterySync.LotteryDataBean {
    }

    public static class ResultDataBean extends LotterySync.ResultDataBean {
    }
}
