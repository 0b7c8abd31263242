package com.soltarix.mktv.live.im.model;

/**
 * "data" of the live-ended message: the show's totals for the end screen.
 */
public class IMLiveEnd {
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
