package com.soltarix.mktv.live.im.model;

/**
 * "data" of a gag message (type 10): the user banned from (or let back into) the room's chat and
 * the notice to show.
 */
public class IMGag {
    private int uid;
    private String text;
    private boolean forbidden;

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

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }
}
