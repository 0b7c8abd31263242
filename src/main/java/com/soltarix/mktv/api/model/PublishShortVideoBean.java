/*
 * Holds the result of publishing a short video: its string id and an int audit status, both mapped
 * from snake_case keys.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

public class PublishShortVideoBean {

    @SerializedName("short_video_id")
    private String shortVideoId;
    /**
     * Reads 0 when the key is absent.
     */
    @SerializedName("audit_status")
    private int auditStatus;

    public String getShortVideoId() {
        return shortVideoId;
    }

    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }
}
