package com.soltarix.mktv.live.im.model;

import com.soltarix.mktv.home.model.Level;

/**
 * "data" of a room text message (types 1, 2, 3, 6 and 38), as MessageJsonBuilder writes it: the
 * sender (uid, nick, photo_url, level), the text, and the is_quick, live_uid and is_danmaku flags.
 * anchor_info is added by the server to a danmaku and carries the host's new totals.
 */
public class IMText {
    private int uid;
    private String nick;
    private String photo_url;
    private Level level;
    private String text;
    private int is_quick;
    private int live_uid;
    private int is_danmaku;
    private anchorInfo anchor_info;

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

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIs_quick() {
        return is_quick;
    }

    public void setIs_quick(int is_quick) {
        this.is_quick = is_quick;
    }

    public int getLive_uid() {
        return live_uid;
    }

    public void setLive_uid(int live_uid) {
        this.live_uid = live_uid;
    }

    public int getIs_danmaku() {
        return is_danmaku;
    }

    public void setIs_danmaku(int is_danmaku) {
        this.is_danmaku = is_danmaku;
    }

    public anchorInfo getAnchor_info() {
        return anchor_info;
    }

    public void setAnchor_info(anchorInfo anchor_info) {
        this.anchor_info = anchor_info;
    }

    /**
     * The host's charm, experience and wealth after a paid danmaku.
     */
    public static class anchorInfo {
        private long charm_value;
        private long experience;
        private long wealth;

        public long getCharm_value() {
            return charm_value;
        }

        public void setCharm_value(long charm_value) {
            this.charm_value = charm_value;
        }

        public long getExperience() {
            return experience;
        }

        public void setExperience(long experience) {
            this.experience = experience;
        }

        public long getWealth() {
            return wealth;
        }

        public void setWealth(long wealth) {
            this.wealth = wealth;
        }
    }
}
