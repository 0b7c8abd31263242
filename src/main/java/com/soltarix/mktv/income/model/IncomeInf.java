/*
 * Carries the income summary that httpGetMyIncomeInf hands to its callback: the bound name and
 * account, a rule text, withdrawal totals, and several int status flags.
 */
package com.soltarix.mktv.income.model;

public class IncomeInf {
    private String real_name;
    private String pay_account;
    private String withdraw_rule;
    /**
     * Amounts are doubles while month_peach_number is a float, so callers format each with its own
     * type.
     */
    private double month_cash_withdrawal;
    private double total_cash_withdrawal;
    private float month_peach_number;
    /**
     * The int flags here keep whatever numbers the reply sends; nothing in this class checks or
     * maps them.
     */
    private int is_first_bind;
    private int is_authentication;
    /**
     * Until set, numeric fields read 0 and strings read null, so an unfilled object is told apart
     * from real values only by the null strings.
     */
    private int withdraw_status;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPay_account() {
        return pay_account;
    }

    public void setPay_account(String pay_account) {
        this.pay_account = pay_account;
    }

    public String getWithdraw_rule() {
        return withdraw_rule;
    }

    public void setWithdraw_rule(String withdraw_rule) {
        this.withdraw_rule = withdraw_rule;
    }

    public double getMonth_cash_withdrawal() {
        return month_cash_withdrawal;
    }

    public void setMonth_cash_withdrawal(double month_cash_withdrawal) {
        this.month_cash_withdrawal = month_cash_withdrawal;
    }

    public double getTotal_cash_withdrawal() {
        return total_cash_withdrawal;
    }

    public void setTotal_cash_withdrawal(double total_cash_withdrawal) {
        this.total_cash_withdrawal = total_cash_withdrawal;
    }

    public float getMonth_peach_number() {
        return month_peach_number;
    }

    public void setMonth_peach_number(float month_peach_number) {
        this.month_peach_number = month_peach_number;
    }

    public int getIs_first_bind() {
        return is_first_bind;
    }

    public void setIs_first_bind(int is_first_bind) {
        this.is_first_bind = is_first_bind;
    }

    public int getIs_authentication() {
        return is_authentication;
    }

    public void setIs_authentication(int is_authentication) {
        this.is_authentication = is_authentication;
    }

    public int getWithdraw_status() {
        return withdraw_status;
    }

    public void setWithdraw_status(int withdraw_status) {
        this.withdraw_status = withdraw_status;
    }
}
