/*
 * Player's current quiz state: how many have passed so far, a result code, the revive card count
 * and status, and the current bonus.
 */
package com.soltarix.mktv.question.game.model;

/**
 * @className: QuestionGetState
 * @description: 当前状态
 */
public class QuestionGetState {


    /**
     * 当前闯关成功人数
     */
    private int beat_number;

    /**
     * 当前获奖状态
     */
    private int result;

    /**
     * Revive card count, paired with resurrection_card_status below. Both are plain ints and
     * default to 0 when not set.
     */
    private int resurrection_card_num;

    private int resurrection_card_status;

    public int getResurrection_card_num() {
        return resurrection_card_num;
    }

    public void setResurrection_card_num(int resurrection_card_num) {
        this.resurrection_card_num = resurrection_card_num;
    }



    public int getResurrection_card_status() {
        return resurrection_card_status;
    }

    public void setResurrection_card_status(int resurrection_card_status) {
        this.resurrection_card_status = resurrection_card_status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 当前获奖奖励
     */
    private double bonus;

    /**
     * bonus is declared among the methods but is an ordinary field like the others. It is a
     * double, so fractional amounts are kept.
     */
    public double getBonus() {
        return bonus;
    }

    public void setBonus(double bonus) {
        this.bonus = bonus;
    }

    public int getBeat_number() {
        return beat_number;
    }

    public void setBeat_number(int beat_number) {
        this.beat_number = beat_number;
    }
}
