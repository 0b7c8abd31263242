/*
 * Holds the outcome of sending a gift: a critical flag stored as an int rather than a boolean, the
 * coins returned, and the cost. Each value is set and read through plain accessors with no checks.
 */
package com.soltarix.mktv.gift.model;

// 送礼结果
public class AwardSendResult {

    // 是否暴击
    private int isCritical;
    // 返回的金币数
    private int returnCoin;
    // 花费
    private int cost;

    public int getIsCritical() {
        return isCritical;
    }

    public void setIsCritical(int isCritical) {
        this.isCritical = isCritical;
    }

    public int getReturnCoin() {
        return returnCoin;
    }

    public void setReturnCoin(int returnCoin) {
        this.returnCoin = returnCoin;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
