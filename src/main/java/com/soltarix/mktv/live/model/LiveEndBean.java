/*
 * Gson target for the statistics shown when a stream ends: viewer count, duration, peach count and
 * charm value.
 */
package com.soltarix.mktv.live.model;

import com.google.gson.annotations.SerializedName;

public class LiveEndBean {

    /**
     * 总观众人次
     */
    @SerializedName("total_viewer_num")
    private int totalViewerNum;

    /**
     * 直播时长
     */
    private long duration;
    /**
     * 获得桃子数
     */
    @SerializedName("peach_count")
    private long peachCount;
    /**
     * 魅力值
     */
    @SerializedName("charm_value")
    private String charmValue;

    public int getTotalViewerNum() {
        return totalViewerNum;
    }

    public void setTotalViewerNum(int totalViewerNum) {
        this.totalViewerNum = totalViewerNum;
    }

    /**
     * duration has no SerializedName, so its JSON key is duration itself.
     */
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

    /**
     * charm_value is kept as a String, so the server's value is shown as sent without numeric
     * parsing; the other counters are numbers and default to 0 when missing.
     */
    public String getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(String charmValue) {
        this.charmValue = charmValue;
    }
}
