package com.soltarix.mktv.home2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 好友列表：friends grouped by the first letter of their nick, one inner list a letter.
 */
public class FriendListInfo {

    private List<List<ListBean>> list;

    public List<List<ListBean>> getList() {
        return list;
    }

    public void setList(List<List<ListBean>> list) {
        this.list = list;
    }

    /**
     * One friend: id, nick, avatar, the letter group it stands in and the game played together.
     */
    public static class ListBean {
        private String uid;
        private String nick;
        @SerializedName("photo_url")
        private String photo_url;
        private String chart; // 首字母
        private String game; // 一起玩过的游戏

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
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

        public String getChart() {
            return chart;
        }

        public void setChart(String chart) {
            this.chart = chart;
        }

        public String getGame() {
            return game;
        }

        public void setGame(String game) {
            this.game = game;
        }
    }
}
