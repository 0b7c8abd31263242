package com.soltarix.mktv.question.game.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.question.control.QuestionControl;
import com.soltarix.mktv.question.control.model.QusLineTimeItem;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionItemBean;
import com.soltarix.mktv.question.game.model.QuestionStartRecord;
import com.soltarix.mktv.question.game.presenter.QuestionCardManager;
import com.soltarix.mktv.question.game.presenter.QuestionPresenter;
import com.soltarix.mktv.question.game.view.QuestionAnswerView;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the live quiz of one show: from the show's timeline it asks each question, takes the
 * user's answer, shows the result and at the end the winners, in the answer view whose presenter
 * QuestionCardManager holds. The user's last question and answer of each show are kept on the
 * device (loadRecord, saveRecord), so a user who leaves and comes back keeps their answers.
 */
public class QuestionGameManager {

    /** When true the show runs on fixed local values (the activity's test mode). */
    public static boolean mockMode = false;

    private static final String PREFS = "question_game_record";
    private static String currentStreamId = "";
    private static QuestionGameManager instance;

    private final DataCenter dataCenter = new DataCenter();
    private final List<Runnable> scheduled = new ArrayList<>();
    private boolean foreground = false;
    private boolean started = false;

    private QuestionGameManager() {
    }

    public static synchronized QuestionGameManager getInstance() {
        if (instance == null) {
            instance = new QuestionGameManager();
        }
        return instance;
    }

    public static void setCurrentStreamId(String streamId) {
        currentStreamId = streamId == null ? "" : streamId;
    }

    public static String getCurrentStreamId() {
        return currentStreamId;
    }

    public DataCenter getDataCenter() {
        return dataCenter;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Sets up the user's game of the show from what the enter request returned.
     *
     * @param acfId           revive cards held
     * @param reviveState     1 while the user is still in the game (or may revive), else out
     * @param coins           the user's result so far
     * @param usedQuestion    the last question the user answered (0 for none)
     * @param usedOption      the option they gave
     * @param usedNumber      that question's number
     * @param countDown       seconds to answer a question
     * @param bonusTime       seconds the winners wall stays
     * @param reviveCardTimes exclude cards held
     * @param reviveCardNum   exclude cards used in this show
     */
    public void init(String streamId, int acfId, int reviveState, int coins, int usedQuestion, int usedOption,
                     int usedNumber, int countDown, int bonusTime, int reviveCardTimes, int reviveCardNum) {
        QuestionCardManager.GameSession session = QuestionCardManager.getInstance().newSession(streamId);
        session.setCountdownTime(countDown);
        session.setQuestionCount(dataCenter.questionAmount);
        session.getReliveCard().setCount(acfId);
        session.setReliveStatus(reviveState);
        session.getDecreaseCard().setCount(reviveCardTimes);
        session.getDecreaseCard().setUsedTimes(reviveCardNum);
        session.setDoubleTimes(dataCenter.doubleCardUsedTimes);
        session.setNotPlay(reviveState != 1);
        dataCenter.coins = coins;
        dataCenter.bonusTime = bonusTime;
        // The server's record of the last answer wins over the one kept on the device when it is
        // newer.
        if (usedNumber > 0 && usedNumber >= dataCenter.answerRecord.getNumber()) {
            dataCenter.answerRecord.set(usedQuestion, usedOption, usedNumber);
        }
        if (dataCenter.answerRecord.getNumber() > 0) {
            session.setOptionId(dataCenter.answerRecord.getNumber(), dataCenter.answerRecord.getOptionId());
        }
    }

    /**
     * Starts the show; its actions run as the timeline (set by the play control) says.
     */
    public void start() {
        started = true;
        dataCenter.startState.setStatus(1);
        scheduleTimeline();
    }

    /**
     * Schedules every action of the timeline that is still to come; earlier schedules are
     * dropped. Question, answer and rank actions run their advance times early.
     */
    public void scheduleTimeline() {
        cancelScheduled();
        if (!started) {
            return;
        }
        double elapsed = QuestionControl.getInstance().getElapsedSeconds();
        for (final QusLineTimeItem item : QuestionControl.getInstance().getTimeline()) {
            double at = item.getTime() - advanceOf(item.getAction());
            if (at < elapsed) {
                continue;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    scheduled.remove(this);
                    onTimelineAction(item);
                }
            };
            scheduled.add(task);
            App.postDelay(task, (long) ((at - elapsed) * 1000));
        }
    }

    private int advanceOf(int action) {
        switch (action) {
            case QuestionControl.ACTION_QUESTION:
                return dataCenter.questionAdvanceTime;
            case QuestionControl.ACTION_ANSWER:
                return dataCenter.answerAdvanceTime;
            case QuestionControl.ACTION_END:
                return dataCenter.rankAdvanceTime;
            default:
                return 0;
        }
    }

    private void onTimelineAction(QusLineTimeItem item) {
        switch (item.getAction()) {
            case QuestionControl.ACTION_QUESTION:
                loadQuestion(item.getQuestion_id());
                break;
            case QuestionControl.ACTION_ANSWER:
                loadResult(item.getQuestion_id());
                break;
            case QuestionControl.ACTION_END:
                loadWinners();
                break;
            default:
                break;
        }
    }

    private QuestionAnswerView answerView() {
        QuestionPresenter presenter = QuestionCardManager.getInstance().getPresenter();
        return presenter == null ? null : presenter.value;
    }

    private void loadQuestion(final int questionId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizQuestionV2)
                .addParam("stream_id", currentStreamId)
                .addParam("question_id", questionId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<QuestionStartRecord>>() {
                    @Override
                    public void onSuccess(ResultData<QuestionStartRecord> result, String rawData, int code) {
                        if (result == null || result.getCode() != 0 || result.getData() == null) {
                            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                ToastUtils.showMessage(result.getMessage());
                            }
                            return;
                        }
                        showQuestion(result.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showMessage("获取题目失败");
                    }
                });
    }

    private void showQuestion(final QuestionStartRecord record) {
        QuestionCardManager.GameSession session = QuestionCardManager.getInstance().getSession();
        session.setStartRecord(record);
        dataCenter.questionRecord.set(record.getQuestionId(), 0, record.getNumber());
        dataCenter.questionText = record.getTitle();
        dataCenter.questionShowing = true;
        saveRecord();
        QuestionAnswerView view = answerView();
        if (view == null) {
            return;
        }
        view.setTitle(record.getNumber() + ". " + record.getTitle());
        view.setQuestionAnswerViewLisener(new QuestionAnswerView.AnswerListener() {
            @Override
            public void onWrong() {
            }

            @Override
            public void onAnswer(int optionId, int index) {
                submitAnswer(record, optionId);
            }

            @Override
            public void onCorrect() {
            }
        });
        if (session.isNotPlay()) {
            view.showOnlyLook(record.getOptions(), "", record.getNumber());
        } else {
            view.showQuestions(record.getOptions());
            view.updateDoubleCard(record.getNumber());
        }
    }

    private void submitAnswer(final QuestionStartRecord record, final int optionId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizQuestionsSubmitAnswer)
                .addParam("stream_id", currentStreamId)
                .addParam("question_id", record.getQuestionId())
                .addParam("option_id", optionId)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> result, String rawData, int code) {
                        if (result != null && result.getCode() == 0) {
                            QuestionCardManager.getInstance().getSession().setOptionId(record.getNumber(), optionId);
                            dataCenter.answerRecord.set(record.getQuestionId(), optionId, record.getNumber());
                            saveRecord();
                            QuestionAnswerView view = answerView();
                            if (view != null) {
                                view.updateSelection(optionId);
                            }
                        } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                            ToastUtils.showMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showMessage("提交答案失败");
                    }
                });
    }

    private void loadResult(final int questionId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizResultV2)
                .addParam("stream_id", currentStreamId)
                .addParam("question_id", questionId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<QuestionResult>>() {
                    @Override
                    public void onSuccess(ResultData<QuestionResult> result, String rawData, int code) {
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            showResult(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * A player who gave a wrong answer, or none, is out of the game unless a revive card saves
     * them (the server then reports them revived).
     */
    private void showResult(QuestionResult result) {
        QuestionCardManager.GameSession session = QuestionCardManager.getInstance().getSession();
        int myOptionId = session.getOptionId(result.number);
        boolean timeOut = myOptionId == 0;
        dataCenter.questionShowing = false;
        if (!session.isNotPlay() && myOptionId != result.optionId) {
            if (result.revived) {
                session.getReliveCard().setCount(Math.max(0, session.getReliveCard().getCount() - 1));
                session.getReliveCard().setUsedTimes(session.getReliveCard().getUsedTimes() + 1);
            } else {
                session.setNotPlay(true);
            }
        }
        QuestionAnswerView view = answerView();
        if (view != null) {
            view.showResult(result.options, myOptionId, result.optionId, result.right, timeOut);
            if (result.revived) {
                view.playReliveAnim();
            }
        }
    }

    private void loadWinners() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizWinUsersV2)
                .addParam("stream_id", currentStreamId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<QuestionEnd>>() {
                    @Override
                    public void onSuccess(ResultData<QuestionEnd> result, String rawData, int code) {
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            QuestionAnswerView view = answerView();
                            if (view != null) {
                                view.showEnd(result.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    private void cancelScheduled() {
        for (Runnable task : scheduled) {
            App.removiewHandler(task);
        }
        scheduled.clear();
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the records kept for the show; a show never saved leaves them empty.
     */
    public void loadRecord(String streamId) {
        SharedPreferences sp = prefs();
        String key = streamId == null ? "" : streamId;
        dataCenter.questionRecord.set(sp.getInt(key + ".q.question", 0), 0, sp.getInt(key + ".q.number", 0));
        dataCenter.answerRecord.set(sp.getInt(key + ".a.question", 0), sp.getInt(key + ".a.option", 0),
                sp.getInt(key + ".a.number", 0));
    }

    /**
     * Keeps the records under the current show's id.
     */
    public void saveRecord() {
        String key = currentStreamId;
        prefs().edit()
                .putInt(key + ".q.question", dataCenter.questionRecord.getQuestionId())
                .putInt(key + ".q.number", dataCenter.questionRecord.getNumber())
                .putInt(key + ".a.question", dataCenter.answerRecord.getQuestionId())
                .putInt(key + ".a.option", dataCenter.answerRecord.getOptionId())
                .putInt(key + ".a.number", dataCenter.answerRecord.getNumber())
                .apply();
    }

    /**
     * Stops the show: nothing more is scheduled and the next show starts from a fresh manager.
     */
    public void release() {
        cancelScheduled();
        started = false;
        synchronized (QuestionGameManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * A question's result (the v2 result request): the right option, the options with their
     * counts, the right answer's text and whether the user was revived.
     */
    public static class QuestionResult {
        @SerializedName("question_id")
        int questionId;
        int number;
        @SerializedName("option_id")
        int optionId;
        List<QuestionItemBean> options;
        String right;
        boolean revived;
    }

    /**
     * A question as far as the user got: the question, the option given and its number.
     */
    public static class Record {
        private int questionId;
        private int optionId;
        private int number;

        void set(int questionId, int optionId, int number) {
            this.questionId = questionId;
            this.optionId = optionId;
            this.number = number;
        }

        public int getQuestionId() {
            return questionId;
        }

        public int getOptionId() {
            return optionId;
        }

        public int getNumber() {
            return number;
        }
    }

    public static class StartState {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * The show's state as the room screen shows it.
     */
    public static class DataCenter {
        private final Record questionRecord = new Record();
        private final Record answerRecord = new Record();
        private final StartState startState = new StartState();
        private String questionText;
        private boolean questionShowing;
        private String speakText;
        private int doubleCardUsedTimes;
        private int questionAmount;
        private int questionAdvanceTime;
        private int answerAdvanceTime;
        private int rankAdvanceTime;
        private int coins;
        private int bonusTime;

        /** The last question asked. */
        public Record getQuestionRecord() {
            return questionRecord;
        }

        /** The last question the user answered. */
        public Record getAnswerRecord() {
            return answerRecord;
        }

        public StartState getStartState() {
            return startState;
        }

        public String getQuestionText() {
            return questionText;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }

        public boolean isQuestionShowing() {
            return questionShowing;
        }

        public void setQuestionShowing(boolean questionShowing) {
            this.questionShowing = questionShowing;
        }

        public String getSpeakText() {
            return speakText;
        }

        public void setSpeakText(String speakText) {
            this.speakText = speakText;
        }

        /** True when the user only watches the rest of the show. */
        public boolean isOutOfGame() {
            return QuestionCardManager.getInstance().getSession().isNotPlay();
        }

        public void setDoubleCardUsedTimes(int doubleCardUsedTimes) {
            this.doubleCardUsedTimes = doubleCardUsedTimes;
            QuestionCardManager.getInstance().getSession().setDoubleTimes(doubleCardUsedTimes);
        }

        public void setQuestionAmount(int questionAmount) {
            this.questionAmount = questionAmount;
            QuestionCardManager.getInstance().getSession().setQuestionCount(questionAmount);
        }

        public void setQuestionAdvanceTime(int questionAdvanceTime) {
            this.questionAdvanceTime = questionAdvanceTime;
        }

        public void setAnswerAdvanceTime(int answerAdvanceTime) {
            this.answerAdvanceTime = answerAdvanceTime;
        }

        public void setRankAdvanceTime(int rankAdvanceTime) {
            this.rankAdvanceTime = rankAdvanceTime;
        }
    }
}
