/*
 * Drives a punish play view held in value: it applies init and combo pushes to two ranking sides,
 * and turns local gift taps into diamond bets sent in batches. Taps on gift id 1 or 2 build a
 * combo count per gift. A Timer fires once per second onto a Handler, which sends each gift's
 * range from its last sent count to its current count, and the timer stops once no count is left.
 * Three idle seconds clear the counts and the serial prefix shared by a combo's requests.
 * mDiamonds caches a local balance that each tap lowers and that server replies or resetMoney
 * reload. Bets read the init bean stored by onPunishInit.
 */
package com.soltarix.mktv.game.punish.controller;

import android.os.Handler;
import android.os.Message;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.game.punish.model.ExtraDataBean;
import com.soltarix.mktv.game.punish.model.PunishCombo;
import com.soltarix.mktv.game.punish.model.PunishConfig;
import com.soltarix.mktv.game.punish.model.PunishInitBean;
import com.soltarix.mktv.game.punish.view.PunishPlayView;
import com.soltarix.mktv.game.vote.model.VoteResultBean;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter of the punish play view: ranking progress, combos and diamond bets.
 */
public class PunishPresenter extends Holder<PunishPlayView> {

    /**
     * Non-null only while the once-per-second flush runs. repeatHttpDiamond checks it so only one
     * timer exists, and stopRepeat cancels it and sets it back to null.
     */
    private Timer mTimer = null;
    /**
     * Cached diamond balance. A value of -1 means unknown, so the next tap loads it from
     * AccountHelper. Each accepted tap subtracts 1 before the server confirms the bet.
     */
    private double mDiamonds = -1.0;
    /**
     * Time of the last accepted tap in ms. A tap within 3000 ms of it extends the combo. Because
     * it starts at 0, the first tap always restarts the count at 1.
     */
    private long mLastTime = 0;
    /**
     * Current combo count per gift, at index giftId - 1: index 0 for gift 1 and index 1 for gift
     * 2.
     */
    private int[] mComboArray = new int[2];
    /**
     * Count already sent per gift, at the same indexes as mComboArray. Each request covers this
     * value up to the current count; for example, sent 3 and now 7 gives start 3, end 7 and later
     * a deduction of 4.
     */
    private int[] mTmp_combo_num = new int[2];
    /**
     * Gift id of the running combo (1 or 2), or 0 when no combo runs. Array indexes are derived as
     * this value minus 1.
     */
    private int mCurComboMsg = 0;
    private ComboListener mComboListener;
    private PunishInitBean punishInitBean;
    /**
     * Millisecond time of a combo's first tap, as text. Followed by the gift id, it forms the
     * serial number shared by that combo's requests and local gifts, and resetCombo empties it.
     */
    private String mDateString = "";

    private ChargeDialog mRechargeDialog;
    private String punishId;

    /**
     * Posted 3000 ms after each tap and removed on the next tap, so it only runs after three idle
     * seconds.
     */
    private final Runnable mResetCombo = new Runnable() {

        @Override
        public void run() {
            resetCombo();
        }
    };

    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * presenter rather than on the Timer thread. Each message flushes all counts, then stops the
     * timer once every count is zero.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtils.logInfo("haover", "repeat");
            sendCombo();
            if (!hasCombo()) {
                stopRepeat();
            }
        }
    };

    public PunishPresenter() {
    }

    public PunishPresenter(PunishPlayView view) {
        super(view);
    }

    /**
     * Gives count / (FIREPOWERPROGRESSFACTOR + count), which is 0 for a count of 0 and approaches
     * 1 as the count grows. A count equal to the factor gives 0.5.
     */
    private float getComboCountRate(int count) {
        return 1.0F * count / (PunishConfig.FIREPOWERPROGRESSFACTOR + count);
    }

    public void setRechargeDialog(ChargeDialog rechargeDialog) {
        mRechargeDialog = rechargeDialog;
    }

    public void setResetClickListener(PunishPlayView.OnResetClickListener resetClickListener) {
        value.setResetClickLisener(resetClickListener);
    }

    public void setPunishId(String punishId) {
        this.punishId = punishId;
    }

    /**
     * Returns without changes when the view, the bean or its extra data is missing. Otherwise it
     * stores the bean and, if the controller allows the session id, records that session, then
     * shows the title, rankings and countdown and resets the listener.
     */
    public void onPunishInit(PunishInitBean punishInitBean) {
        LogUtils.logError("haover", "IMInit begin");
        if (null == value) {
            LogUtils.logError("haover", "value null");
            return;
        }
        if (null == punishInitBean) {
            LogUtils.logInfo("haover", "punishInitBean null");
            return;
        }
        String title = punishInitBean.getTitle();
        ExtraDataBean punishExtra = punishInitBean.getExtraData();
        if (punishExtra == null) {
            ToastUtils.showMessage("惩罚组件初始化数据为空");
            return;
        }

        // Stored before the allow check, so a blocked session still replaces the bean that later
        // bets read their stream and punish ids from.
        this.punishInitBean = punishInitBean;

        String gameSessionId = punishInitBean.getPunishId();
        LogUtils.logInfo("haover", "gameSessionId=" + gameSessionId);
        if (!PunishController.getInstance().isAllowed(gameSessionId)) {
            LogUtils.logError("haover", "屏蔽掉了同步IM gameSessionId=" + gameSessionId);
            return;
        }

        PunishController.getInstance().setGameSessionId(gameSessionId);

        value.setTitle(title);
        updateRankingData(punishExtra);
        // A visible view keeps its running countdown unless the controller reports this session as
        // missing. A hidden view always gets a fresh countdown (seconds times 1000 in ms) and is
        // shown.
        if (value.isVisibleToUser()) {
            if (PunishController.getInstance().isMissing(gameSessionId)) {
                int countDown = punishExtra.getCountDown();
                value.startCountDown(countDown * 1000, gameSessionId);
            }
        } else {
            int countDown = punishExtra.getCountDown();
            value.startCountDown(countDown * 1000, gameSessionId);
            value.show();
            LogUtils.logError("haover", "IMInit end");
        }
        if (null != mComboListener) {
            mComboListener.onReset();
        }
    }

    /**
     * Expects exactly two entries: index 0 is the kill side and index 1 the help side. Any other
     * size only shows a toast and leaves the view unchanged.
     */
    private void updateRankingData(ExtraDataBean punishExtra) {
        List<ExtraDataBean.ResultDataBean> resultDataBeen = punishExtra.getResultData();
        if (resultDataBeen.size() != 2) {
            ToastUtils.showMessage("惩罚组件初始化数据错误");
            return;
        }
        ExtraDataBean.ResultDataBean resultDataBean = resultDataBeen.get(1);
        value.setHelpNickName(resultDataBean.getNickname());
        value.setHelpTop(resultDataBean.getTopCount());
        updateHelpProgress(resultDataBean.getTotal());
        resultDataBean = resultDataBeen.get(0);
        value.setKillNickName(resultDataBean.getNickname());
        value.setKillTop(resultDataBean.getTopCount());
        updateKillProgress(resultDataBean.getTotal());
    }

    public void setComboListener(ComboListener comboListener) {
        this.mComboListener = comboListener;
    }

    /**
     * Rankings always update first. With a logged-in user, a sender with a different uid gets one
     * display gift per combo step from comboStart + 1 to comboEnd; for example, start 2 and end 5
     * give counts 3, 4 and 5. onCombo fires for every push once a user is logged in, including the
     * user's own pushes.
     */
    public void onPunishCombo(PunishCombo punishCombo) {
        PunishCombo.UserDataBean userDataBean = punishCombo.getUserData();

        if (null == userDataBean) {
            LogUtils.logError("haover", "IMCombo userDataBean null");
            return;
        }

        updateRankingData(punishCombo.getExtraData());

        MKUser curUser = LoginManager.getCurrentUser();
        if (null != curUser) {
            if (curUser.getUid() != userDataBean.getUid()) {
                int min = punishCombo.getComboStart() + 1;
                int max = punishCombo.getComboEnd() + 1;
                for (int i = min; i < max; i++) {
                    Gift gift = new Gift();
                    gift.setCombo(1);
                    gift.setComboCount(i);
                    gift.setUserId(punishCombo.getUserData().getUid());
                    gift.setQueueState(2);
                    gift.setAvatar(userDataBean.getPhotoUrl());
                    gift.setNickname(userDataBean.getNick());
                    gift.setBundleNum(1);
                    gift.setComboType(1);
                    gift.setSeqId(punishCombo.getSerialNumber());
                    int giftId = punishCombo.getGiftId();
                    // Gift id 1 takes the help image and id 2 the knife image. Any other id leaves
                    // the name and image unset.
                    if (1 == giftId) {
                        gift.setGiftName("护盾");
                        gift.setLocalImgResId(R.drawable.punish_web_help);
                    } else if (2 == giftId) {
                        gift.setGiftName("小刀");
                        gift.setLocalImgResId(R.drawable.punish_web_knife);
                    }
                    if (null != mComboListener) {
                        mComboListener.onGiftCombo(gift);
                    }
                }
            }

            if (null != mComboListener) {
                mComboListener.onCombo(punishCombo);
            }
        }
    }

    /**
     * Shows the raw total, and a bar value equal to USER_SEY_MAX_PROGRESS scaled by
     * getComboCountRate and truncated to int, so the bar nears but never reaches the maximum.
     */
    public void updateKillProgress(int killNum) {
        value.setKillTotal(killNum);
        value.setKillProgress((int) (PunishConfig.USER_SEY_MAX_PROGRESS * getComboCountRate(killNum)));
    }

    public void updateHelpProgress(int helpNum) {
        value.setHelpTotal(helpNum);
        value.setHelpProgress((int) (PunishConfig.USER_SEY_MAX_PROGRESS * getComboCountRate(helpNum)));
    }

    /**
     * 解散惩罚组件
     */
    public void closePunish() {
        // Closes the stored session on the server. Code 0 hides the anchor top and detaches this
        // presenter from the controller, while other codes show the message. The loading dialog is
        // dismissed on every reply, and a null result does nothing else.
        String gameSessionId = PunishController.getInstance().getGameSessionId();
        LoadingDialog.showDialog(value.getPlayContext());
        ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder().setUrl(ApiUrls.GAME_PUNISH_CLOSE).addParam("punish_id", gameSessionId).setKeepData(false);
        requestBuilder.build().post(new JsonCallback<ResultData<Object>>() {

            @Override
            public void onSuccess(ResultData<Object> result, String rawData, int code) {
                LoadingDialog.dismissDialog();
                if (null != result) {
                    if (0 == result.getCode()) {
                        value.hideAnchorTop();
                        PunishController.getInstance().detachPlayView(PunishPresenter.this);
                    } else {
                        ToastUtils.showMessage(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int id, String msg) {
                LoadingDialog.dismissDialog();
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Only hides a visible view, and does nothing when no view is attached.
     */
    public void refreshView() {
        if (null != value && value.isVisibleToUser()) {
            value.hide();
        }
    }

    public void setPortraitMode(boolean isPortrait) {
        if (null != value) {
            value.setPortrait(isPortrait);
        }
    }

    public void setAnchorTopVisible(boolean isVisible) {
        if (null != value) {
            value.setAnchorTopVisible(isVisible);
        }
    }

    /**
     * Checks and reserves one diamond per tap. For example, a cache of 2 allows a tap and leaves
     * 1, then 0, and the next tap is refused with the cache still 0.
     */
    private boolean checkDiamondsEnough() {
        boolean isEnough = true;

        LogUtils.logError("haover", "moneyIsEnough  mDiamonds=" + mDiamonds + " getDiamond=" + AccountHelper.getDiamond());

        if (mDiamonds < 0) {
            mDiamonds = AccountHelper.getDiamond();
        }

        if (mDiamonds < 1) {
            isEnough = false;
        } else {
            mDiamonds -= 1;
        }

        return isEnough;
    }

    /**
     * Result 1 opens the recharge dialog on its first page, creating it once and then reusing it.
     * Result 0 only closes the tips, and other results leave them open.
     */
    private void showRechargeDialog() {
        final InfoTipsDialog infoTipsDialog = new InfoTipsDialog(value.getContext());

        infoTipsDialog.setIntListener(new BaseDialog.OnIntResultListener() {

            @Override
            public void onResult(int result) {
                if (result == 1) {
                    if (mRechargeDialog == null) {
                        mRechargeDialog = new ChargeDialog(value.getContext());
                    }
                    mRechargeDialog.show();
                    mRechargeDialog.selectPage(0);
                    infoTipsDialog.dismiss();
                } else if (result == 0) {
                    infoTipsDialog.dismiss();
                }
            }
        });
        infoTipsDialog.showTips(-1, null, App.getContext().getResources().getString(R.string.no_diamond), "取消", "充值");
    }

    /**
     * Refused taps only show the recharge prompt. An accepted tap cancels the pending reset,
     * extends or restarts the gift's count, schedules the reset again, makes sure the flush timer
     * runs, and shows a local gift carrying the new count.
     */
    public void onComboClick(int giftId) {

        if (!checkDiamondsEnough()) {
            showRechargeDialog();
        } else {

            if (mCurComboMsg > 0) {
                if (mCurComboMsg != giftId) {
                    // flush the combo of the previously selected gift before switching
                    int lastIndex = mCurComboMsg - 1;
                    int lastUserLingNum = mTmp_combo_num[lastIndex];
                    int curUserLingNum = mComboArray[lastIndex];
                    mTmp_combo_num[lastIndex] = 0;
                    mComboArray[lastIndex] = 0;

                    mCurComboMsg = giftId;

                    sendDiamondVote(lastIndex, lastUserLingNum, curUserLingNum);
                }
            } else {
                mCurComboMsg = giftId;
            }

            App.removiewHandler(mResetCombo);

            if ((System.currentTimeMillis() - mLastTime) <= 3000) {
                mComboArray[mCurComboMsg - 1]++;
            } else {
                mComboArray[mCurComboMsg - 1] = 1;
            }

            mLastTime = System.currentTimeMillis();
            // Set only on the first tap of a combo, so every request and gift of the combo carries
            // the same prefix until resetCombo clears it.
            if (mDateString.isEmpty()) {
                mDateString = String.valueOf(mLastTime);
            }

            App.postDelay(mResetCombo, 3000);
            repeatHttpDiamond();

            MKUser user = LoginManager.getCurrentUser();
            if (null != user) {
                Gift lastGift = new Gift();
                lastGift.setCombo(1);
                lastGift.setUserId(user.getUid());
                lastGift.setNickname(user.getNick());
                lastGift.setAvatar(user.getPhoto_url());
                lastGift.setComboCount(mComboArray[mCurComboMsg - 1]);
                lastGift.setBundleNum(1);
                lastGift.setComboType(1);
                // Equals the serial_number that sendDiamondVote sends for this gift.
                lastGift.setSeqId(mDateString + String.valueOf(giftId));

                if (1 == giftId) {
                    lastGift.setGiftName("护盾");
                    lastGift.setLocalImgResId(R.drawable.punish_web_help);
                } else if (2 == giftId) {
                    lastGift.setGiftName("小刀");
                    lastGift.setLocalImgResId(R.drawable.punish_web_knife);
                }

                value.onGiftSent(lastGift);
            }

        }
    }

    /**
     * Also stops the flush timer. Taps that were never sent before this point are dropped, because
     * both counts return to 0.
     */
    private void resetCombo() {
        mCurComboMsg = 0;
        mDateString = "";
        for (int i = 0; i < mComboArray.length; i++) {
            mComboArray[i] = 0;
            mTmp_combo_num[i] = 0;
        }
        stopRepeat();
    }

    /**
     * The first run has no delay, then one every 1000 ms. A timer that is already running is left
     * alone.
     */
    private void repeatHttpDiamond() {
        if (null != mTimer) {
            LogUtils.logInfo("haover", "已经循环了");
            return;
        } else {
            LogUtils.logInfo("haover", "repeateHttpDiamond");
            mTimer = new Timer();
            TimerTask task = new MyTimerTask();
            mTimer.schedule(task, 0, 1000);
        }
    }

    /**
     * Runs on the Timer thread and only posts a message to mHandler.
     */
    private final class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Sends only gifts whose count is non-zero. sendDiamondVote itself skips a gift with nothing
     * new since the last send.
     */
    private synchronized void sendCombo() {
        for (int i = 0; i < mComboArray.length; i++) {
            if (mComboArray[i] == 0) {
                continue;
            }

            sendDiamondVote(i, mTmp_combo_num[i], mComboArray[i]);
        }
    }

    /**
     * Skips the call when start is not below end. The new count is marked as sent before the reply
     * arrives, so later ticks send only taps made after this point, whatever the reply is. Index 1
     * maps to gift "2" and every other index to gift "1".
     */
    private void sendDiamondVote(final int index, final int start_tmp_combo_num, final int end_tmp_combo_num) {
        final String currentStreamId = punishInitBean.getVideoId();
        String gameSessionId = punishInitBean.getPunishId();
        LogUtils.logInfo("haover", "httpVoteJoinDiamond start_tmp_combo_num=" + start_tmp_combo_num + " end_tmp_combo_num=" + end_tmp_combo_num);
        if (start_tmp_combo_num >= end_tmp_combo_num) {
            LogUtils.logError("haover", "两个combo相等，直接返回");
            return;
        }

        mTmp_combo_num[index] = mComboArray[index];

        String giftId;
        if (index == 1) {
            giftId = "2";
        } else {
            giftId = "1";
        }

        int to_user_id = value.getAnchorUid();
        LogUtils.logWarn("haover", "钻石下注请求 to_user_id" + to_user_id + " stream_id=" + currentStreamId + " punishId=" + gameSessionId + " gift_id=" + giftId
                + " start_tmp_combo_num=" + start_tmp_combo_num + " end_tmp_combo_num=" + end_tmp_combo_num + " combo_num=1" + " mDateString=" + mDateString);
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.GAME_PUNISH_GIFT)
                .addParam("to_user_id", to_user_id)
                .addParam("stream_id", currentStreamId)
                .addParam("punish_id", gameSessionId)
                .addParam("gift_id", giftId)
                .addParam("combo_num_start", String.valueOf(start_tmp_combo_num))
                .addParam("combo_num_end", String.valueOf(end_tmp_combo_num))
                .addParam("serial_number", mDateString + giftId)
                .build()
                .post(new JsonCallback<ResultData<VoteResultBean>>() {

                    @Override
                    public void onSuccess(ResultData<VoteResultBean> result, String rawData, int code) {
                        LogUtils.logWarn("haover", "钻石下注结果 str=" + rawData + " index=" + index);

                        if (null != result) {
                            if (0 == result.getCode()) {
                                // The cache becomes the account balance minus the bet size; for
                                // example, start 3 and end 7 subtract 4.
                                deductDiamonds(end_tmp_combo_num - start_tmp_combo_num, 1);
                            } else {
                                // An error reply or a failed request reloads the cache from
                                // AccountHelper, undoing the local reservations.
                                mDiamonds = AccountHelper.getDiamond();
                                ToastUtils.showMessage(result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        LogUtils.logError("haover", "钻石下注失败 message=" + msg);
                        mDiamonds = AccountHelper.getDiamond();
                        ToastUtils.showMessage(msg);
                    }
                });
    }

    /**
     * Recomputes the cache from AccountHelper instead of the previous cache, then posts an
     * IndexedValue with key 22 and an empty value on the default EventBus.
     */
    private void deductDiamonds(int count, double price) {
        mDiamonds = AccountHelper.getDiamond() - (double) count * price;
        EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(22, ""));
    }

    /**
     * Setting -1 makes the next tap reload the balance from AccountHelper.
     */
    public void resetMoney() {
        LogUtils.logInfo("haover", "resetMoney");
        mDiamonds = -1;
    }

    /**
     * Returns true when any gift count is above zero.
     */
    private boolean hasCombo() {
        boolean hasCombo = false;
        for (int i = 0; i < mComboArray.length; i++) {
            if (mComboArray[i] > 0) {
                hasCombo = true;
                break;
            }
        }
        return hasCombo;
    }

    /**
     * Setting the field back to null lets repeatHttpDiamond start a new timer later.
     */
    private void stopRepeat() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * onReset runs after an init has been applied. onCombo runs for each combo push while a user
     * is logged in. onGiftCombo runs once per display gift from another user.
     */
    public interface ComboListener {
        void onReset();

        void onCombo(PunishCombo punishCombo);

        void onGiftCombo(Gift gift);
    }

}
