/*
 * Holds one page of the withdrawal history returned by httpGetCashRecords: two totals plus a list
 * of per-request entries.
 */
package com.soltarix.mktv.income.model;

import java.util.List;

public class CashRecord {
    private int total_number;
    private int withdrawals_money;
    /**
     * Stays null until set, so a reply without a list gives a null rather than an empty list and
     * readers must check for it.
     */
    private List<ListBean> list;

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public int getWithdrawals_money() {
        return withdrawals_money;
    }

    public void setWithdrawals_money(int withdrawals_money) {
        this.withdrawals_money = withdrawals_money;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One withdrawal request in the history; the amount is an int and the time a string, both kept
     * exactly as the reply sends them, with no parsing here.
     */
    public static class ListBean {
        private String reason;//失败原因
        private int audit_status;//审核成功失败与否
        private String audit_status_name;//审核成功失败的解释
        private String create_time;//申请时间
        private int withdraw_money;//提现金额

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getAudit_status_name() {
            return audit_status_name;
        }

        public void setAudit_status_name(String audit_status_name) {
            this.audit_status_name = audit_status_name;
        }

        public int getAudit_status() {
            return audit_status;
        }

        public void setAudit_status(int audit_status) {
            this.audit_status = audit_status;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getWithdraw_money() {
            return withdraw_money;
        }

        public void setWithdraw_money(int withdraw_money) {
            this.withdraw_money = withdraw_money;
        }
    }
}
