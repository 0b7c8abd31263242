package com.soltarix.mktv.question.game.model;

import java.util.List;

/**
 * The question now being asked: its id, its number in the show (1 for the first), its text and
 * its options.
 */
public class QuestionStartRecord {
    private int question_id;
    private int number;
    private String title;
    private List<QuestionItemBean> options;

    public int getQuestionId() {
        return question_id;
    }

    public void setQuestionId(int questionId) {
        this.question_id = questionId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<QuestionItemBean> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionItemBean> options) {
        this.options = options;
    }
}
