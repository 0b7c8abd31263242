/*
 * Gson model of the played-together answer: a list of users, each with a uid, a nickname and a
 * photo url.
 */
package com.soltarix.mktv.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一起玩过的用户：the users the current user has played games with, offered as new friends.
 */
public class UsersPlayedTogetherInfo {

    /**
     * Stays null when the JSON has no "list" field, since Gson leaves absent fields unset.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int uid;
        private String nick;
        /**
         * The annotation names the same key as the field, so the JSON key stays photo_url even if
         * the field is renamed.
         */
        @SerializedName("photo_url")
        private String photo_url;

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

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }
    }
}
