/*
 * A Serializable holder of one text field, tips, for a withdrawal's outcome.
 */
package com.soltarix.mktv.cash.model;

import java.io.Serializable;

/**
 * 提现结果
 */

public class WithdrawResult implements Serializable {
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
