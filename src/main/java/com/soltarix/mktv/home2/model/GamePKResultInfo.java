package com.soltarix.mktv.home2.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a finished PK game gave: today's coins and experience against their daily caps, the game
 * level reached, and the help page's address.
 */
public class GamePKResultInfo {

    @SerializedName("gold_coin")
    private Progress goldCoin; // 金币：当前/上限
    @SerializedName("user_exp")
    private Progress userExp; // 经验：当前/上限
    @SerializedName("game_level")
    private GameLevel gameLevel; // 游戏等级
    @SerializedName("help_url")
    private String helpUrl; // 说明页地址

    public Progress getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(Progress goldCoin) {
        this.goldCoin = goldCoin;
    }

    public Progress getUserExp() {
        return userExp;
    }

    public void setUserExp(Progress userExp) {
        this.userExp = userExp;
    }

    public GameLevel getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(GameLevel gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    /**
     * A count reached so far and its cap.
     */
    public static class Progress {
        private int current;
        private int total;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * The game level, the experience earned in it and what is still needed to level up.
     */
    public static class GameLevel {
        private int level;
        private int current;
        @SerializedName("up_exp")
        private int upExp;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getUpExp() {
            return upExp;
        }

        public void setUpExp(int upExp) {
            this.upExp = upExp;
        }
    }
}
