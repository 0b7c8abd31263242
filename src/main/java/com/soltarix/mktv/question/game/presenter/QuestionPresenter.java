package com.soltarix.mktv.question.game.presenter;

import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.question.game.model.BuyDoubleCardResult;
import com.soltarix.mktv.question.game.model.QuestionExclude;
import com.soltarix.mktv.question.game.model.QuestionStartRecord;
import com.soltarix.mktv.question.game.view.QuestionAnswerView;
import com.soltarix.mktv.view.custom.ToastUtils;

/**
 * The answer view's presenter: whether the user may answer now, and the card requests (exclude an
 * option, take a double card) with what their results change in the session and on screen.
 */
public class QuestionPresenter extends Holder<QuestionAnswerView> {

    private boolean answerEnabled = false;

    public QuestionPresenter(QuestionAnswerView view) {
        super(view);
    }

    public void setAnswerEnabled(boolean enabled) {
        this.answerEnabled = enabled;
    }

    /**
     * True while the question is open for answers and none was given yet.
     */
    public boolean canAnswer() {
        return answerEnabled;
    }

    /**
     * True for a user who plays the show (not only watches it).
     */
    public boolean hasPlayed() {
        return !QuestionCardManager.getInstance().getSession().isNotPlay();
    }

    public void setUsedTimes(int usedTimes) {
        QuestionCardManager.getInstance().getSession().getDecreaseCard().setUsedTimes(usedTimes);
    }

    public void setRemainingTimes(int remainingTimes) {
        QuestionCardManager.getInstance().getSession().getDecreaseCard().setCount(remainingTimes);
    }

    /**
     * Asks the server to strike out one wrong option of the question.
     *
     * @param payType 1 uses an exclude card, 2 pays diamonds
     */
    public void exclude(String gameId, int questionId, int payType) {
        final QuestionStartRecord record = QuestionCardManager.getInstance().getSession().getStartRecord();
        final int number = record != null ? record.getNumber() : 0;
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizExcludeCard)
                .addParam("stream_id", gameId)
                .addParam("question_id", questionId)
                .addParam("type", payType)
                .build()
                .post(new JsonCallback<ResultData<QuestionExclude>>() {
                    @Override
                    public void onSuccess(ResultData<QuestionExclude> result, String rawData, int code) {
                        if (value == null) {
                            return;
                        }
                        if (result != null && result.getCode() == 0 && result.getData() != null
                                && result.getData().getResult() == 0) {
                            value.onExcludeResult(result.getData(), number);
                        } else {
                            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                ToastUtils.showMessage(result.getMessage());
                            }
                            value.onExcludeFailed();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (value != null) {
                            value.onExcludeFailed();
                        }
                    }
                });
    }

    public void showNoDoubleCard() {
        ToastUtils.showMessage("您没有加倍卡了");
    }

    /**
     * Takes a double card for the question now asked. On success the session holds the new use
     * count and the cards left, and the view plays the card's animation.
     */
    public void useDoubleCard() {
        final QuestionCardManager.GameSession session = QuestionCardManager.getInstance().getSession();
        QuestionStartRecord record = session.getStartRecord();
        if (record == null) {
            return;
        }
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizDoubleCard)
                .addParam("stream_id", session.getGameId())
                .addParam("question_id", record.getQuestionId())
                .addParam("number", record.getNumber())
                .build()
                .post(new JsonCallback<ResultData<BuyDoubleCardResult>>() {
                    @Override
                    public void onSuccess(ResultData<BuyDoubleCardResult> result, String rawData, int code) {
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            session.setDoubleTimes(result.getData().getUsedTimes());
                            session.setDoubleCardCount(result.getData().getNumber());
                            if (value != null) {
                                value.onDoubleCardUsed();
                            }
                        } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                            ToastUtils.showMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showMessage(TextUtils.isEmpty(msg) ? "使用加倍卡失败" : msg);
                    }
                });
    }
}
