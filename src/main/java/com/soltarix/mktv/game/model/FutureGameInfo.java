/*
 * Turns an org.json reply into a plain holder of game, pk and fight ids, a room id, a game token,
 * an address string and an optional opponent profile. fromJson takes every value from the reply's
 * "msg_data" object, substituting 0 or empty text for missing keys. It builds the nested
 * PkUserBean only when a "pk_user" object is present. Nothing here is Parcelable, and the fields
 * keep the JSON's snake_case names.
 */
package com.soltarix.mktv.game.model;

import org.json.JSONObject;

public class FutureGameInfo {
    private int      game_id;
    private String   room_id;
    private int      pk_id;
    private int      fight_id;
    private PkUserBean pk_user;
    private String   game_token;
    private String   trans_addr;

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public int getFight_id() {
        return fight_id;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public PkUserBean getPk_user() {
        return pk_user;
    }

    public void setPk_user(PkUserBean pk_user) {
        this.pk_user = pk_user;
    }

    public String getGame_token() {
        return game_token;
    }

    public void setGame_token(String game_token) {
        this.game_token = game_token;
    }

    public String getTrans_addr() {
        return trans_addr;
    }

    public void setTrans_addr(String trans_addr) {
        this.trans_addr = trans_addr;
    }

    /**
     * Returns null when response lacks a "msg_data" object, so callers must check. response itself
     * must be non-null, since optJSONObject is called on it directly. Example:
     * {"msg_data":{"pk_id":7}} yields pk_id 7, game_id 0, an empty room_id and a null pk_user.
     */
    public static FutureGameInfo  fromJson(JSONObject response){
        FutureGameInfo info = null;
        JSONObject pkInfo = response.optJSONObject("msg_data");
        if (pkInfo != null) {
            info = new FutureGameInfo();
            info.setGame_id(pkInfo.optInt("game_id",0));
            info.setRoom_id(pkInfo.optString("room_id",""));
            info.setPk_id(pkInfo.optInt("pk_id",0));
            info.setFight_id(pkInfo.optInt("fight_id",0));
            info.setGame_token(pkInfo.optString("game_token",""));
            info.setTrans_addr(pkInfo.optString("trans_addr",""));
            JSONObject user = pkInfo.optJSONObject("pk_user");
            if (user != null) {
                PkUserBean pkUserBean = new PkUserBean();
                // These optString calls pass no fallback, so org.json gives an empty string for a
                // missing key and turns a numeric value into its text form.
                pkUserBean.setUid(user.optString("uid"));
                pkUserBean.setNick(user.optString("nick"));
                pkUserBean.setPhoto_url(user.optString("photo_url"));
                pkUserBean.setLevel(user.optString("level"));
                info.setPk_user(pkUserBean);
            }
        }
        return info;
    }
    /**
     * Every profile field is a String, level included, so numeric JSON values are kept as text.
     */
    public static class PkUserBean {
        private String uid;
        private String nick;
        private String photo_url;
        private String level;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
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

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
