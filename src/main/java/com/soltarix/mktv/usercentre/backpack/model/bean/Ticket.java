/*
 * Serializable ticket record filled from JSON by Gson. SerializedName maps the snake_case keys
 * onto the camelCase fields. All accessors are plain reads and writes with no checks, so any int
 * is accepted as a status or end time, and any string is accepted as a colour or link.
 */
package com.soltarix.mktv.usercentre.backpack.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 票对象
 *
 */

public class Ticket implements Serializable {

    /**
     * These values match the 0, 1 and 2 documented on ticketStatus. The setter does not enforce
     * them, so other values can be stored.
     */
    public static final int STATUS_UNUSE = 0;
    public static final int STATUS_USED = 1;
    public static final int STATUS_EXPIRED = 2;

    /**
     * Gson matches the JSON key in the annotation, not the field name. Renaming the field keeps
     * the mapping, but editing the string changes which key is read.
     */
    @SerializedName("ticket_id")
    private int ticketId;//票id
    @SerializedName("ticket_group_id")
    private int ticketGroupId;//票类型id
    @SerializedName("ticket_status")
    private int ticketStatus;//0 未使用 1 已使用 2 已过期
    @SerializedName("end_time")
    private int endTime;//到期时间
    /**
     * No annotation here or on background, so Gson uses the field names themselves as JSON keys.
     * Renaming either field changes what is read.
     */
    private String name;//名称
    private String background;//背景
    /**
     * Filled from the ex_background key, kept separate from background.
     */
    @SerializedName("ex_background")
    private String exBackground;//兑换码后背景
    @SerializedName("font_color")
    private String fontColor;//文字颜色
    @SerializedName("jump_copy_writer")
    private String jumpCopyWriter;//跳转描述
    @SerializedName("jump_link")
    private String jumpLink;//跳转链接



    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getTicketGroupId() {
        return ticketGroupId;
    }

    public void setTicketGroupId(int ticketGroupId) {
        this.ticketGroupId = ticketGroupId;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getExBackground() {
        return exBackground;
    }

    public void setExBackground(String exBackground) {
        this.exBackground = exBackground;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getJumpCopyWriter() {
        return jumpCopyWriter;
    }

    public void setJumpCopyWriter(String jumpCopyWriter) {
        this.jumpCopyWriter = jumpCopyWriter;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }
}
