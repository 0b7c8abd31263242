/*
 * Rules for the double reward card: whether the last question may use it, the rule text, and a
 * price for each use count.
 */
package com.soltarix.mktv.question.game.model;

import java.util.List;
import java.util.Map;

/**
 * 双倍奖励卡
 */
public class RewardDoubleRule {

    /**
     * 是否可以被末尾的题使用
     */
    private boolean can_last_question_use;
    /**
     * 规则描述
     */
    private List<String> rules;
    //<使用次数，价格>
    private Map<Integer, Integer> worth_diamonds;

    public boolean isCan_last_question_use() {
        return can_last_question_use;
    }

    public void setCan_last_question_use(boolean can_last_question_use) {
        this.can_last_question_use = can_last_question_use;
    }

    /**
     * Maps use count to price in diamonds. It is null when never set.
     */
    public Map<Integer, Integer> getWorth_diamonds() {
        return worth_diamonds;
    }

    public void setWorth_diamonds(Map<Integer, Integer> worth_diamonds) {
        this.worth_diamonds = worth_diamonds;
    }

    /**
     * Returns -1 when the text is not an integer. Null or "abc" throws inside parseInt, is caught
     * and printed, and gives -1, while "3" gives 3.
     */
    private int parseInt(String priceType) {
        int type = -1;
        try {
            type = Integer.parseInt(priceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }


    public List<String> getRules() {
        return rules;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }
}
