/*
 * Holds the receiving anchor's id, nickname and photo as a plain bean, with the same uid, nick and
 * photoUrl fields as IMGift.FromUserBean but no Level.
 */
package com.soltarix.mktv.gift.model;

/**
 * The anchor a gift notice goes to.
 */
public class NoticeGiftToAnchor {
    private int uid;
    private String nick;
    private String photoUrl;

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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
