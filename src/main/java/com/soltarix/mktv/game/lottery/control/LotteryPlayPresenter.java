/*
 * Drives the lottery panel for one viewer. It applies sync, result and close payloads to the held
 * view only when they advance the stage recorded in LotteryManager. The first time a lottery id is
 * seen it fetches full lottery info from the server, then polls it every 20 seconds. Joining
 * checks a cached diamond or coin balance, posts a join request and, on success, deducts the price
 * locally and blocks further joins. The last LotterySync passed to bindSync supplies the price,
 * type and ids for join, canAfford and deductBalance, so bindSync must run before those.
 */
package com.soltarix.mktv.game.lottery.control;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.game.lottery.model.LotteryClose;
import com.soltarix.mktv.game.lottery.model.LotteryInfo;
import com.soltarix.mktv.game.lottery.model.LotteryResult;
import com.soltarix.mktv.game.lottery.model.LotterySync;
import com.soltarix.mktv.game.lottery.view.LotteryPlayView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class LotteryPlayPresenter extends Holder<LotteryPlayView> {
    private StageQueryListener listener;
    private String anchorId;
    private String toUserId;
    /**
     * Cached balances, where -1 means not loaded and makes canAfford read AccountHelper.
     */
    private long diamondBalance = -1L;
    private double coinBalance = -1.0;
    private ChargeDialog rechargeDialog;
    /**
     * The pending polling runnable; scheduleRefresh keeps at most one queued, and the field is
     * null when none is pending.
     */
    private RefreshTask refreshTask;
    /**
     * Set only by bindSync; showLotteryResult and loadLotteryInfo leave it unchanged.
     */
    private LotterySync lotterySync;

    public LotteryPlayPresenter() {
        super();
    }

    public LotteryPlayPresenter(LotteryPlayView lotteryView) {
        super(lotteryView);
    }

    /**
     * Allows joining again and forces both balances to be reread on the next check.
     */
    public void resetRound() {
        LotteryManager.getInstance().setCanJoin(true);
        diamondBalance = -1L;
        coinBalance = -1.0;
    }

    public interface StageQueryListener {
        void onStageQuery(String stages);
    }

    public void setListener(StageQueryListener listener) {
        this.listener = listener;
    }

    public void setLotteryInfo(String anchorId, String toUserId) {
        this.anchorId = anchorId;
        this.toUserId = toUserId;
    }

    public void setRechargeDialog(ChargeDialog rechargeDialog) {
        this.rechargeDialog = rechargeDialog;
    }

    /**
     * Hands the lottery id to the listener; does nothing when no listener is set.
     */
    public void queryStage(String lotteryId) {
        if (listener != null) {
            listener.onStageQuery(lotteryId);
        }
    }

    /**
     * Stage 2 of the bound lottery ends joining. The toast shows once per round, because canJoin
     * is cleared first and only resetRound sets it again.
     */
    public void checkJoinable() {
        if (lotterySync != null) {
            String lotteryId = lotterySync.getLotteryData().getLotteryId();
            if (2 == LotteryManager.getInstance().getStage(lotteryId) && LotteryManager.getInstance().canJoin()) {
                LotteryManager.getInstance().setCanJoin(false);
                ToastUtils.showMessage("本轮抽奖已不可参与");
            }
        }
    }

    public void bindSync(LotterySync lotterySync) {
        LogUtils.logInfo("lottery", "IMSync begin");
        // value is the view held by Holder; without it nothing is recorded, not even the sync.
        if (value == null) {
            LogUtils.logError("lottery", "IMSync value null");
            return;
        }
        LotteryManager lotteryManager = LotteryManager.getInstance();
        LotterySync.LotteryDataBean lotteryDataBean = lotterySync.getLotteryData();
        if (lotteryDataBean == null) {
            LogUtils.logError("lottery", "IMSync lotteryDataBean null");
            return;
        }
        String lotteryId;
        String stage;
        String isPlay;
        String streamId;

        // Stored before the view update because applyViewData reads this field for stage 3.
        this.lotterySync = lotterySync;
        String title = lotteryDataBean.getTitle();

        String type = lotteryDataBean.getType();
        String diamond = lotteryDataBean.getPrice();

        lotteryId = lotteryDataBean.getLotteryId();
        stage = lotteryDataBean.getStages();
        isPlay = lotteryDataBean.getIsPlay();

        streamId = lotteryDataBean.getStreamId();
        applyViewData(lotteryManager, title, type, diamond, lotteryId, stage, isPlay, streamId);
    }

    private synchronized void applyViewData(LotteryManager lotteryManager, String title, String type, String diamond, String lotteryId, String stage, String isPlay, String streamId) {
        // Integer.valueOf throws on a non-numeric stage before any view change happens.
        int stageInt = Integer.valueOf(stage);
        int stageManager = lotteryManager.getStage(lotteryId);
        // Only a first sighting or a higher stage is applied. Example: with 2 recorded, an
        // incoming "3" is drawn, while another "2" or a stale "1" only logs.
        if (LotteryManager.STATE_NULL == stageManager || stageInt > stageManager) {
            lotteryManager.setShown(true);

            value.setTitle(title);
            value.setPrizeType(type, diamond);
            // Stage 3 draws the winner from the bound LotterySync field rather than from the
            // arguments, and skips value.setStage.
            if ("3".equals(stage)) {
                showResultFromSync(lotterySync);
            }

            value.setIsPlay(isPlay);
            if (!"3".equals(stage)) {
                value.setStage(stage);
            }

            // At stage 4 the view is updated without being made visible.
            if (!"4".equals(stage)) {
                value.showIfAllowed();
            }
            // The id still reads STATE_NULL here because setStage comes after this check. Moving
            // setStage above it would prevent the first server fetch and the polling that fetch
            // starts.
            if (LotteryManager.STATE_NULL == lotteryManager.getStage(lotteryId)) {
                LogUtils.logError("lottery", "setViewData STATE_NULL");
                loadLotteryInfo(streamId, lotteryId);
            }
            lotteryManager.setStage(lotteryId, stage);
        } else {
            LogUtils.logInfo("lottery", "已经显示了");
        }
    }

    /**
     * Fills in the ended state from a sync that already carries the winner; the uid is shown with
     * an @ prefix and is also passed unchanged.
     */
    public void showResultFromSync(LotterySync lotterySync) {
        if (lotterySync == null) {
            LogUtils.logError("lottery", "IMResult null");
            return;
        }
        LotterySync.ResultDataBean resultDataBean = lotterySync.getResultData();
        if (resultDataBean == null) {
            LogUtils.logError("lottery", "IMResult resultDataBean null");
            return;
        }
        LotterySync.LotteryDataBean lotteryDataBean = lotterySync.getLotteryData();
        if (lotteryDataBean == null) {
            LogUtils.logError("lottery", "IMResult lotteryDataBean null");
            return;
        }
        value.setTitle(lotteryDataBean.getTitle());
        value.hideJoinViews();
        value.setEndInfo(resultDataBean.getPhotoUrl(), resultDataBean.getNick(), "@" + resultDataBean.getUid(), resultDataBean.getWinContent(), resultDataBean.getUid());
        value.showResult();
        value.showIfAllowed();
    }

    public void showLotteryResult(LotteryResult lotteryResult) {
        if (lotteryResult == null) {
            LogUtils.logError("lottery", "IMResult null");
            return;
        }
        final LotteryResult.ResultDataBean resultDataBean = lotteryResult.getResultData();
        if (resultDataBean == null) {
            LogUtils.logError("lottery", "IMResult resultDataBean null");
            return;
        }
        LotteryResult.LotteryDataBean lotteryDataBean = lotteryResult.getLotteryData();
        if (lotteryDataBean == null) {
            LogUtils.logError("lottery", "IMResult lotteryDataBean null");
            return;
        }

        // A result for a lottery not seen before first builds the panel through applyViewData,
        // which also starts the server fetch.
        if (LotteryManager.STATE_NULL == LotteryManager.getInstance().getStage(lotteryDataBean.getLotteryId())) {
            applyViewData(LotteryManager.getInstance(), lotteryDataBean.getTitle(), lotteryDataBean.getType(), lotteryDataBean.getPrice()
                    , lotteryDataBean.getLotteryId(), lotteryDataBean.getStages(), lotteryDataBean.getIsPlay(), lotteryDataBean.getStreamId());
        }
        // The result's stage is stored without comparing it to the recorded one.
        LotteryManager.getInstance().setStage(lotteryDataBean.getLotteryId(), lotteryDataBean.getStages());
        value.setTitle(lotteryDataBean.getTitle());

        value.setStage("3");
        // The winner details appear 5000 ms after the view switches to stage 3. resultDataBean is
        // final so the runnable can capture it, and cancelRefresh does not track this runnable.
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                value.setEndInfo(resultDataBean.getPhotoUrl(), resultDataBean.getNick(), "@" + resultDataBean.getUid(), resultDataBean.getWinContent(), resultDataBean.getUid());
            }
        }, 5000L);

        value.showIfAllowed();
    }

    public void showClose(LotteryClose lotteryClose) {
        if (lotteryClose == null) {
            LogUtils.logError("lottery", "IMResult null");
            return;
        }
        LotteryClose.LotteryDataBean lotteryDataBean = lotteryClose.getLotteryData();
        if (lotteryDataBean == null) {
            LogUtils.logError("lottery", "IMResult lotteryDataBean null");
            return;
        }
        // Stage 4 is forced whatever the payload says, so applyViewData then ignores any later
        // sync with stage 4 or below.
        LotteryManager.getInstance().setStage(lotteryDataBean.getLotteryId(), "4");
        value.setStage("4");
    }

    /**
     * consumeType 1 means coins and 2 means diamonds, the reverse of the lottery type strings,
     * where "1" is diamonds and "2" is coins.
     */
    public void resetBalance(int consumeType) {//刷新余额
        if (consumeType == 1) {//陶豆
            coinBalance = -1.0;
        } else if (consumeType == 2) {//钻石
            diamondBalance = -1L;
        }
    }

    /**
     * Needs a bound lotterySync, and any type other than "1" or "2" counts as affordable. Example:
     * type "2" with cached coins 50 and price "100" gives false; with coins at -1, the balance is
     * first read from AccountHelper.
     */
    private boolean canAfford(String type) {
        boolean result = true;
        if ("2".equals(type)) {//陶豆
            if (coinBalance < 0) {
                coinBalance = AccountHelper.getCoinBalance();
            }
            int coinCost = Integer.valueOf(lotterySync.getLotteryData().getPrice());
            if (coinBalance < coinCost) {
                result = false;
            }
        } else if ("1".equals(type)) {//钻石
            if (diamondBalance < 0) {
                diamondBalance = AccountHelper.getDiamondBalance();
            }
            int diamondCost = Integer.valueOf(lotterySync.getLotteryData().getPrice());
            if (diamondBalance < diamondCost) {
                result = false;
            }
        }
        return result;
    }

    private void showInsufficientDialog(final String type) {
        final InfoTipsDialog dialog = new InfoTipsDialog(value.getContext());
        // Button 1 opens the recharge dialog, created once and reused, on page 0 for diamonds or
        // page 1 for coins; button 0 only dismisses.
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int position) {
                if (position == 1) {
                    if (rechargeDialog == null) {
                        rechargeDialog = new ChargeDialog(value.getContext());
                    }
                    rechargeDialog.show();
                    if ("1".equals(type)) {//钻石
                        rechargeDialog.selectPage(0);
                    } else if ("2".equals(type)) {//陶豆
                        rechargeDialog.selectPage(1);
                    }
                    dialog.dismiss();
                } else if (position == 0) {//取消
                    dialog.dismiss();
                }
            }
        });
        // showTips is called only for types "1" and "2".
        if ("1".equals(type)) {//钻石
            dialog.showTips(-1, null, App.getContext().getResources().getString(R.string.no_diamond), "取消", "充值");
        } else if ("2".equals(type)) {//陶豆
            dialog.showTips(-1, null, App.getContext().getResources().getString(R.string.no_coins), "取消", "获取");
        }
    }

    public void join() {
        // Every early exit reports onJoinResult(false).
        if (lotterySync == null) {
            LogUtils.logError("lottery", "mLotterySync null");
            value.onJoinResult(false);
            return;
        }
        String type = lotterySync.getLotteryData().getType();

        // An unaffordable join stops here and offers a recharge without contacting the server.
        if (!canAfford(type)) {
            showInsufficientDialog(type);
            value.onJoinResult(false);
            return;
        }

        String streamId = lotterySync.getLotteryData().getStreamId();
        String lotteryId = lotterySync.getLotteryData().getLotteryId();

        if (TextUtils.isEmpty(streamId) || TextUtils.isEmpty(lotteryId)) {
            LogUtils.logError("lottery", "httpGetLotteryJoin null");
            value.onJoinResult(false);
            return;
        }

        LogUtils.logError("lottery", "抽奖参与 anchor_object_id=" + anchorId + " to_user_id" + toUserId + " stream_id=" + streamId + " lottery_id=" + lotteryId + " item_id=" + type);
        // Both request callbacks dismiss this loading dialog.
        LoadingDialog.showDialog(value.getContext());
        // serial_number is the current time in milliseconds, so each attempt sends a new value;
        // item_id carries the lottery type.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.lotteryOper)
                .addParam("to_user_id", toUserId)
                .addParam("stream_id", streamId)
                .addParam("lottery_id", lotteryId)
                .addParam("item_id", type)
                .addParam("serial_number", String.valueOf(System.currentTimeMillis()))
                .build().post(new JsonCallback<ResultData<LotteryInfo>>() {
            @Override
            public void onSuccess(ResultData<LotteryInfo> lotteryInfoResultData, String rawData, int resultCode) {
                LoadingDialog.dismissDialog();
                if (lotteryInfoResultData != null) {
                    if (0 == lotteryInfoResultData.getCode()) {
                        LogUtils.logError("lottery", "抽奖参与成功");
                        // Clearing canJoin here also stops checkJoinable from toasting later in
                        // this round.
                        LotteryManager.getInstance().setCanJoin(false);
                        ToastUtils.showMessage("参与成功");
                        value.onJoinResult(true);
                        deductBalance();
                    } else {
                        ToastUtils.showMessage(lotteryInfoResultData.getMessage());
                        value.onJoinResult(false);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                LoadingDialog.dismissDialog();
                LogUtils.logError("lottery", "抽奖参与失败 message=" + msg);
                ToastUtils.showMessage("参与失败！错误信息为：" + msg);
                value.onJoinResult(false);
            }
        });
    }

    /**
     * Relies on canAfford having filled the cache for this type during join, so the subtraction
     * starts from a loaded balance. Example: coins 300 and price "100" store 200 in AccountHelper.
     */
    private void deductBalance() {
        String type = lotterySync.getLotteryData().getType();
        String diamond = lotterySync.getLotteryData().getPrice();

        if ("1".equals(type)) {//钻石
            diamondBalance -= Integer.valueOf(diamond);
            AccountHelper.setDiamondBalance(diamondBalance);
        } else if ("2".equals(type)) {//陶豆
            coinBalance -= Integer.valueOf(diamond);
            AccountHelper.setCoinBalance(coinBalance);
        }
        // Index 27 reaches LotteryManager's subscriber, which resets the cached coin balance to
        // -1, so the next check rereads the value just stored.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(27, ""));
    }

    /**
     * Each call cancels the pending refresh and, after posting the request, schedules another.
     * Polling therefore repeats every 20 seconds until an id is empty, no user is logged in, or
     * cancelRefresh runs.
     */
    public void loadLotteryInfo(final String streamId, final String lotteryId) {
        if (TextUtils.isEmpty(streamId) || TextUtils.isEmpty(lotteryId)) {
            LogUtils.logError("lottery", "httpGetLotteryInfo null");
            return;
        }
        cancelRefresh();
        MKUser currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        int uid = currentUser.getUid();
        LogUtils.logError("lottery", "抽奖信息 uid=" + uid + " stream_id=" + streamId + " lottery_id=" + lotteryId);
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.lotteryData)
                .addParam("stream_id", streamId)
                .addParam("lottery_id", lotteryId)
                .addParam("uid", String.valueOf(uid))
                .build().post(new JsonCallback<ResultData<LotteryInfo>>() {
            @Override
            public void onSuccess(ResultData<LotteryInfo> lotteryInfoResultData, String rawData, int resultCode) {
                if (lotteryInfoResultData != null) {
                    if (0 == lotteryInfoResultData.getCode()) {
                        LogUtils.logError("lottery", "抽奖信息成功 str=" + rawData);
                        LotteryInfo lotteryInfo = lotteryInfoResultData.getData();
                        if (lotteryInfo == null) {
                            LogUtils.logError("lottery", "lotteryInfo null");
                            return;
                        }

                        // Server info goes through the same stage ordering, so it only redraws the
                        // panel when the server is ahead of the recorded stage.
                        applyViewData(LotteryManager.getInstance(), lotteryInfo.getTitle(), lotteryInfo.getType(), lotteryInfo.getPrice()
                                , lotteryInfo.getLotteryId(), lotteryInfo.getStages(), lotteryInfo.getIsPlay(), lotteryInfo.getStreamId());
                        // A user who has already joined sees isPlay "0", and the view is held at
                        // stage 2 while the recorded stage is below 3. This runs even when
                        // applyViewData skipped its update.
                        if (1 == lotteryInfo.getIsJoin()) {
                            value.setIsPlay("0");
                            if (LotteryManager.getInstance().getStage(lotteryInfo.getLotteryId()) < 3) {
                                value.setStage("2");
                            }
                        } else {
                            value.setIsPlay(lotteryInfo.getIsPlay());
                        }
                    } else {
                        LogUtils.logError("lottery", "抽奖信息失败 msg=" + lotteryInfoResultData.getMessage());
                        ToastUtils.showMessage(lotteryInfoResultData.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                LogUtils.logError("lottery", "抽奖信息失败");
                ToastUtils.showMessage("获取抽奖信息失败！");
            }
        });
        // Scheduled right after posting rather than on the response, so the 20-second cycle
        // continues whether or not the request succeeds.
        scheduleRefresh(streamId, lotteryId);
    }

    private final class RefreshTask implements Runnable {
        private String streamId;
        private String lotteryId;

        public RefreshTask(String streamId, String lotteryId) {
            this.streamId = streamId;
            this.lotteryId = lotteryId;
        }

        @Override
        public void run() {
            loadLotteryInfo(streamId, lotteryId);
        }
    }

    /**
     * Cancels any pending task first, so only one refresh is ever queued.
     */
    private void scheduleRefresh(String streamId, String lotteryId) {
        if (refreshTask != null) {
            cancelRefresh();
        }
        refreshTask = new RefreshTask(streamId, lotteryId);
        App.postDelay(refreshTask, 20000L);
    }

    public void cancelRefresh() {
        // Does nothing when no task is pending.
        if (refreshTask != null) {
            App.removiewHandler(refreshTask);
            refreshTask = null;
        }
    }

}
