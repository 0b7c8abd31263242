package com.soltarix.mktv.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game offered inside a live room: its id, its icon in the game list and the page it opens.
 * Serializable because PublishLive, which carries a list of these, travels in intents.
 */
public class GameItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("game_id")
    private int gameId; // 游戏id
    private String icon; // 游戏图标
    private String link; // 游戏页面地址

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
