/*
 * Mutable holder for one answer-list entry: an int image index, an int press count, a float range
 * progress and a text content, with an empty constructor, a full constructor, getters and setters.
 */
package com.soltarix.mktv.answer.model;

public class AnswerListModel {
    private int imageIndex;
    private int pressCount;
    private float rangeProgress;
    private String content;

    /**
     * Leaves the fields at their defaults: 0, 0, 0f and null.
     */
    public AnswerListModel(){

    }

    public AnswerListModel(int imageIndex, int pressCount, float rangeProgress, String content) {
        this.imageIndex = imageIndex;
        this.pressCount = pressCount;
        this.rangeProgress = rangeProgress;
        this.content = content;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public int getPressCount() {
        return pressCount;
    }

    public void setPressCount(int pressCount) {
        this.pressCount = pressCount;
    }

    public float getRangeProgress() {
        return rangeProgress;
    }

    public void setRangeProgress(float rangeProgress) {
        this.rangeProgress = rangeProgress;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
