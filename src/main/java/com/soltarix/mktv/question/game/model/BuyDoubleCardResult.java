/*
 * Gson-mapped result of buying a double card: the uses so far, the total number of cards and the
 * diamonds spent. number has no SerializedName, so it is read from the JSON key "number".
 */
package com.soltarix.mktv.question.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * @className: BuyDoubleCardResult
 * @description: 购买双倍卡结果实体类
 */
public class BuyDoubleCardResult {
    // 已使用双倍卡次数
    @SerializedName("used_times")
    private int usedTimes;
    // 双倍卡总数量
    private int number;
    // 购买双倍卡消耗钻石数
    @SerializedName("diamond_count")
    private int diamondCount;

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }
}
