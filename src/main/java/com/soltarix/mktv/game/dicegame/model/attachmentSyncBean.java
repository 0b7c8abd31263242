package com.soltarix.mktv.game.dicegame.model;

import com.google.gson.annotations.SerializedName;

/**
 * The dice game's init, begin and sync attachment: the game, its stage, the seconds left to bet
 * and the coins bet so far on each side (JonBean's betSide and betCoin).
 */
public class attachmentSyncBean {

    @SerializedName("game_id")
    private String gameId;
    private int stage;
    @SerializedName("count_down")
    private int countDown;
    @SerializedName("bet_data")
    private java.util.List<JonBean> betData;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public java.util.List<JonBean> getBetData() {
        return betData;
    }

    public void setBetData(java.util.List<JonBean> betData) {
        this.betData = betData;
    }
}
