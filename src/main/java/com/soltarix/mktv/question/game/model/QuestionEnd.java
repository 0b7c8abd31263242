/*
 * Outcome of one question: its id, an option id, the winning users and the total number of
 * winners. total_win_num is read from its own field and is not derived from the size of win_users.
 */
package com.soltarix.mktv.question.game.model;

import java.util.List;

public class QuestionEnd {

    private int question_id;
    private int option_id;
    /**
     * Null when the data does not include it, so callers check before iterating.
     */
    private List<WinUsersBean> win_users;

    //本题获取胜利的用户人数
    private int total_win_num;

    public int getTotal_win_num() {
        return total_win_num;
    }

    public void setTotal_win_num(int total_win_num) {
        this.total_win_num = total_win_num;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getOption_id() {
        return option_id;
    }

    public void setOption_id(int option_id) {
        this.option_id = option_id;
    }

    public List<WinUsersBean> getWin_users() {
        return win_users;
    }

    public void setWin_users(List<WinUsersBean> win_users) {
        this.win_users = win_users;
    }

    /**
     * One winner's entry: a nickname, a photo URL, a bonus kept as a double for fractional
     * amounts, and how many double cards they used.
     */
    public static class WinUsersBean {

        private String nick;
        private String photo_url;
        private double bonus;

        //使用双倍卡数
        private int double_card_use_count;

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

        public double getBonus() {
            return bonus;
        }

        public void setBonus(double bonus) {
            this.bonus = bonus;
        }

        public int getDouble_card_use_count() {
            return double_card_use_count;
        }

        public void setDouble_card_use_count(int double_card_use_count) {
            this.double_card_use_count = double_card_use_count;
        }
    }
}
