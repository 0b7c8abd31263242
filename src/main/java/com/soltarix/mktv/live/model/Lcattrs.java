/*
 * Realm-persisted record of a user's nickname, avatar, id and colorIndex, filled through one of
 * several constructors.
 */
package com.soltarix.mktv.live.model;

import io.realm.RealmObject;

public class Lcattrs extends RealmObject {

    private String avatar;
    private String nickname;
    private int userId;
    private int colorIndex;

    /**
     * Realm needs this public no-arg constructor to create instances itself.
     */
    public Lcattrs() {
    }

    /**
     * Fields not passed keep their defaults: userId and colorIndex are 0, and avatar or nickname
     * is null.
     */
    public Lcattrs(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public Lcattrs(String nickname, String avatar, int userId) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.userId = userId;
    }

    public Lcattrs(int colorIndex, String nickname, String avatar) {
        this.colorIndex = colorIndex;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the int as text, so an unset id reads as "0". This class has no setter for it, so
     * only the constructors assign it.
     */
    public String getUserId() {
        return String.valueOf(userId);
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
