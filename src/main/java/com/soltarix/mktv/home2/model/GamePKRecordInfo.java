package com.soltarix.mktv.home2.model;

import com.google.gson.annotations.SerializedName;

/**
 * The PK record between the current user and another: games played, won and lost, and the last
 * game's result with the bonus and experience it added.
 */
public class GamePKRecordInfo {

    private int total; // 总场次
    private int won; // 胜场
    private int lost; // 负场
    private int result; // 最近一场结果
    @SerializedName("add_bonus")
    private int addBonus; // 奖励金币
    @SerializedName("add_experience")
    private int addExperience; // 奖励经验

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public int getLost() {
        return lost;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getAddBonus() {
        return addBonus;
    }

    public void setAddBonus(int addBonus) {
        this.addBonus = addBonus;
    }

    public int getAddExperience() {
        return addExperience;
    }

    public void setAddExperience(int addExperience) {
        this.addExperience = addExperience;
    }
}
