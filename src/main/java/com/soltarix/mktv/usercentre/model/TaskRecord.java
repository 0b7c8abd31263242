/*
 * Gson bean for one row of the task list. Every field carries an annotation mapping a snake_case
 * key onto a camelCase name, so a field can be renamed without touching parsing, while changing an
 * annotation string changes which key is read. A key missing from the JSON leaves its int at 0 or
 * its String at null.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One task of the task list, its reward and how far the user has come.
 */
public class TaskRecord implements Serializable {
    @SerializedName("task_id")
    private int taskId;
    @SerializedName("task_name")
    private String taskName;
    @SerializedName("task_desc")
    private String taskDesc;
    @SerializedName("task_type")
    private int taskType;
    /**
     * taskStep and taskCount are stored side by side as sent, and nothing in this class compares
     * them or caps one by the other.
     */
    @SerializedName("task_step")
    private int taskStep;
    @SerializedName("task_count")
    private int taskCount;
    /**
     * Read from task_video_time in whatever unit the server sends, and nothing here converts it.
     */
    @SerializedName("task_video_time")
    private int taskVideoTime;
    @SerializedName("item_id")
    private int itemId;
    @SerializedName("item_count")
    private int itemCount;
    @SerializedName("img_url")
    private String imgUrl;
    /**
     * is_receive is kept as an int rather than a boolean, so any number the server sends is kept
     * as it is.
     */
    @SerializedName("is_receive")
    private int isReceive;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskStep() {
        return taskStep;
    }

    public void setTaskStep(int taskStep) {
        this.taskStep = taskStep;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getTaskVideoTime() {
        return taskVideoTime;
    }

    public void setTaskVideoTime(int taskVideoTime) {
        this.taskVideoTime = taskVideoTime;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }
}
