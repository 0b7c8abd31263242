/*
 * Gson model that says whether the reward of the task in "task_id" has been received, read from
 * the boolean "has_receive".
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;

public class AwardAllGet {
    @SerializedName("has_receive")
    private boolean hasReceive;

    @SerializedName("task_id")
    private int taskId;

    public boolean isHasReceive() {
        return hasReceive;
    }

    public void setHasReceive(boolean hasReceive) {
        this.hasReceive = hasReceive;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
