/*
 * Wraps a list of per-game entries parsed from JSON. Each entry pairs a "game_id" with its
 * "win_bonus" amount and the nested GameBean under "game".
 */
package com.soltarix.mktv.usercentre.model;

import com.soltarix.mktv.game.model.GameBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntegralWinBonusBean {


    private List<WinBonus> list;

    public List<WinBonus> getList() {
        return list;
    }

    public void setList(List<WinBonus> list) {
        this.list = list;
    }

    /**
     * WinBonus is a non-static inner class, so any WinBonus created with new needs an enclosing
     * IntegralWinBonusBean instance.
     */
    public class WinBonus {
        @SerializedName("game_id")
        private int gameId;
        @SerializedName("win_bonus")
        private int winBonus;
        private GameBean game;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public int getWinBonus() {
            return winBonus;
        }

        public void setWinBonus(int winBonus) {
            this.winBonus = winBonus;
        }

        public GameBean getGame() {
            return game;
        }

        public void setGame(GameBean game) {
            this.game = game;
        }
    }
}
