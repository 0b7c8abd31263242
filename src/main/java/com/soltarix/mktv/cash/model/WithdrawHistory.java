/*
 * Wraps a list of withdrawal records. Each record is a bean whose fields are set one by one, and
 * each also reports a list item type so that a multi-type adapter can pick a layout per row.
 */
package com.soltarix.mktv.cash.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户提现历史
 */

public class WithdrawHistory implements Serializable {
    private List<WithdrawBean> list;

    public List<WithdrawBean> getList() {
        return list;
    }

    public void setList(List<WithdrawBean> list) {
        this.list = list;
    }

    /**
     * Implements MultiItemEntity from the BaseRecyclerViewAdapterHelper library, whose multi-type
     * adapters call getItemType to choose the view type for each row.
     */
    public static class WithdrawBean implements MultiItemEntity{
        private int withdraw_money;
        /**
         * Stored as long, unlike the int money fields, so it can hold values beyond the int range.
         */
        private long withdraw_time;
        private int status;
        private String account;
        private String account_real_name;
        private String withdraw_fail_reason;
        private String status_desc;
        private String title;
        /**
         * Starts at 1, so every record whose type is never set reports type 1.
         */
        private int itemType = 1;
        public int getWithdraw_money() {
            return withdraw_money;
        }

        public void setWithdraw_money(int withdraw_money) {
            this.withdraw_money = withdraw_money;
        }

        public long getWithdraw_time() {
            return withdraw_time;
        }

        public void setWithdraw_time(long withdraw_time) {
            this.withdraw_time = withdraw_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public String getWithdraw_fail_reason() {
            return withdraw_fail_reason;
        }

        public void setWithdraw_fail_reason(String withdraw_fail_reason) {
            this.withdraw_fail_reason = withdraw_fail_reason;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public void setStatus_desc(String status_desc) {
            this.status_desc = status_desc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }



        /**
         * From this call on, getItemType reports the value set here; nothing limits it to
         * particular numbers.
         */
        public void setItemType(int itemType){
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
