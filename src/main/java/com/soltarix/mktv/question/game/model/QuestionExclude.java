package com.soltarix.mktv.question.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * @className: QuestionExclude
 * @description: 使用淘汰卡结果实体类
 */
public class QuestionExclude {
    /**
     * 答对0，
     * -1 未使用复活卡
     * -2 钻石不足
     * -3 达到最大使用次数
     * -4 达到最大提问限制
     * option_id 个数不一或有非法值
     * -5 已淘汰
     * text 提示语
     */
    private int result;
    // 被淘汰的某一选项
    @SerializedName("exclude_option_id")
    private int excludeOptionId;

    /**
     * Read result first. An int field that was never set stays 0.
     */
    public int getExcludeOptionId() {
        return excludeOptionId;
    }

    public void setExcludeOptionId(int excludeOptionId) {
        this.excludeOptionId = excludeOptionId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
