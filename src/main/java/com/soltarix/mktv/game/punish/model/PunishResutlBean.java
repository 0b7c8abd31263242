package com.soltarix.mktv.game.punish.model;

import com.google.gson.annotations.SerializedName;

/**
 * A punish game's end message: which side won (the result the result dialog shows).
 */
public class PunishResutlBean {

    @SerializedName("punish_id")
    private String punishId;
    private int result;

    public String getPunishId() {
        return punishId;
    }

    public void setPunishId(String punishId) {
        this.punishId = punishId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
