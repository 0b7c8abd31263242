/*
 * Plain holder of one prize-draw winner (uid, nickname and avatar), filled through the full
 * constructor or through the setters.
 */
package com.soltarix.mktv.answer.model;

/**
 * One winner of the quiz's prize draw: who they are and their avatar.
 */
public class AnswerLotteryModel {
    private int uid;
    private String nickname;
    private String avatar;

    /**
     * Leaves uid at 0 and nickname and avatar null until the setters fill them.
     */
    public AnswerLotteryModel() {
    }

    public AnswerLotteryModel(int uid, String nickname, String avatar) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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
}
