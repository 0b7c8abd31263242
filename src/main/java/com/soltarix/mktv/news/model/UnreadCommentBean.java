/*
 * Holds a single unread count, un_read_num, with a getter and setter.
 */
package com.soltarix.mktv.news.model;

public class UnreadCommentBean {

    private int un_read_num;

    public int getUn_read_num() {
        return un_read_num;
    }

    public void setUn_read_num(int un_read_num) {
        this.un_read_num = un_read_num;
    }
}
