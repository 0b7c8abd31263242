package com.soltarix.mktv.game.lottery.model;

import com.google.gson.annotations.SerializedName;

/**
 * 抽奖信息: a lottery as the server reports it to one user (the keys of LotterySync's lottery_data),
 * with whether that user already joined.
 */
public class LotteryInfo extends LotterySync.LotteryDataBean {
    /**
     * 1 when this user has already joined this lottery.
     */
    @SerializedName("is_join")private int isJoin;

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }
}
