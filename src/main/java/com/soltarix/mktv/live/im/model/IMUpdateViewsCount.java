/*
 * Gson model of the viewer count message's data: the viewers watching now and the running total.
 */
package com.soltarix.mktv.live.im.model;

/**
 * "data" of the viewer count message (type 102).
 */
public class IMUpdateViewsCount {
    /**
     * There is no SerializedName, so the JSON keys must be realtimeViewerNum and totalViewerNum
     * exactly.
     */
    private int realtimeViewerNum;
    private int totalViewerNum;

    public int getRealtimeViewerNum() {
        return realtimeViewerNum;
    }

    public void setRealtimeViewerNum(int realtimeViewerNum) {
        this.realtimeViewerNum = realtimeViewerNum;
    }

    public int getTotalViewerNum() {
        return totalViewerNum;
    }

    public void setTotalViewerNum(int totalViewerNum) {
        this.totalViewerNum = totalViewerNum;
    }
}
