/*
 * Gson model of the dice game's result attachment. It maps the snake_case keys game_id and
 * win_side onto camel-case fields, while dice binds by its own name.
 */
package com.soltarix.mktv.game.dicegame.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The dice game's end attachment: the faces thrown (1 to 6 each) and the side that won.
 */
public class attachmentResultBean {

    @SerializedName("game_id")
    private String gameId;
    /**
     * Stays null when the message has no dice key, since Gson leaves missing fields unset.
     */
    private List<Integer> dice;
    @SerializedName("win_side")
    private int winSide;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public List<Integer> getDice() {
        return dice;
    }

    public void setDice(List<Integer> dice) {
        this.dice = dice;
    }

    public int getWinSide() {
        return winSide;
    }

    public void setWinSide(int winSide) {
        this.winSide = winSide;
    }
}
