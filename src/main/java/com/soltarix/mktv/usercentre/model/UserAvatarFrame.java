/*
 * Holds one level number, set and read through a plain accessor pair.
 */
package com.soltarix.mktv.usercentre.model;

/**
 * 个人等级头像框数据model
 */

public class UserAvatarFrame {
    int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

}
