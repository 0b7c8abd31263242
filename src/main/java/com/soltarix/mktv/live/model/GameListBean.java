/*
 * Gson target for the game list response, splitting it into game_local entries and game_data
 * entries; a list whose key is absent stays null rather than empty.
 */
package com.soltarix.mktv.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameListBean {

    @SerializedName("game_local")
    private List<GameLocalBean> gameLocal;
    @SerializedName("game_data")
    private List<GameBean> gameData;

    public List<GameLocalBean> getGameLocal() {
        return gameLocal;
    }

    public void setGameLocal(List<GameLocalBean> gameLocal) {
        this.gameLocal = gameLocal;
    }

    public List<GameBean> getGameData() {
        return gameData;
    }

    public void setGameData(List<GameBean> gameData) {
        this.gameData = gameData;
    }

}
