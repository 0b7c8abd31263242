/*
 * Holds four integer fee settings, each read through @SerializedName from a snake_case JSON key.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Bonus config
 */
public class BonusConfig {

    /**
     * Values are stored as given and a missing key leaves 0. Nothing here checks that minFee stays
     * at or below maxFee, or relates minFeeConfig to either of them.
     */
    @SerializedName("max_fee")
    private int maxFee;
    @SerializedName("min_fee")
    private int minFee;
    @SerializedName("fee_grad")
    private int feeGrad;
    @SerializedName("min_fee_config")
    private int minFeeConfig;

    public int getMaxFee() {
        return maxFee;
    }

    public void setMaxFee(int maxFee) {
        this.maxFee = maxFee;
    }

    public int getMinFee() {
        return minFee;
    }

    public void setMinFee(int minFee) {
        this.minFee = minFee;
    }

    public int getFeeGrad() {
        return feeGrad;
    }

    public void setFeeGrad(int feeGrad) {
        this.feeGrad = feeGrad;
    }

    public int getMinFeeConfig() {
        return minFeeConfig;
    }

    public void setMinFeeConfig(int minFeeConfig) {
        this.minFeeConfig = minFeeConfig;
    }
}
