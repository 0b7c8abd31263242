/*
 * Gson model of the live-ended message's data, holding the totals an end screen can show: viewer
 * count, duration and peach count.
 */
package com.soltarix.mktv.live.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * "data" of the live-ended message: the show's totals for the end screen.
 */
public class IMLiveEnd {
    /**
     * Only this field is renamed; duration and peachCount are matched by their Java names.
     */
    @SerializedName("total_viewer_num")
    private int totalViewerNum;
    private long duration;
    private long peachCount;

    public int getTotalViewerNum() {
        return totalViewerNum;
    }

    public void setTotalViewerNum(int totalViewerNum) {
        this.totalViewerNum = totalViewerNum;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPeachCount() {
        return peachCount;
    }

    public void setPeachCount(long peachCount) {
        this.peachCount = peachCount;
    }
}
