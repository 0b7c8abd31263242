/*
 * Result of using a revive card, along with how many revive and exclude cards remain afterwards.
 */
package com.soltarix.mktv.question.game.model;

public class QuestionLiveNum {

    /**
     * 复活卡使用结果
     */
    private int result;

    /**
     * 复活卡剩余数量
     */
    private int resurrection_card_num;
    /**
     * 排除卡剩余数量
     */
    private int exclude_card_num;

    public int getResurrection_card_num() {
        return resurrection_card_num;
    }

    public void setResurrection_card_num(int resurrection_card_num) {
        this.resurrection_card_num = resurrection_card_num;
    }

    public int getExclude_card_num() {
        return exclude_card_num;
    }

    public void setExclude_card_num(int exclude_card_num) {
        this.exclude_card_num = exclude_card_num;
    }

    /**
     * A plain result code with no interpretation here. It is 0 until set.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
