/*
 * Wraps a list of per-game cup tallies. Each tally holds the counts of "champions_cup",
 * "second_place_cup" and "third_place_cup" for one "game_id", plus the game's GameBean under
 * "game".
 */
package com.soltarix.mktv.usercentre.model;

import com.soltarix.mktv.game.model.GameBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntegralWinCupsBean {


    /**
     * No annotation is needed because the JSON key "list" matches the field name. When the key is
     * missing the field stays null rather than empty, so check for null before iterating.
     */
    private List<WinCup> list;

    public List<WinCup> getList() {
        return list;
    }

    public void setList(List<WinCup> list) {
        this.list = list;
    }

    /**
     * WinCup is a non-static inner class, so instances built outside parsing need an enclosing
     * IntegralWinCupsBean.
     */
    public class WinCup {
        @SerializedName("game_id")
        private int gameId;
        @SerializedName("champions_cup")
        private int championsCup;
        @SerializedName("second_place_cup")
        private int secondPlaceCup;
        @SerializedName("third_place_cup")
        private int thirdPlaceCup;

        private GameBean game;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public int getChampionsCup() {
            return championsCup;
        }

        public void setChampionsCup(int championsCup) {
            this.championsCup = championsCup;
        }

        public int getSecondPlaceCup() {
            return secondPlaceCup;
        }

        public void setSecondPlaceCup(int secondPlaceCup) {
            this.secondPlaceCup = secondPlaceCup;
        }

        public int getThirdPlaceCup() {
            return thirdPlaceCup;
        }

        public void setThirdPlaceCup(int thirdPlaceCup) {
            this.thirdPlaceCup = thirdPlaceCup;
        }

        public GameBean getGame() {
            return game;
        }

        public void setGame(GameBean game) {
            this.game = game;
        }
    }
}
