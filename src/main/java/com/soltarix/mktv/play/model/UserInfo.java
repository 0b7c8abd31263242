/*
 * Realm-stored user record holding a uid, a nickname, an avatar URL, a text and a linked Level.
 */
package com.soltarix.mktv.play.model;

import com.soltarix.mktv.home.model.Level;

import io.realm.RealmObject;

public class UserInfo extends RealmObject {

    private int uid;

    private String nick;

    /**
     * The accessors use camelCase names while the stored field stays photo_url, so Realm queries
     * must name the field photo_url.
     */
    private String photo_url;

    private String text;

    /**
     * Realm stores this as a link to a separate Level object, and the link is null until one is
     * set.
     */
    private Level level;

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
        return photo_url;
    }

    public void setPhotoUrl(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
