/*
 * Gson target for the data of a vote combo. SerializedName maps the snake_case JSON keys to
 * fields, and the voter and the host are nested as two static classes. Nothing is checked or
 * derived, so absent keys leave 0 or null.
 */
package com.soltarix.mktv.live.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * "data" of a vote combo message: a voter sent tickets comboStart+1..comboEnd in one combo, and
 * the host's wealth after it.
 */
public class VoteComboMessage {
    @SerializedName("user_data")
    private UserDataBean userData;
    @SerializedName("combo_start")
    private int comboStart;
    /**
     * Together with comboStart, this gives the tickets of this combo: comboStart+1 through
     * comboEnd. For example, start 10 and end 15 means tickets 11 to 15, five in all.
     */
    @SerializedName("combo_end")
    private int comboEnd;
    /**
     * Read as sent. Nothing here ties it to the combo range.
     */
    @SerializedName("ticket_count")
    private int ticketCount;
    @SerializedName("serial_number")
    private String serialNumber;
    /**
     * Null when the JSON has no "to_anchor" object.
     */
    @SerializedName("to_anchor")
    private ToAnchorBean toAnchor;

    public UserDataBean getUserData() {
        return userData;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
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

    public int getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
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
     * The voter.
     */
    public static class UserDataBean {
        private int uid;
        private String nick;
        /**
         * Uses the same "photo_url" key that BaseViewer reads for its avatar.
         */
        @SerializedName("photo_url")
        private String photoUrl;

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

    }

    /**
     * The host the votes went to.
     */
    public static class ToAnchorBean {
        private int uid;
        /**
         * A long, unlike the int counts, so large totals fit.
         */
        private long wealth;

        public int getUid() {
        return uid;
    }

        public void setUid(int uid) {
        this.uid = uid;
    }

        public long getWealth() {
        return wealth;
    }

        public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    }
}
