package com.soltarix.mktv.question.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * Someone in the quiz room used a double card: who (uid, nick, picture) and how many times they
 * have used one in this show, so their share of the prize is multiplied by useTimes + 1.
 */
public class UseDoubleCardResult {
    private int uid;
    private String nick;
    @SerializedName("photo_url")
    private String coverUrl;
    @SerializedName("use_times")
    private int useTimes;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }
}
