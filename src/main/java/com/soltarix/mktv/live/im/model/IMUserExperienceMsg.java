package com.soltarix.mktv.live.im.model;

/**
 * "data" of the message telling a user the experience gained.
 */
public class IMUserExperienceMsg {
    private int uid;
    private String text;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
