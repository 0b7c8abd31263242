/*
 * Gson model of a room game message's data: the game id at the top, plus a nested HitData with the
 * kind of event, the user's uid, name and level, and the monster's name. Gson maps game_id,
 * user_name and monster_name through their annotations and every other field by its Java name.
 */
package com.soltarix.mktv.live.im.model;

import com.google.gson.annotations.SerializedName;
import com.soltarix.mktv.home.model.Level;

/**
 * "data" of a room game message (type 502): who hit which monster, or (type 3) who won the mini
 * program game.
 */
public class IMH5HitMonster {
    @SerializedName("game_id")
    private String gameId;
    /**
     * Nested object; it stays null when the JSON has no data field, so readers must check it
     * before use.
     */
    private HitData data;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public HitData getData() {
        return data;
    }

    public void setData(HitData data) {
        this.data = data;
    }

    public static class HitData {
        /**
         * When it is missing from the JSON it stays 0, as uid does.
         */
        private int type;
        private int uid;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("monster_name")
        private String monsterName;
        private Level level;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMonsterName() {
            return monsterName;
        }

        public void setMonsterName(String monsterName) {
            this.monsterName = monsterName;
        }

        public Level getLevel() {
            return level;
        }

        public void setLevel(Level level) {
            this.level = level;
        }
    }
}
