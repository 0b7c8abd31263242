/*
 * Mutable record of a queued gift: a user id, a combo count, a type and a bundle number.
 */
package com.soltarix.mktv.play.model;

public class GiftQueue {
    private int uid;
    private int comboCount;
    private int type;
    private int bundleNum;
    /**
     * This constructor leaves bundleNum at its default of 0.
     */
    public GiftQueue(int uid, int comboCount, int type) {
        this.uid = uid;
        this.comboCount = comboCount;
        this.type = type;
    }

    public GiftQueue(int uid, int comboCount, int type, int bundleNum) {
        this.uid = uid;
        this.comboCount = comboCount;
        this.type = type;
        // Unlike the other fields, bundleNum goes through its setter here, so a subclass override
        // of setBundleNum also runs during construction.
        setBundleNum(bundleNum);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBundleNum() {
        return bundleNum;
    }

    public void setBundleNum(int bundleNum) {
        this.bundleNum = bundleNum;
    }

}
