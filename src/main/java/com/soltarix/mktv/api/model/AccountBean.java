package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * A user's wealth: the peaches held in all and this month, and the money that may be withdrawn.
 */
public class AccountBean implements Serializable {
    private long wealth;
    private long monthWealth;
    private double withdrawMoney;

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public long getMonthWealth() {
        return monthWealth;
    }

    public void setMonthWealth(long monthWealth) {
        this.monthWealth = monthWealth;
    }

    public double getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }
}
