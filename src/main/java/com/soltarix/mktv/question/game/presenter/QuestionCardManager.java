package com.soltarix.mktv.question.game.presenter;

import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.game.model.QuestionStartRecord;

import android.util.SparseIntArray;

/**
 * The quiz cards of the current show (exclude, revive and double cards) and the state of the
 * user's game that the cards depend on. One for the app; the answer view registers its presenter
 * here so the game can reach it.
 */
public class QuestionCardManager {

    /** Seconds a question may be answered when the show does not say. */
    public static final int DEFAULT_COUNTDOWN_SECONDS = 10;

    private static final QuestionCardManager INSTANCE = new QuestionCardManager();

    private QuestionPresenter presenter;
    private GameSession session = new GameSession();
    private QuestionCardConfig cardConfig;

    private QuestionCardManager() {
    }

    public static QuestionCardManager getInstance() {
        return INSTANCE;
    }

    public void setPresenter(QuestionPresenter presenter) {
        this.presenter = presenter;
    }

    public QuestionPresenter getPresenter() {
        return presenter;
    }

    public GameSession getSession() {
        return session;
    }

    /**
     * Starts a new show's session: the cards, answers and question of the last show are dropped.
     */
    public GameSession newSession(String gameId) {
        session = new GameSession();
        session.gameId = gameId;
        return session;
    }

    public void setCardConfig(QuestionCardConfig cardConfig) {
        this.cardConfig = cardConfig;
    }

    public QuestionCardConfig getCardConfig() {
        return cardConfig;
    }

    public int getQuestionCount() {
        return session.questionCount;
    }

    public boolean hasReliveCard() {
        return session.reliveCard.getCount() > 0;
    }

    public boolean hasExcludeCard() {
        return session.decreaseCard.getCount() > 0;
    }

    /**
     * The user may take a double card when one is free or they own one.
     */
    public boolean hasDoubleCard() {
        return isDoubleCardFree() || session.doubleCardCount > 0;
    }

    /**
     * The first double card of a show is free.
     */
    public boolean isDoubleCardFree() {
        return session.doubleTimes == 0 && session.freeDoubleCard;
    }

    /**
     * The double card panel shows for players only, while double cards are on, from the
     * configured first question on.
     */
    public boolean isDoubleCardShown(int number) {
        if (session.isNotPlay() || number <= 0) {
            return false;
        }
        QuestionCardConfig.DoubleCardConfigBean bean = cardConfig == null ? null : cardConfig.getDoubleCardConfig();
        if (bean == null) {
            return false;
        }
        return bean.getIsOpen() && number >= bean.getMinQuestionNumber();
    }

    /**
     * A double card can be used on a shown question while the user's uses stay under the maximum,
     * and on the last question only when the config allows that.
     */
    public boolean isDoubleCardAllowed(int number) {
        if (!isDoubleCardShown(number)) {
            return false;
        }
        QuestionCardConfig.DoubleCardConfigBean bean = cardConfig.getDoubleCardConfig();
        if (bean.getMaxUseTimes() > 0 && session.doubleTimes >= bean.getMaxUseTimes()) {
            return false;
        }
        if (session.questionCount > 0 && number == session.questionCount && !bean.isCanUseLast()) {
            return false;
        }
        return true;
    }

    /**
     * A player may still exclude an option while under the exclude card's use limit.
     */
    public boolean isExcludeAvailable() {
        if (session.isNotPlay()) {
            return false;
        }
        QuestionCardConfig.DecreaseCardConfigBean bean = cardConfig == null ? null : cardConfig.getDecreaseCardConfig();
        return bean == null || session.decreaseCard.getUsedTimes() < bean.getMax_use_times();
    }

    /**
     * A card the user holds: how many are left, how many were used in this show and what one
     * costs in diamonds when none is left.
     */
    public static class Card {
        private int count;
        private int usedTimes;
        private int diamonds;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getUsedTimes() {
            return usedTimes;
        }

        public void setUsedTimes(int usedTimes) {
            this.usedTimes = usedTimes;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }
    }

    /**
     * The user's state in the show now running.
     */
    public static class GameSession {
        private String gameId = "";
        private int countdownTime = DEFAULT_COUNTDOWN_SECONDS;
        private int questionCount;
        private boolean notPlay;
        private final Card decreaseCard = new Card();
        private final Card reliveCard = new Card();
        private int reliveStatus;
        private int doubleTimes;
        private int doubleCardCount;
        private boolean freeDoubleCard;
        private QuestionStartRecord startRecord;
        /** The option the user chose, by question number. */
        private final SparseIntArray answers = new SparseIntArray();

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public int getCountdownTime() {
            return countdownTime;
        }

        public void setCountdownTime(int countdownTime) {
            this.countdownTime = countdownTime > 0 ? countdownTime : DEFAULT_COUNTDOWN_SECONDS;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        /**
         * True for a user who only watches: they came late, or answered wrong without a revive.
         */
        public boolean isNotPlay() {
            return notPlay;
        }

        public void setNotPlay(boolean notPlay) {
            this.notPlay = notPlay;
        }

        public Card getDecreaseCard() {
            return decreaseCard;
        }

        public Card getReliveCard() {
            return reliveCard;
        }

        public int getReliveStatus() {
            return reliveStatus;
        }

        public void setReliveStatus(int reliveStatus) {
            this.reliveStatus = reliveStatus;
        }

        public int getDoubleTimes() {
            return doubleTimes;
        }

        public void setDoubleTimes(int doubleTimes) {
            this.doubleTimes = doubleTimes;
        }

        public int getDoubleCardCount() {
            return doubleCardCount;
        }

        public void setDoubleCardCount(int doubleCardCount) {
            this.doubleCardCount = doubleCardCount;
        }

        public void setFreeDoubleCard(boolean freeDoubleCard) {
            this.freeDoubleCard = freeDoubleCard;
        }

        public QuestionStartRecord getStartRecord() {
            return startRecord;
        }

        public void setStartRecord(QuestionStartRecord startRecord) {
            this.startRecord = startRecord;
        }

        /**
         * 0 when the user gave no answer to that question.
         */
        public int getOptionId(int number) {
            return answers.get(number, 0);
        }

        public void setOptionId(int number, int optionId) {
            answers.put(number, optionId);
        }
    }
}
