/*
 * A Serializable holder of a withdrawal account and the real name on it; the field and accessors
 * keep the underscore form account_real_name.
 */
package com.soltarix.mktv.cash.model;

import java.io.Serializable;

/**
 * 提现账户(支付宝账号与实名)
 */

public class WithdrawAccount implements Serializable {
    private String account;
    private String account_real_name;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_real_name() {
        return account_real_name;
    }

    public void setAccount_real_name(String account_real_name) {
        this.account_real_name = account_real_name;
    }
}
