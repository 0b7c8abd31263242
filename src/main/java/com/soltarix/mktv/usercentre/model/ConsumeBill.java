/*
 * Holds two summed counts that Gson fills from "dsb_sum_count" and "diamond_sum_count". If a key
 * is missing from the JSON, its field stays at zero.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;

public class ConsumeBill {

    @SerializedName("dsb_sum_count")
    private int dsbSumCount;
    @SerializedName("diamond_sum_count")
    private int diamondSumCount;

    public int getDsbSumCount() {
        return dsbSumCount;
    }

    public void setDsbSumCount(int dsbSumCount) {
        this.dsbSumCount = dsbSumCount;
    }

    public int getDiamondSumCount() {
        return diamondSumCount;
    }

    public void setDiamondSumCount(int diamondSumCount) {
        this.diamondSumCount = diamondSumCount;
    }
}
