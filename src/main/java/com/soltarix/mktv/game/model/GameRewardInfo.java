package com.soltarix.mktv.game.model;

import java.util.List;

/**
 * The coin bonus each player of a finished fight won, matched to the result's players by uid.
 */
public class GameRewardInfo {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int uid;
        private int add_bonus;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getAdd_bonus() {
            return add_bonus;
        }

        public void setAdd_bonus(int add_bonus) {
            this.add_bonus = add_bonus;
        }
    }
}
