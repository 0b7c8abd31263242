/*
 * Holds the withdrawal details as plain fields with getters and setters: the most money that can
 * be withdrawn and the linked payout account as a string.
 */
package com.soltarix.mktv.income.model;

/**
 * 提现信息: 可提现金额与绑定的支付宝账号
 */

public class CashInf {
    private double withdraw_money;//最多可提现金额
    private String pay_account;//支付宝账号

    public double getWithdraw_money() {
        return withdraw_money;
    }

    public void setWithdraw_money(double withdraw_money) {
        this.withdraw_money = withdraw_money;
    }

    public String getPay_account() {
        return pay_account;
    }

    public void setPay_account(String pay_account) {
        this.pay_account = pay_account;
    }
}
