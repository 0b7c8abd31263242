/*
 * One page of income records, read as plain fields: a total count and the page's list of entries.
 * Each entry has a source title, a creation time string and a peach count. Nothing here pages,
 * sorts or checks the list.
 */
package com.soltarix.mktv.income.model;

import java.util.List;

/**
 * 收益记录(分页)
 */

public class IncomeRecord {
    /**
     * Kept separately from list, so it need not match the list's size, and list may be null.
     */
    private int total_number;
    private List<ListBean> list;

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String title;//收益来源
        private String create_time;//时间
        /**
         * A float, so fractional peach amounts are kept as they arrive.
         */
        private float peach_count;//获得的桃子数

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public float getPeach_count() {
            return peach_count;
        }

        public void setPeach_count(float peach_count) {
            this.peach_count = peach_count;
        }
    }
}
