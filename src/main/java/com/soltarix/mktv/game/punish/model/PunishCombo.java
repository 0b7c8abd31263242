/*
 * Holds one punish-game combo message as Gson maps it from JSON: each snake_case key is bound to a
 * field by @SerializedName, and nested beans carry the sending user and the target anchor. Every
 * member is a plain get/set pair with no checks, so a key missing from the JSON leaves its field
 * at the Java default (null or 0). The one exception is giftId, which keeps its initializer value
 * of 1.
 */
package com.soltarix.mktv.game.punish.model;

import com.soltarix.mktv.home.model.Level;
import com.google.gson.annotations.SerializedName;

public class PunishCombo {

    @SerializedName("extra_data")
    private ExtraDataBean extraData;
    @SerializedName("user_data")
    private UserDataBean userData;
    /**
     * Bound to the JSON key stream_id despite the Java name, so the field can be renamed but the
     * annotation value must stay.
     */
    @SerializedName("stream_id")
    private String videoId;//当前房间id
    @SerializedName("punish_id")
    private int punishId;
    /**
     * Gson builds this class through its implicit no-arg constructor, so the initializer runs and
     * a message without gift_id reads back as 1 rather than 0.
     */
    @SerializedName("gift_id")
    private int giftId = 1;
    /**
     * comboStart, comboEnd and comboCount are copied as sent; nothing here checks that start does
     * not exceed end or that count matches them.
     */
    @SerializedName("combo_start")
    private int comboStart;
    @SerializedName("combo_end")
    private int comboEnd;
    @SerializedName("combo_count")
    private int comboCount;
    @SerializedName("serial_number")
    private String serialNumber;
    @SerializedName("to_anchor")
    private ToAnchorBean toAnchor;

    public ExtraDataBean getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraDataBean extraData) {
        this.extraData = extraData;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPunishId() {
        return punishId;
    }

    public void setPunishId(int punishId) {
        this.punishId = punishId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getComboStart() {
        return comboStart;
    }

    public void setComboStart(int comboStart) {
        this.comboStart = comboStart;
    }

    public int getComboEnd() {
        return comboEnd;
    }

    public void setComboEnd(int comboEnd) {
        this.comboEnd = comboEnd;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public ToAnchorBean getToAnchor() {
        return toAnchor;
    }

    public void setToAnchor(ToAnchorBean toAnchor) {
        this.toAnchor = toAnchor;
    }

    /**
     * Target anchor of the combo, read from the to_anchor object.
     */
    public static class ToAnchorBean {
        @SerializedName("to_anchor_id")
        private int toAnchorId;
        /**
         * No annotation, so Gson matches the JSON key by the field name, wealth; it is a long, so
         * values above the int range survive parsing.
         */
        private long wealth;

        public int getToAnchorId() {
            return toAnchorId;
        }

        public void setToAnchorId(int toAnchorId) {
            this.toAnchorId = toAnchorId;
        }

        public long getWealth() {
            return wealth;
        }

        public void setWealth(long wealth) {
            this.wealth = wealth;
        }
    }

    /**
     * Sender details from the user_data object; uid, nick and level have no annotation and are
     * matched by field name, while photoUrl comes from photo_url.
     */
    public static class UserDataBean {
        private int uid;
        private String nick;
        @SerializedName("photo_url")
        private String photoUrl;
        /**
         * Nested Level object parsed with the same Gson rules; it is null when the message has no
         * level key.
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
}
