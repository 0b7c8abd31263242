/*
 * Shows the punish result dialog once a result is known. showResult uses the controller's result
 * when it is set, meaning anything other than -1. Otherwise it polls the controller each second
 * for three seconds and, if still nothing arrives, requests the result from the server, retrying
 * up to three times after failures. Every shown result marks the session as ignored in the
 * controller, even when shouldShowResult keeps the dialog hidden.
 */
package com.soltarix.mktv.game.punish.controller;

import android.os.CountDownTimer;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.game.punish.model.PunishReturnResult;
import com.soltarix.mktv.game.punish.view.PunishResultDialog;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

/**
 * Presenter of the punish result dialog; waits for the result and falls back to requesting it.
 */
public class PunishResultPresenter extends Holder<PunishResultDialog> {

    /**
     * Holds the timer most recently created by showResult, which onTick and cancelCountDown
     * cancel.
     */
    private ResultCountDownTimer countDownTimer;
    /**
     * Counts retries after failed requests and is reset on success or once the retries run out, so
     * one fallback sends at most four requests.
     */
    private int retryCount = 0;
    private boolean shouldShowResult = true;

    public PunishResultPresenter() {
    }

    public PunishResultPresenter(PunishResultDialog dialog) {
        super(dialog);
    }

    /**
     * The session is marked ignored before the show flag is checked, so a suppressed dialog still
     * ignores the session.
     */
    public void showResultDialog(int result) {
        if (null != value) {
            String gameSessionId = PunishController.getInstance().getGameSessionId();
            PunishController.getInstance().setIgnored(gameSessionId, true);
            if (shouldShowResult) {
                value.setResult(result);
                value.show();
            }
        }
    }

    public void dismissResultDialog() {
        if (null != value && value.isShowing()) {
            value.cancel();
        }
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShowResult = shouldShow;
    }

    /**
     * Each tick checks the controller and shows the first result above -1, cancelling the timer.
     * onFinish, which requests the result from the server, only runs when no tick found one first.
     */
    private final class ResultCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ResultCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int result = PunishController.getInstance().getResult();
            if (result > -1) {
                countDownTimer.cancel();
                showResultDialog(result);
            }
        }

        @Override
        public void onFinish() {
            requestResult();
        }

    }

    public void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    public void showResult() {
        int result = PunishController.getInstance().getResult();
        LogUtils.logInfo("haover", "PunishResultPresenter showResult result=" + result);
        if (-1 == result) {
            countDownTimer = new ResultCountDownTimer(3000, 1000);
            countDownTimer.start();
        } else {
            showResultDialog(result);
        }
    }

    /**
     * On code 0 it shows the result, then passes score index 0 as the help total and index 1 as
     * the kill total to the PunishPresenter found through the controller.
     */
    private void requestResult() {
        String gameSessionId = PunishController.getInstance().getGameSessionId();
        LogUtils.logInfo("haover", "httpGetResult gameSessionId=" + gameSessionId);
        LoadingDialog.showDialog(value.getContext());
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.GAME_PUNISH_RESULT)
                .addParam("punish_id", gameSessionId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<PunishReturnResult>>() {
                    @Override
                    public void onSuccess(ResultData<PunishReturnResult> result, String rawData, int code) {
                        LoadingDialog.dismissDialog();
                        retryCount = 0;
                        if (null != result) {
                            if (0 == result.getCode()) {
                                PunishReturnResult punishReturnResult = result.getData();
                                int resultData = punishReturnResult.getResult();
                                showResultDialog(resultData);
                                int hp_help = punishReturnResult.getScore().get(0);
                                int hp_assault = punishReturnResult.getScore().get(1);
                                PunishPresenter presenter = PunishController.getInstance().findPresenter(PunishPresenter.class);
                                presenter.updateKillProgress(hp_assault);
                                presenter.updateHelpProgress(hp_help);
                            } else {
                                ToastUtils.showMessage(result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        LoadingDialog.dismissDialog();
                        ToastUtils.showMessage(msg);
                        // Failures raise retryCount to 1, 2 and 3, each time sending the request
                        // again. A fourth failure sets it back to 0 and stops.
                        if (retryCount < 3) {
                            retryCount++;
                            LogUtils.logInfo("haover", "发送失败,重发第" + retryCount + "次");
                            requestResult();
                        } else {
                            retryCount = 0;
                        }
                    }
                });
    }

}
