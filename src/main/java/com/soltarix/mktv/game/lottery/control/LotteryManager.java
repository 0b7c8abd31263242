/*
 * Coordinates the live-room lottery for the whole process. It records the last known stage of each
 * lottery by id and forwards incoming sync, result and close payloads to the LotteryPlayPresenter
 * found through the inherited registry. It also relays anchor wealth updates to a single listener.
 * It subscribes to the default EventBus on construction so that balance events can clear the
 * presenter's cached balances. release() cancels the presenter's polling, unsubscribes and drops
 * the singleton, so the next getInstance() builds a fresh one.
 */
package com.soltarix.mktv.game.lottery.control;

import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.game.lottery.model.LotteryClose;
import com.soltarix.mktv.game.lottery.model.LotteryResult;
import com.soltarix.mktv.game.lottery.model.LotterySync;
import com.soltarix.mktv.game.lottery.model.LotterySyncWealth;
import com.soltarix.mktv.game.punish.controller.PresenterRegistry;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.util.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LotteryManager extends PresenterRegistry {
    private static LotteryManager instance;
    private LotteryPlayPresenter playPresenter;
    private boolean visible = false;
    private boolean shown = false;
    private boolean joined = false;
    /**
     * Maps each lottery id to the last applied stage number; getStage reports ids that are absent
     * here as STATE_NULL.
     */
    private HashMap<String, Integer> hashMap = new HashMap<>();//记录每个抽奖的当前阶段
    /**
     * Sentinel for lotteries with no recorded stage. Callers test for it before any ordering
     * comparison, because 88 is larger than the stages 2, 3 and 4 the presenter handles.
     */
    public static int STATE_NULL = 88;
    private LotterySync lotterySync;
    private LotteryResult lotteryResult;
    private LotteryClose lotteryClose;

    public interface WealthListener {
        void onWealthChanged(long wealth);
    }
    private WealthListener wealthListener;

    /**
     * Cleared after a successful join or when checkJoinable sees stage 2, and restored by
     * resetRound.
     */
    private boolean canJoin = true;

    public LotteryManager() {
        registerEventBus();
    }

    protected void registerEventBus() {
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        // Balance events can arrive when no presenter is registered; without one there is no cache
        // to clear.
        if (getPlayPresenter() == null)
            return;
        // Index 22 or BALANCE_CHANGED clears the cached diamond balance (consumeType 2). Index 27,
        // which deductBalance posts after a join, clears the cached coin balance (consumeType 1).
        // Either way, the next affordability check rereads AccountHelper.
        if (22 == event.getIndex() || EventCodes.BALANCE_CHANGED == event.getIndex()) {
            getPlayPresenter().resetBalance(2);
        } else if (27 == event.getIndex()) {
            getPlayPresenter().resetBalance(1);
        }
    }

    /**
     * Created lazily without synchronization; the instance lives until release() and is recreated
     * on the next call.
     */
    public static LotteryManager getInstance() {
        if (instance == null) {
            instance = new LotteryManager();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            // Stopping the 20-second polling first keeps a pending RefreshTask from firing after
            // release and recreating the singleton through getInstance().
            if (instance.getPlayPresenter() != null) {
                instance.getPlayPresenter().cancelRefresh();
            }
            instance.unregisterEventBus();
            instance = null;
        }
    }

    public void setWealthListener(WealthListener wealthListener) {
        this.wealthListener = wealthListener;
    }

    public boolean canJoin() {
        return canJoin;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setStageQueryListener(LotteryPlayPresenter.StageQueryListener stageListener) {
        if (getPlayPresenter() != null)
            getPlayPresenter().setListener(stageListener);
    }

    public void setRechargeDialog(ChargeDialog rechargeDialog) {
        if (getPlayPresenter() != null)
            getPlayPresenter().setRechargeDialog(rechargeDialog);
    }

    public void setStage(String lotteryId, String stage) {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric stage. A later
        // call for the same id overwrites the earlier stage.
        hashMap.put(lotteryId, Integer.valueOf(stage));
    }

    public int getStage(String lotteryId) {
        // Example: after setStage("7", "2"), getStage("7") returns 2, while an id never set
        // returns 88.
        return !hashMap.containsKey(lotteryId) ? STATE_NULL : hashMap.get(lotteryId);
    }

    public void setAnchorInfo(String anchorObjectId, String toUserId) {
        if (getPlayPresenter() != null)
            getPlayPresenter().setLotteryInfo(anchorObjectId, toUserId);
    }

    public void onLotterySync(LotterySync lotterySync) {
        handleSync(lotterySync);
    }

    /**
     * Stores the payload even when it is null, then resolves the presenter lazily; the presenter
     * decides whether the sync is newer than the recorded stage.
     */
    public void handleSync(LotterySync lotterySync) {
        LogUtils.logError("lottery", "IMSync");
        this.lotterySync = lotterySync;
        if (this.lotterySync == null) {
            LogUtils.logError("lottery", "IMSync null");
            return;
        }
        if (playPresenter == null)
            playPresenter = getPlayPresenter();
        if (playPresenter != null) {
            playPresenter.bindSync(this.lotterySync);
        }
    }

    public void onLotteryResult(LotteryResult lotteryResult) {
        LogUtils.logError("lottery", "IMResult");
        this.lotteryResult = lotteryResult;
        if (this.lotteryResult == null) {
            LogUtils.logError("lottery", "IMResult null");
            return;
        }
        if (playPresenter == null)
            playPresenter = getPlayPresenter();
        if (playPresenter != null) {
            playPresenter.showLotteryResult(this.lotteryResult);
        }
    }

    public void onLotteryClose(LotteryClose lotteryClose) {
        LogUtils.logError("lottery", "IMClose");
        this.lotteryClose = lotteryClose;
        if (this.lotteryClose == null) {
            LogUtils.logError("lottery", "IMClose null");
            return;
        }
        // The close payload's own stage is recorded here, and showClose then overwrites it with 4.
        // So the id ends at stage 4 whenever a presenter exists, and at the payload's stage
        // otherwise.
        setStage(this.lotteryClose.getLotteryData().getLotteryId(), this.lotteryClose.getLotteryData().getStages());

        if (playPresenter == null)
            playPresenter = getPlayPresenter();
        if (playPresenter != null) {
            playPresenter.showClose(this.lotteryClose);
        }
    }

    public void onWealthSync(LotterySyncWealth lotterySyncWealth) {
        // Updates without a toAnchor part are dropped; otherwise the anchor's wealth goes to the
        // single listener, if one is set.
        if (lotterySyncWealth == null || lotterySyncWealth.getToAnchor() == null) {
            return;
        }
        LogUtils.logError("lottery", "IMWealth");
        if (wealthListener != null)
            wealthListener.onWealthChanged(lotterySyncWealth.getToAnchor().getWealth());
    }

    /**
     * The reference is cached once a lookup succeeds, so a failed lookup is retried on the next
     * call, but a presenter registered later in place of the cached one is not picked up.
     */
    public LotteryPlayPresenter getPlayPresenter() {
        if (playPresenter == null)
            playPresenter = findPresenter(LotteryPlayPresenter.class);
        return playPresenter;
    }

}
