/*
 * Holds the response to binding an invitation code, filled by Gson from the JSON keys named in the
 * annotations. result has no annotation, so it maps to the key "result" by its field name. Any key
 * missing from the JSON leaves its field at 0.
 */
package com.soltarix.mktv.home2.model;

import com.google.gson.annotations.SerializedName;

public class InviteBean {
    //排除卡数量
    @SerializedName("exclude_card_num")
    private int excludeCardNum;
    //复活卡数量
    @SerializedName("resurrection_card_num")
    private int resurrectionCardNum;
    //邀请码绑定结果
    private int result;

    public int getExcludeCardNum() {
        return excludeCardNum;
    }

    public void setExcludeCardNum(int excludeCardNum) {
        this.excludeCardNum = excludeCardNum;
    }

    public int getResurrectionCardNum() {
        return resurrectionCardNum;
    }

    public void setResurrectionCardNum(int resurrectionCardNum) {
        this.resurrectionCardNum = resurrectionCardNum;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
