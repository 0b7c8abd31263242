package com.soltarix.mktv.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * A game a host can start in the live room: an H5 game from the server (gameId, the page link and
 * help page, shown full screen when fullScreen is 1) or a local one (empty gameId, gameType names
 * it).
 */
public class GameBean {
    @SerializedName(value = "game_id", alternate = {"gameId", "id"})
    private String gameId;
    private String name;
    @SerializedName(value = "image_url", alternate = {"imageUrl", "icon"})
    private String imageUrl;
    @SerializedName(value = "link", alternate = {"url"})
    private String link;
    @SerializedName(value = "help_url", alternate = {"helpUrl"})
    private String helpUrl;
    @SerializedName(value = "full_screen", alternate = {"fullScreen"})
    private int fullScreen;
    @SerializedName(value = "game_type", alternate = {"gameType"})
    private String gameType;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public int getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(int fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }
}
