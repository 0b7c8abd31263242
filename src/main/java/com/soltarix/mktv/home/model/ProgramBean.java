package com.soltarix.mktv.home.model;

/**
 * 节目预告：an upcoming program with its start time (seconds), cover and title, how many users
 * have booked it (order_num) and whether the current user has (is_order).
 */
public class ProgramBean {

    private int id; // 节目id
    private String title; // 节目标题
    private String cover; // 节目封面
    private long time; // 开播时间（秒）
    private int order_num; // 预约人数
    private boolean is_order; // 当前用户是否已预约

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public boolean isIs_order() {
        return is_order;
    }

    public void setIs_order(boolean is_order) {
        this.is_order = is_order;
    }
}
