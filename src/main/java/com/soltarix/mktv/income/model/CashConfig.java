/*
 * Carries the CashConfig payload that the again bind, password check, password update, unbind,
 * apply and go withdrawal requests hand to their callbacks; the four int constants take the
 * distinct values 0 to 3.
 */
package com.soltarix.mktv.income.model;

public class CashConfig {
    public static final int NO_FIRST_CASH = 0;
    public static final int FIRST_CASH = 3;
    public static final int NO_AUTHOR = 1;
    public static final int NO_BIND_PAYA_ACCOUNT = 2;
    private int withdraw_status;//提现状态
    /**
     * Filled only from the reply; nothing in these files reads it.
     */
    private int type;
    private int surplus_number;//剩余可提现次数

    public int getWithdraw_status() {
        return withdraw_status;
    }

    public void setWithdraw_status(int withdraw_status) {
        this.withdraw_status = withdraw_status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSurplus_number() {
        return surplus_number;
    }

    public void setSurplus_number(int surplus_number) {
        this.surplus_number = surplus_number;
    }
}
