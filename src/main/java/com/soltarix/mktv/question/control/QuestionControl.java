package com.soltarix.mktv.question.control;

import android.os.SystemClock;

import com.soltarix.mktv.question.control.model.QusLineTimeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the show's timeline: each item says, in seconds from the moment the timeline was set,
 * when an action happens (ACTION_QUESTION: a question is asked, ACTION_ANSWER: its answer is
 * shown, ACTION_END: the winners are shown). The time a question may be answered runs from its
 * question item to the item after it.
 */
public class QuestionControl {

    public static final int ACTION_QUESTION = 1;
    public static final int ACTION_ANSWER = 2;
    public static final int ACTION_END = 3;

    private static final QuestionControl INSTANCE = new QuestionControl();

    private final List<QusLineTimeItem> timeline = new ArrayList<>();
    private long baseElapsed = 0;

    private QuestionControl() {
    }

    public static QuestionControl getInstance() {
        return INSTANCE;
    }

    /**
     * Takes a sorted copy of the items; their times count from now.
     */
    public synchronized void setTimeline(List<QusLineTimeItem> items) {
        timeline.clear();
        if (items != null) {
            timeline.addAll(items);
            Collections.sort(timeline);
        }
        baseElapsed = SystemClock.elapsedRealtime();
    }

    public synchronized List<QusLineTimeItem> getTimeline() {
        return new ArrayList<>(timeline);
    }

    /**
     * Seconds since the timeline was set.
     */
    public synchronized double getElapsedSeconds() {
        return (SystemClock.elapsedRealtime() - baseElapsed) / 1000.0;
    }

    /**
     * Seconds still left to answer the question: from now to the timeline item that follows the
     * question's own. 0 when the question is not on the timeline, has no item after it, or its
     * time is over.
     */
    public synchronized long getCountDownSeconds(int questionId) {
        for (int i = 0; i < timeline.size(); i++) {
            QusLineTimeItem item = timeline.get(i);
            if (item.getQuestion_id() == questionId && item.getAction() == ACTION_QUESTION) {
                if (i + 1 >= timeline.size()) {
                    return 0;
                }
                double left = timeline.get(i + 1).getTime() - getElapsedSeconds();
                return left > 0 ? (long) Math.ceil(left) : 0;
            }
        }
        return 0;
    }

    public synchronized void clear() {
        timeline.clear();
        baseElapsed = 0;
    }
}
