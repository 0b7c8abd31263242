/*
 * A plain holder of a privilege's type, title and description, with no logic beyond getters and
 * setters.
 */
package com.soltarix.mktv.live.im.model;

/**
 * A privilege as the privilege dialog shows it.
 */
public class UserPrivilegeBean {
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
