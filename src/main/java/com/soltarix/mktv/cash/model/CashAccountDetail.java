/*
 * Holds one account's cash and withdrawal summary as plain bean fields, filled through setters and
 * read back through getters. getRank is the only getter that changes its field, turning the stored
 * int into display text.
 */
package com.soltarix.mktv.cash.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提现新信息详情
 */

public class CashAccountDetail implements Serializable {
    private int uid;
    private int total_income;
    private int available_money;
    private int rank;
    private String account;
    private String account_real_name;
    private boolean can_withdraw;
    private String cannot_withdraw_desc;
    private String withdraw_help_url;
    /**
     * The getter returns this same list reference and the setter stores the caller's reference, so
     * edits to the list made through either side are seen by this object.
     */
    private List<String> withdraw_rule;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTotal_income() {
        return total_income;
    }

    public void setTotal_income(int total_income) {
        this.total_income = total_income;
    }

    public int getAvailable_money() {
        return available_money;
    }

    public void setAvailable_money(int available_money) {
        this.available_money = available_money;
    }

    /**
     * Ranks above 100 become the text "100+" and all others print as plain numbers: 150 gives
     * "100+", 100 gives "100", and an unset rank gives "0". The getter returns String while
     * setRank takes int, so reading and writing the rank use different types.
     */
    public String getRank() {
        return rank > 100 ? "100+" : String.valueOf(rank);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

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

    public boolean isCan_withdraw() {
        return can_withdraw;
    }

    public void setCan_withdraw(boolean can_withdraw) {
        this.can_withdraw = can_withdraw;
    }

    public String getCannot_withdraw_desc() {
        return cannot_withdraw_desc;
    }

    public void setCannot_withdraw_desc(String cannot_withdraw_desc) {
        this.cannot_withdraw_desc = cannot_withdraw_desc;
    }

    public String getWithdraw_help_url() {
        return withdraw_help_url;
    }

    public void setWithdraw_help_url(String withdraw_help_url) {
        this.withdraw_help_url = withdraw_help_url;
    }

    public List<String> getWithdraw_rule() {
        return withdraw_rule;
    }

    public void setWithdraw_rule(List<String> withdraw_rule) {
        this.withdraw_rule = withdraw_rule;
    }
}
