/*
 * Maps the room's gift message to plain fields, with the sender and the receiver as nested beans.
 * The sender also carries a Level from the home model.
 */
package com.soltarix.mktv.gift.model;

import com.soltarix.mktv.home.model.Level;

/**
 * The room message that a gift was sent: which gift, how many in the bundle, the combo slice it
 * carries (steps comboStart+1 .. comboStart+addCombo), the sender and the receiver.
 */
public class IMGift {
    private int giftId;
    private int combo;
    /**
     * With comboStart 5 and addCombo 3, the message covers steps 6, 7 and 8; its last step is
     * comboStart + addCombo = 8.
     */
    private int comboStart;
    private int addCombo;
    /**
     * Unlike Gift.bundleNum, this has no initializer, so it stays 0 until it is set.
     */
    private int bundleNum;
    private String seqId;
    /**
     * Both user beans start null and stay null if they are never set, so check them before reading
     * them.
     */
    private FromUserBean fromUser;
    private ToUserBean toUser;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public int getComboStart() {
        return comboStart;
    }

    public void setComboStart(int comboStart) {
        this.comboStart = comboStart;
    }

    public int getAddCombo() {
        return addCombo;
    }

    public void setAddCombo(int addCombo) {
        this.addCombo = addCombo;
    }

    public int getBundleNum() {
        return bundleNum;
    }

    public void setBundleNum(int bundleNum) {
        this.bundleNum = bundleNum;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public FromUserBean getFromUser() {
        return fromUser;
    }

    public void setFromUser(FromUserBean fromUser) {
        this.fromUser = fromUser;
    }

    public ToUserBean getToUser() {
        return toUser;
    }

    public void setToUser(ToUserBean toUser) {
        this.toUser = toUser;
    }

    public static class FromUserBean {
        private int uid;
        private String nick;
        private String photoUrl;
        /**
         * Left null until it is set, like the String fields of this bean.
         */
        private Level level;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public Level getLevel() {
            return level;
        }

        public void setLevel(Level level) {
            this.level = level;
        }
    }

    public static class ToUserBean {
        private int uid;
        private String nick;
        /** The receiver's wealth after this gift. */
        private long peachCount;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        /**
         * Kept as a long, unlike the int uids, so a total past the int range is not cut short.
         */
        public long getPeachCount() {
            return peachCount;
        }

        public void setPeachCount(long peachCount) {
            this.peachCount = peachCount;
        }
    }
}
