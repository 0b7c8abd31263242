/*
 * Gson model of the "has_unreceived_prize" flag. It is held as an int rather than a boolean and
 * stays 0 when the key is absent.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;

public class PrizeBean {

    @SerializedName("has_unreceived_prize")
    private int hasUnreceivedPrize;

    public int getHasUnreceivedPrize() {
        return hasUnreceivedPrize;
    }

    public void setHasUnreceivedPrize(int hasUnreceivedPrize) {
        this.hasUnreceivedPrize = hasUnreceivedPrize;
    }
}
