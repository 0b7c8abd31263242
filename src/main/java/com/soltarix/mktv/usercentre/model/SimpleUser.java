/*
 * Gson bean for a user as lists and cards show them. It mixes snake_case fields read by name with
 * two annotated camelCase ones. It reuses types from other packages: MKUser.ForbiddenBean for
 * forbidden, Level for level and UserLevel for user_level, so a change to their JSON shapes
 * changes what this class parses. isDefaultPhotoUrl is its only logic.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.UserLevel;
import com.soltarix.mktv.home.model.Level;
import java.io.Serializable;
import java.util.List;

/**
 * A user as lists and cards show them: name, picture, counts, level and whether the signed-in user follows them.
 */
public class SimpleUser implements Serializable {
    private int uid;
    private String nick;
    private int sex;
    private String photo_url;
    private String introduction;
    private int initiative_count;
    private int passive_count;
    /**
     * attetion_status is read from a key spelled the same way, so renaming the field would stop
     * Gson from filling it.
     */
    private int attetion_status;
    /**
     * initial_like_num maps onto initialLikeNum, and the field stays 0 when the key is absent.
     */
    @SerializedName("initial_like_num")
    private int initialLikeNum;
    /**
     * Role ids as sent, or null when the JSON has no roles key.
     */
    private List<Integer> roles;
    private MKUser.ForbiddenBean forbidden;
    /**
     * level and userLevel are two separate objects read from the keys level and user_level, and
     * neither is derived from the other.
     */
    private Level level;
    @SerializedName("user_level")
    private UserLevel userLevel;
    /**
     * Null when the JSON has no live_info object.
     */
    private LiveInfo live_info;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getInitiative_count() {
        return initiative_count;
    }

    public void setInitiative_count(int initiative_count) {
        this.initiative_count = initiative_count;
    }

    public int getPassive_count() {
        return passive_count;
    }

    public void setPassive_count(int passive_count) {
        this.passive_count = passive_count;
    }

    public int getAttetion_status() {
        return attetion_status;
    }

    public void setAttetion_status(int attetion_status) {
        this.attetion_status = attetion_status;
    }

    public int getInitialLikeNum() {
        return initialLikeNum;
    }

    public void setInitialLikeNum(int initialLikeNum) {
        this.initialLikeNum = initialLikeNum;
    }

    public List<Integer> getRoles() {
        return roles;
    }

    public void setRoles(List<Integer> roles) {
        this.roles = roles;
    }

    public MKUser.ForbiddenBean getForbidden() {
        return forbidden;
    }

    public void setForbidden(MKUser.ForbiddenBean forbidden) {
        this.forbidden = forbidden;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UserLevel getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(UserLevel userLevel) {
        this.userLevel = userLevel;
    }

    public LiveInfo getLive_info() {
        return live_info;
    }

    public void setLive_info(LiveInfo live_info) {
        this.live_info = live_info;
    }

    /**
     * True when the user has not set a picture of their own (none, or the server's default one).
     */
    public boolean isDefaultPhotoUrl() {
        // The checks run left to right, so length() is never called on null. Null gives true and
        // "" gives true. Any URL that contains default anywhere, such as .../default/a.png, also
        // gives true. The match is case-sensitive, so .../Default.png gives false.
        return photo_url == null || photo_url.length() == 0 || photo_url.contains("default");
    }

    /**
     * The live that the user is running now, if any.
     */
    public static class LiveInfo implements Serializable {
        /**
         * Read from the key stream_id inside live_info.
         */
        private String stream_id;

        public String getStream_id() {
            return stream_id;
        }

        public void setStream_id(String stream_id) {
            this.stream_id = stream_id;
        }
    }
}
