package com.soltarix.mktv.question.game.model;

/**
 * One answer option of a quiz question. Before the result only option_id and content are set;
 * the result adds how many chose it (count), its share of all answers in percent (progress) and
 * how many revive cards were used on it (relive).
 */
public class QuestionItemBean {
    private int option_id;
    private String content;
    private int count;
    private int progress;
    private int relive;

    public int getOption_id() {
        return option_id;
    }

    public void setOption_id(int option_id) {
        this.option_id = option_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRelive() {
        return relive;
    }

    public void setRelive(int relive) {
        this.relive = relive;
    }
}
