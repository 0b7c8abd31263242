/*
 * Gson model of the privilege message's data: the user's uid, which level type rose, and a list of
 * PrivilegeBean entries, each with a type, title and description. Here level_type sits on the
 * message itself, not on each entry as in the level-up message.
 */
package com.soltarix.mktv.live.im.model;

import java.util.List;

/**
 * "data" of the privilege message (type 122): the privileges a new level brought.
 */
public class IMUserPrivilegeMsg {
    private int uid;
    private int level_type;
    /**
     * Null when the JSON has no list; field names follow the JSON keys exactly, so renaming one
     * breaks parsing.
     */
    private List<PrivilegeBean> list;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getLevel_type() {
        return level_type;
    }

    public void setLevel_type(int level_type) {
        this.level_type = level_type;
    }

    public List<PrivilegeBean> getList() {
        return list;
    }

    public void setList(List<PrivilegeBean> list) {
        this.list = list;
    }

    /**
     * One privilege: its type, title and description.
     */
    public static class PrivilegeBean {
        private int type;
        private String title;
        private String desc;

        public int getType() {
        return type;
    }

        public void setType(int type) {
        this.type = type;
    }

        public String getTitle() {
        return title;
    }

        public void setTitle(String title) {
        this.title = title;
    }

        public String getDesc() {
        return desc;
    }

        public void setDesc(String desc) {
        this.desc = desc;
    }

    }
}
