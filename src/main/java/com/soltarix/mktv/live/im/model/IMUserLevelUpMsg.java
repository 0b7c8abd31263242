/*
 * Gson model of the level-up message's data: the user's uid and a list with one LevelUpBean for
 * each level that rose. Each entry gives which level it is, its current value and a text to show.
 */
package com.soltarix.mktv.live.im.model;

import java.util.List;

/**
 * "data" of the level-up message (type 121): one entry per level that went up.
 */
public class IMUserLevelUpMsg {
    private int uid;
    /**
     * Null when the JSON has no list, so check it before iterating.
     */
    private List<LevelUpBean> list;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public List<LevelUpBean> getList() {
        return list;
    }

    public void setList(List<LevelUpBean> list) {
        this.list = list;
    }

    /**
     * level_type 1 is the user level, 2 the wealth level.
     */
    public static class LevelUpBean {
        /**
         * Field names match the JSON keys exactly, underscores included.
         */
        private int level_type;
        private int curr_level;
        private String desc;

        public int getLevel_type() {
        return level_type;
    }

        public void setLevel_type(int level_type) {
        this.level_type = level_type;
    }

        public int getCurr_level() {
        return curr_level;
    }

        public void setCurr_level(int curr_level) {
        this.curr_level = curr_level;
    }

        public String getDesc() {
        return desc;
    }

        public void setDesc(String desc) {
        this.desc = desc;
    }

    }
}
