/*
 * Holds one point on a question timeline: a time, an action code and a question id. Items are
 * serializable and sort by time.
 */
package com.soltarix.mktv.question.control.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 主播 题目开始时间和 结束时间 item
 */
public class QusLineTimeItem implements Serializable, Comparable<QusLineTimeItem> {


    /**
     * Stored as a double, but the getter truncates it to a long and the setter takes a long.
     */
    private double time;


    private int action;



    private int  question_id;

    public long getTime() {
        return (long) time;
    }

    public void setTime(long time) {
        this.time = time;
    }



    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {

        this.question_id = question_id;
    }

    /**
     * Compares the truncated times, so 1.2 and 1.9 both become 1 and compare as equal (0). Sorting
     * keeps such items in their existing order.
     */
    @Override
    public int compareTo(@NonNull QusLineTimeItem qusLineTimeItem) {
        return getTime()>qusLineTimeItem.getTime()?1:(getTime()<qusLineTimeItem.getTime()?-1:0);
    }

    @Override
    public String toString() {
        return "QusLineTimeItem{" +
                "time=" + time +
                ", action=" + action +
                ", question_id=" + question_id +
                '}';
    }
}
