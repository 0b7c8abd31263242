/*
 * Carries a list of per-game won, draw and lost counts, each with a server-supplied win-rate
 * string and its GameBean. It implements Serializable so the whole list can go through Java
 * serialization.
 */
package com.soltarix.mktv.usercentre.model;

import com.soltarix.mktv.game.model.GameBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IntegralWinRateBean implements Serializable {

    /**
     * A fixed serial version keeps earlier serialized forms readable while the fields stay
     * compatible. Changing this number makes those forms fail to deserialize.
     */
    private static final long serialVersionUID = -1480321310076405235L;
    public List<WinRate> list;

    public List<WinRate> getList() {
        return list;
    }

    public void setList(List<WinRate> list) {
        this.list = list;
    }

    /**
     * As a non-static inner class, each WinRate holds a hidden reference to its enclosing
     * IntegralWinRateBean, and serialization writes that reference too. Any non-null game must
     * itself be Serializable for the write to succeed.
     */
    public class WinRate implements Serializable {
        @SerializedName("game_id")
        private int gameId;
        private int won;
        private int draw;
        private int lost;
        /**
         * The win rate is kept as the string received. No code here derives it from won, draw and
         * lost.
         */
        @SerializedName("win_rate")
        private String winRate;
        private GameBean game;


        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public int getWon() {
            return won;
        }

        public void setWon(int won) {
            this.won = won;
        }

        public int getDraw() {
            return draw;
        }

        public void setDraw(int draw) {
            this.draw = draw;
        }

        public int getLost() {
            return lost;
        }

        public void setLost(int lost) {
            this.lost = lost;
        }

        public String getWinRate() {
            return winRate;
        }

        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }

        public GameBean getGame() {
            return game;
        }

        public void setGame(GameBean game) {
            this.game = game;
        }
    }


}
