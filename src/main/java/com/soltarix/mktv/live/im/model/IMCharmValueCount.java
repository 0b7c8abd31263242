package com.soltarix.mktv.live.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * "data" of the message telling a host its new charm total.
 */
public class IMCharmValueCount {
    @SerializedName("charm_value")
    private int charmValue;

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }
}
