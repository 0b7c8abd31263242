/*
 * Gson bean for one game in GamePlayedBean's list, with JSON keys matching the field names.
 */
package com.soltarix.mktv.usercentre.model;

import java.io.Serializable;

/**
 * A game in a user's recently played list.
 */
public class GameBean implements Serializable {
    private int id;
    private String name;
    private String icon;
    private boolean playing;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * getPlaying and isPlaying return the same flag, so code or tools can look up either accessor
     * name.
     */
    public boolean getPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
