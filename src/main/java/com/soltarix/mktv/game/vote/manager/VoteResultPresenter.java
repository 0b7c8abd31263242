/*
 * Turns vote results that arrive by IM push or by HTTP into view updates. handleResult stores the
 * result in the VoteManager singleton and uses per-session flags there to drop repeated stop or
 * result messages. It then calls showResultView with 1 for the stop tip or 2 for the results.
 * startWaitForResult checks the stored result once a second for three seconds and falls back to an
 * HTTP request, whose success re-enters handleResult with isHttp true. Shown results are hidden
 * again after five seconds by a countdown timer. That timer resets the view and clears the play
 * presenter's IM-ready state.
 */
package com.soltarix.mktv.game.vote.manager;

import android.os.CountDownTimer;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.game.vote.model.VoteResultBean;
import com.soltarix.mktv.game.vote.model.VoteSyncBean;
import com.soltarix.mktv.game.vote.view.VoteResultView;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

/**
 * The inherited value field holds the attached view; when it is null, the paths that would touch
 * the view return early or skip drawing.
 */
public class VoteResultPresenter extends Holder<VoteResultView> {

    private ResultPollTimer pollTimer;
    private ResultHideTimer hideTimer;
    
    public VoteResultPresenter() {
    }

    public VoteResultPresenter(VoteResultView resultView) {
        super(resultView);
    }

    /**
     * Entry point for IM messages; unlike handleResult, it drops the message entirely when no view
     * is attached, so nothing is stored.
     */
    public void handleImResult(VoteResultBean voteResultBean) {
        if (this.value == null) {
            return;
        }
        if (voteResultBean == null) {
            LogUtils.logError("haover", "IMResult null");
            return;
        }
        handleResult(voteResultBean,false);
    }

    private void clearPlayState() {
        VotePlayPresenter votePlayMainPresenter = VoteManager.getInstance().getSyncHandler();
        if (votePlayMainPresenter == null) {
            LogUtils.logError("haover", "clearPlayState null");
            return;
        }
        votePlayMainPresenter.hideView();
    }

    /**
     * isHttp only matters for voteType 1, which is shown immediately when fetched by HTTP but only
     * stored when pushed by IM.
     */
    public void handleResult(VoteResultBean voteResultBean, boolean isHttp) {
        if (voteResultBean == null) {
            LogUtils.logError("haover", "setIMResult null");
            return;
        }
        // The play view is hidden before the type is checked, so even an unknown voteType hides
        // it.
        clearPlayState();
        String gameSessionId = VoteManager.getInstance().getVoteId();
        int voteType = voteResultBean.getVoteData().getVoteType();
        if (1 == voteType) {
            VoteManager.getInstance().setVoteResult(voteResultBean);
            // Marking the option here makes a later status-4 message for the same session be
            // ignored.
            VoteManager.getInstance().setOption(gameSessionId,true);
            if (isHttp) {
                stopVoteStateRecycle();
                showResultView(2);
            }
        } else if (2 == voteType) {
            VoteManager.getInstance().setVoteResult(voteResultBean);
            int resultStatus = voteResultBean.getResultData().getStatus();
            if (3 == resultStatus) {
                // Example: two stop messages for one session; the first sets the flag and shows
                // the stop tip, the second is logged and dropped.
                if (VoteManager.getInstance().isFlag(gameSessionId)) {
                    LogUtils.logError("haover","屏蔽掉了停止IM getGameSessionId="+gameSessionId);
                    return;
                }
                VoteManager.getInstance().setFlag(gameSessionId,true);
                showResultView(1);
            } else if (4 == resultStatus) {
                if (VoteManager.getInstance().isOption(gameSessionId)) {
                    LogUtils.logError("haover","屏蔽掉了结果IM getGameSessionId="+gameSessionId);
                    return;
                }
                // The play presenter's repeating vote-info task is cancelled before the final
                // result is drawn, so it cannot refresh the card afterwards.
                stopVoteStateRecycle();
                VoteManager.getInstance().setOption(gameSessionId,true);
                showResultView(2);
            }
        } else {
            // Any other voteType clears the stored result, so a later startWaitForResult polls
            // instead of showing stale data.
            VoteManager.getInstance().setVoteResult(null);
        }
    }

    /**
     * Cancels the play presenter's repeating vote-info task; does nothing but log when no play
     * presenter is registered.
     */
    private void stopVoteStateRecycle() {
        VotePlayPresenter votePlayMainPresenter = VoteManager.getInstance().getSyncHandler();
        if (votePlayMainPresenter == null) {
            LogUtils.logError("haover", "removeRecycleHttpGetVoteState null");
            return;
        }
        votePlayMainPresenter.cancelVoteInfoTask();
    }

    /**
     * With 3000 ms total and a 1000 ms interval, the stored result is checked about every second,
     * and onFinish fetches over HTTP after three seconds.
     */
    public void startWaitForResult() {
        VoteResultBean voteResultBean = VoteManager.getInstance().getVoteResult();
        if (voteResultBean == null) {
            pollTimer = new ResultPollTimer(3000, 1000);
            pollTimer.start();
        } else {
            showResultView(2);
        }
    }

    /**
     * The stream and vote ids come from the play presenter's sync data; a null anywhere in that
     * chain abandons the request without retry.
     */
    private void fetchVoteResult() {
        VotePlayPresenter votePlayMainPresenter = VoteManager.getInstance().getSyncHandler();
        if (votePlayMainPresenter == null) {
            LogUtils.logError("haover", "votePlayMainPresenter null");
            return;
        }
        VoteSyncBean voteSyncBean = votePlayMainPresenter.getVoteSync();
        if (voteSyncBean == null) {
            LogUtils.logError("haover", "voteSyncBean null");
            return;
        }
        VoteSyncBean.VoteDataBean voteDataBean = voteSyncBean.getVoteData();
        if (voteDataBean == null) {
            LogUtils.logError("haover", "voteDataBean null");
            return;
        }
        String streamId = voteDataBean.getVideoId();
        String voteId = voteDataBean.getVoteId();
        LogUtils.logInfo("haover", "投票结果请求 stream_id=" + streamId + " vote_id=" + voteId);
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.voteData)
                .addParam("stream_id", streamId)
                .addParam("vote_id", voteId)
                .build()
                .post(new JsonCallback<ResultData<VoteResultBean>>() {
                    @Override
                    public void onSuccess(ResultData<VoteResultBean> resultData, String rawData, int code) {
                        LogUtils.logInfo("haover", "投票结果结果 str=" + rawData);
                        // A null body is ignored silently; a non-zero code shows the server's
                        // message instead of the result.
                        if (resultData != null) {
                            if (resultData.getCode() == 0) {
                                VoteResultBean voteResultBean = resultData.getData();
                                handleResult(voteResultBean,true);
                            } else {
                                ToastUtils.showMessage(resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.logInfo("haover", "投票结果onFail message=" + msg);
                        ToastUtils.showMessage("投票获取结果失败！");
                    }
                });
    }

    /**
     * Type 1 sets card state 3 and shows the stop tip; any other value sets card state 4 and shows
     * the stored results.
     */
    private void showResultView(int type) {
        if (this.value != null) {
            VotePlayPresenter votePlayMainPresenter = VoteManager.getInstance().getSyncHandler();
            if (votePlayMainPresenter == null) {
                LogUtils.logError("haover", "showResultView votePlayMainPresenter null");
                return;
            }
            votePlayMainPresenter.refreshView();
            if (1 == type) {
                votePlayMainPresenter.setCardState(3);
                this.value.showStopTip();
            } else {
                votePlayMainPresenter.setCardState(4);
                VoteResultBean voteResultBean = VoteManager.getInstance().getVoteResult();
                if (voteResultBean == null) {
                    LogUtils.logError("haover", "showResultView null");
                } else if (voteResultBean.getResultData().getResult().size() == 0) {
                    // An empty result list marks the play presenter as having no answer and starts
                    // no hide timer, so nothing is reset later.
                    VoteManager.getInstance().getSyncHandler().setHaveAnswer(false);
                }else {
                    this.value.setResult(voteResultBean);
                    // The view is reset after 5000 ms; ticks in between do nothing.
                    hideTimer = new ResultHideTimer(5000, 1000);
                    hideTimer.start();
                }
            }
        }
    }

    /**
     * Runs once after the results are drawn, clearing the view and the play presenter's IM-ready
     * flag.
     */
    private final class ResultHideTimer extends CountDownTimer {
        public ResultHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (VoteResultPresenter.this.value != null) {
                VoteResultPresenter.this.value.reset();
            }
            VotePlayPresenter votePlayMainPresenter = VoteManager.getInstance().getSyncHandler();
            if (votePlayMainPresenter != null)
                votePlayMainPresenter.setImReady(false);
        }
    }

    /**
     * Waits for an IM result to land in VoteManager, then falls back to fetching it.
     */
    private final class ResultPollTimer extends CountDownTimer {
        
        public ResultPollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.logInfo("haover", "onTick");
            // handleResult stores incoming results in VoteManager, so this notices an IM result
            // that arrived during the wait.
            VoteResultBean voteResultBean = VoteManager.getInstance().getVoteResult();
            if (voteResultBean != null) {
                // Cancelling here prevents onFinish, so no HTTP fetch follows a result already
                // shown.
                pollTimer.cancel();
                showResultView(2);
            }
        }

        @Override
        public void onFinish() {
            // Reached only when no tick saw a stored result.
            fetchVoteResult();
        }
    }

}
