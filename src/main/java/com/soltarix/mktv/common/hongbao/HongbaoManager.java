/*
 * Tracks how long the user has watched live rooms and short videos, stores that time per content
 * type and per logged-in user, and counts down to the configured send time before calling back.
 * The singleton's `type` field is shared state: every key helper reads it, so `start` has to set
 * it before `stop`, `canSendToday` or `setCanSendToday` act on the right keys. `start` loads the
 * stored time and either fires the callback at once or starts a keyed timer whose ticks feed
 * `currentPlayTime`, and `stop` saves and cancels. The three show/dismiss pairs keep one cached
 * dialog of each kind per activity, behind a single showing flag.
 */
package com.soltarix.mktv.common.hongbao;

import android.app.Activity;
import android.content.Context;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoPresenter;
import com.soltarix.mktv.common.util.CountDownHelper;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.PreferenceUtil;

public class HongbaoManager {
    private static String TAG = "HongbaoManager";
    private static HongbaoManager instance = null;
    private static Context context = null;
    private static CountDownHelper timer = null;

    public static int TYPE_LIVE = 1;
    public static int TYPE_SHORT_VIDEO = 2;

    /**
     * A value of -1 matches neither type constant, so the key helpers leave their base name null
     * until `start` sets a real type.
     */
    private int type = -1;
    /**
     * Holds the latest value reported by the running timer's tick, in the same unit as the
     * config's send time.
     */
    private long currentPlayTime = 0;
    /**
     * Holds the time already stored before this timer started, so a save writes the stored time
     * plus `currentPlayTime`.
     */
    private long lastPlayTime = 0;
    private Activity activity = null;
    private SendHongbaoDialog sendDialog = null;
    private OpenHongbaoDialog openDialog = null;
    private PoundHongbaoDialog poundDialog =null;
    /**
     * This one flag is shared by all three dialogs, so while any of them is marked showing, no
     * show method displays a dialog until a dismiss method clears it.
     */
    private boolean dialogShowing = false;


    /**
     * The context is refreshed on every call, but the daily reset below runs only when the
     * singleton is first created and the stored date differs from today.
     */
    public static synchronized HongbaoManager getInstance() {
        context = App.getContext();
        if (instance == null) {
            instance = new HongbaoManager();
            timer = new CountDownHelper();
            // 更新当天是否能发红包的信息
            String lastDate = PreferenceUtil.getString(context, "lastDate");
            String currentDate = DateUtils.getToday();
            if (!currentDate.equals(lastDate)) {
                PreferenceUtil.putString(context, "lastDate", currentDate);
                for (int t : new int[]{TYPE_LIVE, TYPE_SHORT_VIDEO}) {
                    // The type is switched temporarily so that `resetPlayTime` and
                    // `setCanSendToday` write under each type's keys; it goes back to -1
                    // afterwards. The keys use the user logged in right now, so other users'
                    // stored values are left untouched.
                    instance.type = t;
                    // 重置当前的倒计时
                    instance.resetPlayTime();
                    // 上次记录的日期不是当天的，表示今天还可以发红包
                    instance.setCanSendToday(true);
                }
                instance.type = -1;
            }
        }
        return instance;
    }

    // 根据已观看的时间开启倒计时
    public void start(HongbaoConfigBean mHongbaoConfigBean, int type, final OnCountdownFinish callback) {
        this.type = type;
        // 加载我们在直播间或者短视频已经看过的时间
        lastPlayTime = loadCurrentPlayTime();
        long configSendTime = mHongbaoConfigBean.getSend_time();
        // 还需要观看多久才可以再次发红包
        int latestSendTime = (int)(configSendTime - lastPlayTime);

        // This runs after the new type and the stored time are set, so it saves and cancels
        // against this type's keys.
        stop();
        LogUtils.logDebug(TAG, "start, lastPlayTime = " + lastPlayTime + ", sendTime = " + latestSendTime);
        if (latestSendTime <= 0) {
            resetPlayTime();
            callback.onFinish();
        } else {
            startTimer(currentTypeKey(), latestSendTime, callback);
        }
    }

    // 保存观看时间并取消计时器
    public void stop() {
        // Example: with last 120 and current 30, the store gets 150, last becomes 150 and current
        // becomes 0, so a second stop does not count the 30 twice.
        savePlayTime();
        lastPlayTime += currentPlayTime;
        currentPlayTime = 0;
        cancelTimer();
    }

    public interface OnCountdownFinish {
        void onFinish();
    }

    private long loadCurrentPlayTime() {
        return loadPlayTime(type);
    }

    private void startTimer(final String timerKey, int latestSendTime, final OnCountdownFinish callback) {
        LogUtils.logDebug(TAG, "addTimer, timerManager ? " + (timer == null) + ", thread = " + Thread.currentThread().getName());
        // On finish, the stored time is reset and the timer cancelled before the caller's callback
        // runs.
        timer.startCountDown(timerKey, latestSendTime, new CountDownHelper.CountDownCallback() {
            @Override
            public void onFinish(int taskId) {
                onTimerFinished();
                callback.onFinish();
            }

            @Override
            public void onTick(int allTime) {
                currentPlayTime = allTime;
            }
        });
    }

    private long loadPlayTime(int type) {
        return PreferenceUtil.getLong(context, playTimeKey(type), 0);
    }

    private void savePlayTime() {
        LogUtils.logDebug(TAG, "savePlayTime, currentPlayTime = " + currentPlayTime + ", lastPlayTime = " + lastPlayTime);
        // 将这次直播间／短视频的时间统计进去
        PreferenceUtil.putLong(context, playTimeKey(type), currentPlayTime + lastPlayTime);
    }

    private void resetPlayTime() {
        currentPlayTime = 0;
        lastPlayTime = 0;
        // Zero is written to storage as well, so the next `start` begins a full countdown.
        PreferenceUtil.putLong(context, playTimeKey(type), currentPlayTime);
    }

    /**
     * 倒计时结束后，重置观看时间并取消计时器。
     */
    private void onTimerFinished() {
        resetPlayTime();
        cancelTimer();
    }

    /***
     * 获取记录观看时间的key
     */
    private String playTimeKey(int type) {
        String key = null;
        if (TYPE_LIVE == type) {
            key = "livePlayTime";
        } else if (TYPE_SHORT_VIDEO == type) {
            key = "shortVideoPlayTime";
        }
        MKUser mkUser = LoginManager.getCurrentUser();
        return mkUser != null ? key + "_" + mkUser.getUid() : key;
    }

    /**
     * 这个Key是在计时器中区分用的，唯一标识一个定时器用的。
     */
    private String currentTypeKey() {
        String timerKey = null;
        if (TYPE_LIVE == type) {
            timerKey = "livePlay";
        } else if (TYPE_SHORT_VIDEO == type) {
            timerKey = "shortVideo";
        }
        return timerKey;
    }

    private void cancelTimer() {
        if (timer != null) {
            // The timer is cancelled by the current type's key, and then the shared helper is
            // released.
            timer.cancel(currentTypeKey());
            timer.release();
        }
    }

    public void showOpenDialog(Activity activity, HongbaoPresenter presenter, HongbaoOpenBean bean, HongbaoConfigBean mHongbaoConfigBean) {
        // A different activity drops the cached dialog so it is rebuilt for that activity. With
        // the same activity, the cached dialog is reused, built with the arguments of its first
        // call.
        if (this.activity != activity) {
            openDialog = null;
            this.activity = activity;
        }
        if (openDialog == null) {
            openDialog = new OpenHongbaoDialog(activity, presenter, bean, mHongbaoConfigBean);
        }
        if (!dialogShowing) {
            dialogShowing = true;
            openDialog.show();
        }
    }

    public void showSendDialog(Activity activity, HongbaoPresenter presenter, HongbaoSendBean requestObj, HongbaoConfigBean mHongbaoConfigBean) {
        if (this.activity != activity) {
            sendDialog = null;
            this.activity = activity;
        }
        if (sendDialog == null) {
            sendDialog = new SendHongbaoDialog(activity, presenter, requestObj, mHongbaoConfigBean);
        }
        if (!dialogShowing) {
            dialogShowing = true;
            sendDialog.show();
        }
    }

    public void showPoundDialog(Activity activity, HongbaoPresenter presenter, HongbaoPoundBean mHongbaoPoundBean) {
        if (this.activity != activity) {
            poundDialog = null;
            this.activity = activity;
        }
        if (poundDialog == null) {
            poundDialog = new PoundHongbaoDialog(activity, presenter, mHongbaoPoundBean);
        }
        if (!dialogShowing) {
            dialogShowing = true;
            poundDialog.show();
        }
    }

    public void dismissPoundDialog() {
        // The activity and the shared flag are cleared even when this dialog was not showing, so
        // the next show call with any activity rebuilds its dialog.
        activity = null;
        dialogShowing = false;
        if (poundDialog != null && poundDialog.isShowing()) {
            poundDialog.dismiss();
        }
    }

    public void dismissSendDialog() {
        activity = null;
        dialogShowing = false;
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
    }

    public void dismissOpenDialog() {
        activity = null;
        dialogShowing = false;
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
    }

    public void setCanSendToday(boolean can) {
        // The key is the prefix plus the play-time key, so the flag is per type and per user.
        PreferenceUtil.putBoolean(context, "canSendHongbaoCurrentDay_"  + playTimeKey(type), can);
    }

    public boolean canSendToday() {
        // It defaults to true when nothing has been stored for this key.
        return PreferenceUtil.getBoolean(context, "canSendHongbaoCurrentDay_"  + playTimeKey(type), true);
    }

}
