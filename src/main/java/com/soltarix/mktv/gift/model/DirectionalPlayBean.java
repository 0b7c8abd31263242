package com.soltarix.mktv.gift.model;

/**
 * A player of the room's game that a directional gift can go to, or one row of the supporters'
 * ranking: the user, the place, and the diamonds earned this session (item_count).
 */
public class DirectionalPlayBean {
    private int id;
    private String nickname;
    private String avatar;
    private int ranking;
    private int item_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getItem_count() {
        return item_count;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }
}
