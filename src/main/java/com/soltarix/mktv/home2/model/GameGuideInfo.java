/*
 * Gson-mapped game-guide data for the home screen. It holds the id, details and display text lines
 * of a first game, a last fight id, and the get_init_prize value. Any key missing from the JSON
 * leaves its field at 0 or null, so firstGameInfo and firstGameShowText may be null and need
 * checking before use.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.game.model.GameBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏引导
 */
public class GameGuideInfo {
    @SerializedName("first_game_id")
    private int firstGameId;
    @SerializedName("first_game_info")
    private GameBean firstGameInfo;//游戏信息
    @SerializedName("first_game_show_text")
    private List<String> firstGameShowText;//显示的文字
    @SerializedName("last_fight_id")
    private int lastFightId;
    /**
     * Mapped from get_init_prize and kept as an int rather than a boolean, so compare it
     * numerically.
     */
    @SerializedName("get_init_prize")
    private int prizeAccepted;//是否已领取初始奖励

    public int getFirstGameId() {
        return firstGameId;
    }

    public void setFirstGameId(int firstGameId) {
        this.firstGameId = firstGameId;
    }

    public GameBean getFirstGameInfo() {
        return firstGameInfo;
    }

    public void setFirstGameInfo(GameBean firstGameInfo) {
        this.firstGameInfo = firstGameInfo;
    }

    public List<String> getFirstGameShowText() {
        return firstGameShowText;
    }

    public void setFirstGameShowText(List<String> firstGameShowText) {
        this.firstGameShowText = firstGameShowText;
    }

    public int getLastFightId() {
        return lastFightId;
    }

    public void setLastFightId(int lastFightId) {
        this.lastFightId = lastFightId;
    }

    public int getPrizeAccepted() {
        return prizeAccepted;
    }

    public void setPrizeAccepted(int prizeAccepted) {
        this.prizeAccepted = prizeAccepted;
    }
}
