package com.soltarix.mktv.live.model;

/**
 * A game built into the app, from the game list: its name (also its game type) and whether it is
 * offered (status 1).
 */
public class GameLocalBean {
    private String gameName;
    private int status;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
