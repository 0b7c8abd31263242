/*
 * Lazily created singleton that connects punish-game messages to two presenters taken from its
 * registry. handleInit, handleSync and handleCombo feed the play presenter, while handleResult
 * records a result code. attach has to run after both presenters are registered and before the
 * listener setters are used. The class also keeps per-room allow decisions and per-session ignore
 * flags, and listens on the default EventBus until destroy unregisters it and drops the instance.
 */
package com.soltarix.mktv.game.punish.controller;

import android.content.Context;

import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.game.punish.model.PunishCombo;
import com.soltarix.mktv.game.punish.model.PunishInitBean;
import com.soltarix.mktv.game.punish.model.PunishResutlBean;
import com.soltarix.mktv.game.punish.view.PunishPlayView;
import com.soltarix.mktv.game.punish.view.PunishResultDialog;
import com.soltarix.mktv.util.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PunishController extends PresenterRegistry {
    private boolean fullScreen = false;
    /**
     * Last code stored by handleResult; -1 means none yet, and handleSync sets it back to -1.
     */
    private int result = -1;
    private PunishPresenter playPresenter;
    private PunishResultPresenter knifePresenter;
    private static PunishController instance;

    /**
     * Keyed by room id; a room with no entry counts as allowed.
     */
    private HashMap<String, Boolean> decisions = new HashMap<>();
    /**
     * Keyed by game session id; a session with no entry counts as not ignored.
     */
    private HashMap<String, Boolean> ignored = new HashMap<>();
    private String gameSessionId;
    private String roomId;
    private String tag;
    /**
     * Defaults to 50; this class only stores and returns it.
     */
    private int limit = 50;

    public static String knifeIconName = "punish_ic_knife.png";
    public static String helpIconName = "punish_ic_help.png";

    /**
     * Registering here means every instance receives events, not only the singleton, until it is
     * unregistered.
     */
    public PunishController() {
        registerEventBus();
    }

    public static PunishController getInstance() {
        if (instance == null) {
            instance = new PunishController();
        }
        return instance;
    }

    /**
     * Detaches first and then clears instance, so the next getInstance builds a new controller
     * with an empty registry; its presenters must be added again.
     */
    public static void destroy() {
        if (instance != null) {
            instance.detachPresenters();
            instance.unregisterEventBus();
            instance = null;
        }
    }


    protected void registerEventBus() {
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
        // Ignored until attach has set playPresenter.
        if (playPresenter != null && (22 == event.getIndex() || EventCodes.BALANCE_CHANGED == event.getIndex())) {
            LogUtils.logError("haover", "onEventMainThread 2222");
            playPresenter.resetMoney();
        }
    }

    public void setIgnored(String gameSessionId, boolean ignored) {
        this.ignored.put(gameSessionId, ignored);
    }

    public boolean isIgnored(String gameSessionId) {
        // An absent key gives false. containsKey is checked first because unboxing a null from get
        // would throw.
        return !ignored.containsKey(gameSessionId) ? false : ignored.get(gameSessionId);
    }

    public void setDecision(String roomId, boolean allowed) {
        decisions.put(roomId, allowed);
    }

    public boolean isAllowed(String roomId) {
        // An absent room gives true, so rooms are allowed until setDecision stores false for them.
        return isMissing(roomId) ? true : decisions.get(roomId);
    }

    public boolean isMissing(String roomId) {
        return !decisions.containsKey(roomId);
    }

    public String getGameSessionId() {
        return gameSessionId;
    }

    public void setGameSessionId(String gameSessionId) {
        this.gameSessionId = gameSessionId;
    }

    /**
     * Needs attach to have set playPresenter first, since it is used here without a null check.
     */
    public void addListener(PunishPresenter.ComboListener listener) {
        playPresenter.setComboListener(listener);
    }

    public void addPlayListener(PunishPlayView.OnResetClickListener onResetClickListener) {
        playPresenter.setResetClickListener(onResetClickListener);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public int getResult() {
        return result;
    }

    private void detachPresenters() {
        detachPlayView(playPresenter);
        detachKnifeView(knifePresenter);
    }

    /**
     * Presenters are looked up by class, so a PunishPresenter must already be registered through
     * addPresenter. The room id also becomes that presenter's punish id.
     */
    public void attach(Context context, PunishPlayView playView, String roomId, boolean isFullScreen) {
        fullScreen = isFullScreen;
        this.roomId = roomId;
        playView.setup(context, fullScreen);

        new PunishResultDialog(context);

        playPresenter = findPresenter(PunishPresenter.class);
        playPresenter.setPunishId(roomId);
        knifePresenter = findPresenter(PunishResultPresenter.class);
    }

    /**
     * 竖屏设为true 横屏设为false
     */
    public void setPunishEnabled(boolean useablePunish) {
        if (playPresenter != null) {
            playPresenter.setPortraitMode(useablePunish);
        }

    }

    public void setOverlayEnabled(boolean useablePunish) {
        if (knifePresenter != null) {
            knifePresenter.setShouldShow(useablePunish);
        }
    }

    /**
     * The argument only decides whether anything runs; the refresh itself goes to the stored
     * playPresenter.
     */
    public void detachPlayView(Holder presenter) {
        if (presenter != null) {
            playPresenter.refreshView();
        }
    }

    public void detachKnifeView(Holder presenter) {
        if (presenter != null) {
            knifePresenter.dismissResultDialog();
        }
    }

    public void resetGameSession() {
        setGameSessionId("");
    }

    public void handleInit(PunishInitBean payload) {
        LogUtils.logError("haover", "IMInit aaa");
        if (playPresenter != null) {
            playPresenter.onPunishInit(payload);
        } else {
            LogUtils.logError("haover", "IMInit null");
        }

    }

    /**
     * Forwards like handleInit, but first sets result back to -1 so an earlier outcome is not kept
     * across a resync.
     */
    public void handleSync(PunishInitBean payload) {
        if (playPresenter != null) {
            result = -1;
            playPresenter.onPunishInit(payload);
        } else {
            LogUtils.logError("haover", "IMSync null");
        }
    }

    public void handleCombo(PunishCombo payload) {
        if (playPresenter != null) {
            playPresenter.onPunishCombo(payload);
        } else {
            LogUtils.logError("haover", "IMCombo null");
        }
    }

    /**
     * Drops the result when the current session was flagged through setIgnored. Otherwise it only
     * stores the code for getResult; knifePresenter serves as the check that attach has run.
     */
    public void handleResult(PunishResutlBean payload) {
        if (knifePresenter != null) {
            String id = PunishController.getInstance().getGameSessionId();
            if (PunishController.getInstance().isIgnored(id)) {
                LogUtils.logError("haover", "屏蔽掉了结果IM getGameSessionId=" + id);
                return;
            }
            result = payload.getResult();
            LogUtils.logInfo("haover", "IMResult mResult=" + result);
        } else {
            LogUtils.logError("haover", "IMResult null");
        }
    }

    /**
     * Runs when the game-end message arrives and refreshes the play view through the shared
     * instance.
     */
    public void detachPlayPresenter() {
        PunishController.getInstance().detachPlayView(playPresenter);
    }
}
