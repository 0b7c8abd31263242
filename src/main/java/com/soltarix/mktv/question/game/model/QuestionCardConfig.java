/*
 * Gson-mapped configuration for three card types: revive, double and exclude. Each nested bean
 * carries a price, whether the last question may use the card, and rule text. Fields without
 * SerializedName are read from JSON keys that match their Java names. The outer class holds the
 * nested beans, so they must implement Serializable too for Java serialization of a whole config
 * to work.
 */
package com.soltarix.mktv.question.game.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * @className: QuestionCardConfig
 * @description: 获取问答卡配置接口实体类
 */
public class QuestionCardConfig implements Serializable {

    // 复活卡配置
    @SerializedName("relive_card_config")
    private ReliveCardConfigBean reliveCardConfig;
    // 双倍卡配置
    @SerializedName("double_card_config")
    private DoubleCardConfigBean doubleCardConfig;

    // 淘汰卡配置
    @SerializedName("exclude_card_config")
    private DecreaseCardConfigBean decreaseCardConfig;

    public ReliveCardConfigBean getReliveCardConfig() {
        return reliveCardConfig;
    }

    public void setReliveCardConfig(ReliveCardConfigBean reliveCardConfig) {
        this.reliveCardConfig = reliveCardConfig;
    }

    public DoubleCardConfigBean getDoubleCardConfig() {
        return doubleCardConfig;
    }

    public void setDoubleCardConfig(DoubleCardConfigBean doubleCardConfig) {
        this.doubleCardConfig = doubleCardConfig;
    }

    /**
     * Filled from the "exclude_card_config" key, even though the field and type say decrease.
     */
    public DecreaseCardConfigBean getDecreaseCardConfig() {
        return decreaseCardConfig;
    }

    public void setDecreaseCardConfig(DecreaseCardConfigBean decreaseCardConfig) {
        this.decreaseCardConfig = decreaseCardConfig;
    }

    /**
     * Has no SerializedName annotations. Its snake_case field names are the JSON keys, and absent
     * keys leave the defaults (0, false or null).
     */
    public static class ReliveCardConfigBean implements Serializable {
        // 售卖价格
        private int worth_diamonds;
        // 是否可以被末尾的题使用
        private boolean can_last_question_use;
        // 邀请码,为空时表示直接购买
        private String invite_code;
        // 规则描述
        private List<String> rules;

        public int getWorth_diamonds() {
            return worth_diamonds;
        }

        public void setWorth_diamonds(int worth_diamonds) {
            this.worth_diamonds = worth_diamonds;
        }

        public boolean isCan_last_question_use() {
            return can_last_question_use;
        }

        public void setCan_last_question_use(boolean can_last_question_use) {
            this.can_last_question_use = can_last_question_use;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public List<String> getRules() {
            return rules;
        }

        public void setRules(List<String> rules) {
            this.rules = rules;
        }
    }

    /**
     * Uses camelCase fields mapped by SerializedName, except worth_diamonds and rules, which are
     * read by their own names. Unlike the other cards, the price depends on the use count.
     */
    public static class DoubleCardConfigBean implements Serializable {
        // 最大使用次数
        @SerializedName("max_use_times")
        private int maxUseTimes;
        // 从第几题开始使用
        @SerializedName("min_question_number")
        private int minQuestionNumber;
        // 双倍卡计时时间 单位:秒
        @SerializedName("countdown_time")
        private int countDownTime;
        // 是否可以被末尾的题使用
        @SerializedName("can_last_question_use")
        private boolean canUseLast;
        // 是否开启双倍卡
        @SerializedName("is_open")
        private boolean isOpen;
        // <使用次数，价格>
        private HashMap<Integer, Integer> worth_diamonds;
        // 规则描述
        private List<String> rules;

        public boolean isCanUseLast() {
            return canUseLast;
        }

        public void setCanUseLast(boolean canUseLast) {
            this.canUseLast = canUseLast;
        }

        /**
         * Maps use count to price. Gson turns the JSON object's string keys into Integer keys, so
         * {"1":10,"2":20} gives get(2) == 20. The map is null when the key is absent.
         */
        public HashMap<Integer, Integer> getWorth_diamonds() {
            return worth_diamonds;
        }

        public void setWorth_diamonds(HashMap<Integer, Integer> worth_diamonds) {
            this.worth_diamonds = worth_diamonds;
        }

        public List<String> getRules() {
            return rules;
        }

        public void setRules(List<String> rules) {
            this.rules = rules;
        }

        public int getMaxUseTimes() {
            return maxUseTimes;
        }

        public void setMaxUseTimes(int maxUseTimes) {
            this.maxUseTimes = maxUseTimes;
        }

        public int getMinQuestionNumber() {
            return minQuestionNumber;
        }

        public void setMinQuestionNumber(int minQuestionNumber) {
            this.minQuestionNumber = minQuestionNumber;
        }

        public int getCountDownTime() {
            return countDownTime;
        }

        public void setCountDownTime(int countDownTime) {
            this.countDownTime = countDownTime;
        }

        /**
         * Named getIsOpen rather than isOpen. Reads is_open, and is false when the key is absent.
         */
        public boolean getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(boolean open) {
            isOpen = open;
        }
    }

    /**
     * Mixes snake_case names with one SerializedName field. It has a single flat price, unlike the
     * per-use map on the double card.
     */
    public static class DecreaseCardConfigBean implements Serializable {
        // 最大使用次数
        private int max_use_times;
        // 是否可以被末尾的题使用
        @SerializedName("can_last_question_use")
        private boolean canUseLast;
        // 售卖价格
        private int worth_diamonds;
        // 规则描述
        private List<String> rules;

        public int getMax_use_times() {
            return max_use_times;
        }

        public void setMax_use_times(int max_use_times) {
            this.max_use_times = max_use_times;
        }

        public int getWorth_diamonds() {
            return worth_diamonds;
        }

        public void setWorth_diamonds(int worth_diamonds) {
            this.worth_diamonds = worth_diamonds;
        }

        public boolean isCanUseLast() {
            return canUseLast;
        }

        public void setCanUseLast(boolean canUseLast) {
            this.canUseLast = canUseLast;
        }

        public List<String> getRules() {
            return rules;
        }

        public void setRules(List<String> rules) {
            this.rules = rules;
        }
    }


}
