/*
 * Gson-mapped reply about exclude cards, holding the number currently owned (exclude_card_num) and
 * an int result value.
 */
package com.soltarix.mktv.home2.model;

import com.google.gson.annotations.SerializedName;

/**
 * 排除卡
 */
public class ExcludeCardBean {
    @SerializedName("exclude_card_num")
    private int excludeCardNum;//当前拥有的排除卡的数量

    private int result;

    public int getExcludeCardNum() {
        return excludeCardNum;
    }

    public void setExcludeCardNum(int excludeCardNum) {
        this.excludeCardNum = excludeCardNum;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
