/*
 * Drives the vote panel of a live stream: it turns card taps into paid votes, keeps cached
 * balances and per-card combo counters, and pushes synced vote data into the view held in value.
 * IM sync calls onImInit or onImSync, which run applyVoteData to store voteSync and fill the
 * cards; while the panel is hidden, applyVoteData also starts fetchVoteInfo, which reposts itself
 * every 20 seconds. vote() first checks and deducts a locally cached balance. A points vote is
 * then sent at once, while diamond taps build a per-card combo that a one-second Timer flushes
 * through sendDiamondVotes as start/end ranges. Server replies rewrite the cached balances from
 * AccountHelper and add to the card totals, and release() stops the poll, the timer and the
 * delayed runnables.
 */
package com.soltarix.mktv.game.vote.manager;

import android.os.Handler;
import android.os.Message;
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
import com.soltarix.mktv.game.vote.model.VoteResultBean;
import com.soltarix.mktv.game.vote.model.VoteSyncBean;
import com.soltarix.mktv.game.vote.view.VotePlayMainView;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class VotePlayPresenter extends Holder<VotePlayMainView> {
    //投票初始化信息
    private VoteSyncBean voteSync;
    //充值弹窗
    private ChargeDialog rechargeDialog;
    //投票倒计时，每20秒去取一次投票结果
    private VoteInfoTask voteInfoTask;

    //最后一次点击时间
    private long lastTapTime = 0;
    /**
     * Number of taps in the current combo for each of the three cards, indexed by the view's card
     * index.
     */
    private int[] comboCounts = new int[]{0, 0, 0};
    /**
     * Highest combo count already sent to the server for each card, so each flush sends only the
     * range from here up to comboCounts; for example, sent 1 and count 3 sends start 1 and end 3.
     */
    private int[] sentComboCounts = new int[]{0, 0, 0};
    //大圣积分剩余次数，一开始为-1，后端返回以后才赋值
    private int dsbRemaining = -1;
    /**
     * Cached points balance, where -1 means not loaded, so tryDeductBalance reads it from
     * AccountHelper.getItem2() on next use. Votes deduct from it locally before the server
     * answers.
     */
    private double dsbBalance = -1;
    /**
     * Cached diamond balance with the same -1 rule, read from AccountHelper.getItem1().
     */
    private double diamondBalance = -1;
    /**
     * Repeating one-second timer that exists only while a diamond combo runs; it is null when idle
     * so startComboTimer never schedules a second one.
     */
    private Timer comboTimer = null;
    /**
     * Serial shared by every request of one diamond combo, taken from the first tap's timestamp;
     * it is empty between combos.
     */
    private String serialNumber = "";

    public VotePlayPresenter() {
    }

    public VotePlayPresenter(VotePlayMainView view) {
        super(view);
    }

    //重置combo
    private void resetCombo() {
        // Clears the serial and both counter arrays together so a new combo starts from range 0,
        // and stops the flush timer; unlike resetComboAt, it sends nothing first.
        serialNumber = "";
        for (int i = 0; i < 3; i++) {
            comboCounts[i] = 0;
            sentComboCounts[i] = 0;
        }
        cancelComboTimer();
    }

    //重置所有
    public void reset() {
        // Also returns dsbRemaining to -1 so the next fetchVoteInfo reply seeds it again from the
        // server.
        resetCombo();
        dsbRemaining = -1;
    }

    public void setRechargeDialog(ChargeDialog rechargeDialog) {
        this.rechargeDialog = rechargeDialog;
    }

    public void setHaveAnswer(boolean is_have_answer) {
        if (value != null) {
            value.setHaveAnswer(is_have_answer);
        }
    }

    /**
     * 点击排行玩家的头像进行的操作
     */
    public void showTopUserInfo(int itemIndex) {
        // Needs synced data, because the top-user list only exists after applyVoteData has stored
        // voteSync.
        if (voteSync == null) {
            LogUtils.logError("votedev", "httpGetUserInfo null");
            ToastUtils.showMessage("结果数据错误");
            return;
        }
        List<VoteSyncBean.TopUserBean> topUserList = voteSync.getTopUser();
        // Indices outside the list only log; with two top users, index 2 stops here.
        if (itemIndex < 0 || (itemIndex > topUserList.size() - 1)) {
            LogUtils.logError("votedev", "httpGetUserInfo index error");
            return;
        }
        int userId = voteSync.getTopUser().get(itemIndex).getUid();
        value.showRechargeDialog(userId);
    }

    /**
     * 钻石或者金币不够的时候弹窗显示
     *
     * @param type 1是钻石，0是金币
     */
    private void showRechargeDialog(int type) {
        // Two-button prompt shown when tryDeductBalance refuses a vote; the listener's result
        // decides whether the charge dialog opens.
        final InfoTipsDialog dialog = new InfoTipsDialog(value.getContext());
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int result) {
                // On result 1 the ChargeDialog is created once and then reused, and is turned to
                // page 0 for diamonds (type 1) or page 1 for points (type 0); result 0 only
                // dismisses the prompt.
                if (result == 1) {
                    if (rechargeDialog == null) {
                        rechargeDialog = new ChargeDialog(value.getContext());
                    }
                    rechargeDialog.show();
                    if (1 == type) {//充砖石
                        rechargeDialog.selectPage(0);
                    } else if (0 == type) {//充积分
                        rechargeDialog.selectPage(1);
                    }
                    dialog.dismiss();
                } else if (result == 0) {
                    dialog.dismiss();
                }
            }
        });
        // The type picks both the message string and the confirm label; a type other than 0 or 1
        // shows nothing.
        if (1 == type) {
            dialog.showTips(-1, null, App.getContext().getResources().getString(R.string.no_diamond), "取消", "充值");
        } else if (0 == type) {
            dialog.showTips(-1, null, App.getContext().getResources().getString(R.string.no_coins), "取消", "获取");
        }
    }

    /**
     * 开始投票
     */
    public void vote(int voteType) {//0大圣积分 1钻石
        // Every tap, even a refused one, restarts the 3 s timer that clears the card selection.
        postHideTimeout();
        // A value below 1 covers both the used-up case and the -1 not-yet-loaded case, so points
        // voting waits for the first fetchVoteInfo reply.
        if (voteType == 0 && dsbRemaining < 1) {
            ToastUtils.showMessage("用大圣积分只能投" + voteSync.getVoteData().getDsbLimit() + "次，还能用钻石继续投票哦~");
            return;
        }
        // Deducts from the cached balance before any request, so rapid taps cannot spend more than
        // was cached; for example, 10 diamonds at price 3 allow three taps (leaving 7, 4, 1), and
        // the fourth tap opens the recharge prompt.
        if (!tryDeductBalance(voteType)) {
            showRechargeDialog(voteType);
            return;
        }
        if (1 == voteType) {
            // Cancels the pending combo reset so that it fires 3 s after the last tap rather than
            // the first.
            App.removiewHandler(resetRunnable);
            long timePan = System.currentTimeMillis() - lastTapTime;
            // lastTapTime is shared by all cards, so a tap within 3 s of any earlier tap
            // increments the selected card's count, and a longer gap restarts that card at 1.
            if (timePan <= 3000) {
                comboCounts[value.getCardItemIndex()]++;
            } else {
                comboCounts[value.getCardItemIndex()] = 1;
            }
            lastTapTime = System.currentTimeMillis();
            // Only the first tap of a combo sets the serial, so every request in one streak
            // carries the same one.
            if (serialNumber.isEmpty()) {
                serialNumber = String.valueOf(lastTapTime);
            }
            App.postDelay(resetRunnable, 3000);
            // The timer fires at once and then every second, and is not restarted if it is already
            // running.
            startComboTimer();//每隔1s向后台发一次请求
            //自身动画发送
            int itemIndex = value.getCardItemIndex();
            // The option id is parsed with Integer.valueOf for the gift's user id, so it must be
            // numeric here.
            String optionId = voteSync.getVoteData().getVoteOption().get(itemIndex).getOptionId();
            MKUser user = LoginManager.getCurrentUser();
            if (user != null) {
                // Builds a local gift entry so the tapping user sees their own vote animation
                // right away, carrying the running combo count and the ticket count per tap.
                Gift gift = new Gift();
                gift.setUserId(Integer.valueOf(optionId));
                gift.setNickname(user.getNick());
                gift.setAvatar(user.getPhoto_url());
                gift.setComboCount(comboCounts[itemIndex]);
                gift.setBundleNum(voteSync.getVoteData().getDiamondRate().getTicketCount());
                gift.setComboType(1);
                gift.setVoteAcitin("投出 ");
                gift.setVoteUnitNull(true);
                gift.setGiftName("票");
                gift.setLocalImgResId(R.drawable.vote_tiecket);
                gift.setSeqId(serialNumber);
                gift.setCombo(1);
                value.onGiftSelected(gift);
            }
        } else if (voteType == 0) {
            // A points vote is a single request with no combo.
            joinVote(0);
        }
    }

    //延时任务重置序号
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 3 s after the latest diamond tap; ending the combo here gives the next tap a
            // fresh serial and a count starting at 1.
            resetCombo();
        }
    };

    public void resetComboAt(int index) {
        // Flushes unsent taps for all cards before zeroing this card. sendDiamondVotes refills the
        // serial cleared here from lastTapTime, so this final flush carries that value.
        serialNumber = "";
        cancelComboTimer();
        sendDiamondVotes();
        comboCounts[index] = 0;
        sentComboCounts[index] = 0;
    }

    private void startComboTimer() {
        // One timer serves all three cards; later taps only bump the counters it reads.
        if (comboTimer != null) {
            LogUtils.logInfo("votedev", "已经循环了");
            return;
        }
        LogUtils.logInfo("votedev", "repeateHttpDiamond");
        comboTimer = new Timer();
        ComboTickTask comboTickTaskRec = new ComboTickTask();
        // Zero delay sends the first tap almost immediately, and each tick is handed to
        // tickHandler instead of doing work on the Timer thread.
        comboTimer.schedule(comboTickTaskRec, 0, 1000);
    }

    private void stopComboTimerIfIdle() {
        // Stops the timer only when every card's count is zero, which happens only after the reset
        // methods have cleared the counters.
        boolean isTurnZero = true;
        for (int i = 0; i < 3; i++) {
            if (comboCounts[i] > 0) {
                isTurnZero = false;
                break;
            }
        }
        if (isTurnZero) {
            cancelComboTimer();
        }
    }

    private void cancelComboTimer() {
        // Timer.cancel discards any scheduled ticks, and nulling the field lets startComboTimer
        // create a new timer later.
        if (comboTimer != null) {
            comboTimer.cancel();
            comboTimer = null;
        }
    }

    //投票TimerTask
    private final class ComboTickTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts message 1 to tickHandler.
            tickHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the presenter, and the flush and idle check run on that thread.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.logInfo("votedev", "repeat");
            // Sends the taps made since the last tick, then stops the timer if the combo counters
            // have been cleared.
            sendDiamondVotes();//发送钻石
            stopComboTimerIfIdle();
        }
    };

    public void resetBalance(int voteType) {
        // Uses 2 for points and 1 for diamonds, the codes updateBalance also uses, not vote()'s 0
        // and 1. Setting -1 forces a reload from AccountHelper on the next vote.
        if (voteType == 2) {
            dsbBalance = -1;
        } else if (voteType == 1) {
            diamondBalance = -1;
        }
    }

    private boolean tryDeductBalance(int voteType) {
        // Any type other than 0 or 1 returns false, which vote() treats as an insufficient
        // balance.
        boolean state = false;
        if (voteType == 0) {
            if (dsbBalance < 0) {
                dsbBalance = AccountHelper.getItem2();
            }
            int price = voteSync.getVoteData().getDsbRate().getPrice();
            // A balance equal to the price still allows the vote and leaves 0.
            if (dsbBalance < price) {
                state = false;
            } else {
                dsbBalance -= price;
                state = true;
            }
        } else if (1 == voteType) {
            if (diamondBalance < 0) {
                diamondBalance = AccountHelper.getItem1();
            }
            int price = voteSync.getVoteData().getDiamondRate().getPrice();
            if (diamondBalance < price) {
                state = false;
            } else {
                diamondBalance -= price;
                state = true;
            }
        }
        return state;
    }

    public void postHideTimeout() {
        // Debounces the hide: each call pushes it back to 3 s after the latest call.
        App.removiewHandler(hideRunnable);
        App.postDelay(hideRunnable, 3000);
    }

    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            hideView();
        }
    };

    /**
     * 卡片用户投票
     *
     * @param voteType 0大圣积分 1 钻石
     */
    private void joinVote(int voteType) {
        // Guards the request builders below, which read voteSync's vote data without further
        // checks.
        if (voteSync == null || null == voteSync.getVoteData()) {
            LogUtils.logError("votedev", "httpVoteJoin error");
            return;
        }
        if (voteType == 0) {
            sendDsbVote();
        } else if (1 == voteType) {
            sendDiamondVotes();
        }
    }

    //发钻石
    private synchronized void sendDiamondVotes() {
        // Walks the three cards and skips any card with no taps in the current combo.
        for (int i = 0; i < 3; i++) {
            if (comboCounts[i] == 0) {
                continue;
            }
            final String videoId = voteSync.getVoteData().getVideoId();
            final String voteId = voteSync.getVoteData().getVoteId();
            // Options are read by card index, so the synced option list needs an entry for every
            // card that has taps.
            final String optionId = String.valueOf(voteSync.getVoteData().getVoteOption().get(i).getOptionId());
            final int start_tmp_combo_num = sentComboCounts[i];
            final int end_tmp_combo_num = comboCounts[i];
            final int index = i;
            LogUtils.logInfo("votedev", "httpVoteJoinDiamond start_tmp_combo_num=" + start_tmp_combo_num + " " + "end_tmp_combo_num=" + end_tmp_combo_num);
            // When nothing is new since the last send, return ends the whole method rather than
            // only this card's step.
            if (start_tmp_combo_num >= end_tmp_combo_num) {
                LogUtils.logError("votedev", "两个combo相等，直接返回");
                return;
            }
            // Marks the range as sent before the request returns, so the next tick starts from
            // this point whatever the reply is.
            sentComboCounts[i] = comboCounts[i];
            final int ticketCount = voteSync.getVoteData().getDiamondRate().getTicketCount();
            final double price = voteSync.getVoteData().getDiamondRate().getPrice();
            MKUser user = LoginManager.getCurrentUser();
            if (user == null) {
                return;
            }
            final String uid = String.valueOf(user.getUid());
            final String to_user_id = value.getAnchorUid();
            // resetComboAt clears the serial right before calling here, so in that case it is
            // refilled from the last tap time.
            if (serialNumber.isEmpty()) {
                serialNumber = String.valueOf(lastTapTime);
            }
            LogUtils.logWarn("votedev", "钻石下注请求 to_user_id" + to_user_id + " uid=" + uid + " stream_id=" + videoId + " " +
                    "vote_id=" + voteId + " option_id=" + optionId + " item_id=" + 1 + " start_tmp_combo_num" +
                    "=" + start_tmp_combo_num + " " + "end_tmp_combo_num=" + end_tmp_combo_num + " price=" + price + " combo_num=" + ticketCount + " mDateString=" + serialNumber);
            // item_id 1 marks a diamond vote. The server receives the tap range rather than a
            // count, for example start 1 and end 3 for two new taps.
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.voteOper)
                    .addParam("to_user_id", to_user_id)
                    .addParam("uid", uid)
                    .addParam("stream_id", videoId)
                    .addParam("vote_id", voteId)
                    .addParam("option_id", optionId)
                    .addParam("item_id", "1")
                    .addParam("combo_num_start", String.valueOf(start_tmp_combo_num))
                    .addParam("combo_num_end", String.valueOf(end_tmp_combo_num))
                    .addParam("serial_number", serialNumber)
                    .build()
                    .post(new JsonCallback<ResultData<VoteResultBean>>() {
                        @Override
                        public void onSuccess(ResultData<VoteResultBean> data, String rawData, int code) {
                            LogUtils.logWarn("votedev", "钻石下注结果 str=" + rawData + " index=" + index);
                            if (data != null) {
                                if (data.getCode() == 0) {
                                    // Credits the card with tickets for the range just sent; taps
                                    // 1 to 3 at 10 tickets per tap add 20.
                                    int count = end_tmp_combo_num - start_tmp_combo_num;
                                    showComboCount(index, ticketCount * (count));
                                    updateBalance("1", count, price);
                                } else {
                                    // On a server refusal the local deductions are dropped by
                                    // reloading the stored diamond balance.
                                    diamondBalance = AccountHelper.getItem1();
                                    ToastUtils.showMessage(data.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {
                            LogUtils.logError("votedev", "钻石下注失败 message=" + errorMsg);
                            diamondBalance = AccountHelper.getItem1();
                            ToastUtils.showMessage("投票失败！");
                        }
                    });
        }
    }

    /**
     * Sends one points vote for the selected card as combo range 0 to 1, with its own timestamp
     * serial that is separate from the diamond combo serial.
     */
    private void sendDsbVote() {
        final String videoId = voteSync.getVoteData().getVideoId();
        final String voteId = voteSync.getVoteData().getVoteId();
        final int itemIndex = value.getCardItemIndex();//投票按钮的索引
        List<VoteSyncBean.VoteDataBean.VoteOptionBean> voteOption = voteSync.getVoteData().getVoteOption();
        // An index of -1, or one past the end of the option list, stops the request here.
        if (itemIndex == -1 || (itemIndex > (voteOption.size() - 1))) {
            LogUtils.logError("votedev", "httpVoteJoin itemIndex error");
            return;
        }
        String optionId = String.valueOf(voteOption.get(itemIndex).getOptionId());
        final int ticketCount = voteSync.getVoteData().getDsbRate().getTicketCount();
        final double price = voteSync.getVoteData().getDsbRate().getPrice();
        MKUser user = LoginManager.getCurrentUser();
        if (user == null) return;
        String uid = String.valueOf(user.getUid());
        String to_user_id = value.getAnchorUid();
        LogUtils.logError("votedev", "大圣积分下注请求 to_user_id" + to_user_id + " uid=" + uid + " stream_id=" + videoId + " vote_id=" + voteId + " option_id=" + optionId + " tmp_item_id=" + 2 + " price=" + price + " ticket_count=" + ticketCount);
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.voteOper)
                .addParam("to_user_id", to_user_id)
                .addParam("uid", uid)
                .addParam("stream_id", videoId)
                .addParam("vote_id", voteId)
                .addParam("option_id", optionId)
                .addParam("item_id", "2")
                .addParam("combo_num_start", "0")
                .addParam("combo_num_end", "1")
                .addParam("serial_number", String.valueOf(System.currentTimeMillis()))
                .build()
                .post(new JsonCallback<ResultData<VoteResultBean>>() {
                    @Override
                    public void onSuccess(ResultData<VoteResultBean> data, String rawData, int resultCode) {
                        LogUtils.logError("votedev", "大圣积分下注结果 str=" + rawData);
                        if (data != null) {
                            int code = data.getCode();
                            // Only a success decrements the remaining chances and charges the
                            // stored balance. Code 40001 reloads the cached balance without a
                            // message, and other codes reload it and show the server's text.
                            if (code == 0) {
                                decrementDsbRemain();//减少次数
                                showComboCount(itemIndex, ticketCount * (1));
                                updateBalance("2", 1, price);
                                return;
                            } else if (code == 40001) {
                                dsbBalance = AccountHelper.getItem2();
                            } else {//不知道的问题
                                dsbBalance = AccountHelper.getItem2();
                                ToastUtils.showMessage(data.getMessage());
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        dsbBalance = AccountHelper.getItem2();
                        ToastUtils.showMessage("投票失败！");
                    }
                });
    }

    /**
     * 更新投票后的金币或砖石的余额
     *
     * @param payType  付款类型
     * @param count    数量
     * @param rateCost 单价
     */
    private void updateBalance(String payType, int count, double rateCost) {
        // Charges the stored AccountHelper balance, not the cached one, so any in-flight local
        // deductions are replaced; for example, 100 stored diamonds at price 2 for count 3 leave
        // 94.
        double number = rateCost * count;
        if ("2".equals(payType)) {
            dsbBalance = AccountHelper.getItem2() - number;
            AccountHelper.setItem2(dsbBalance);
            // Posts an IndexedValue event so listeners can refresh; the diamond branch posts a
            // different index.
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(27, ""));
        } else if ("1".equals(payType)) {
            diamondBalance = AccountHelper.getItem1() - number;
            // The diamond balance is stored as a long, so a fractional result is truncated on
            // write.
            AccountHelper.setItem1((long) (diamondBalance));
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(22, ""));
        }
    }

    private void showComboCount(int index, int count) {
        if (value != null) {
            value.addItemTotal(index, count);
        }
    }

    /**
     * 普通用户大圣积分投票后的处理
     */
    private void decrementDsbRemain() {
        // Only counts down from a known positive value, so at -1 or 0 nothing changes. When the
        // last chance is used, the card switches to its limit hint.
        if (dsbRemaining > 0) {
            dsbRemaining--;
            if (dsbRemaining < 1) {
                updateCardCoinsHint(false);
                ToastUtils.showMessage("用大圣积分只能投" + voteSync.getVoteData().getDsbLimit() + "次，还能用钻石继续投票哦~");
            }
        }
    }

    /**
     * IM建立同步数据，清除投票状态后初始化
     */
    public void onImInit(VoteSyncBean voteSync) {
        // Unlike onImSync, this resets the view first, so state from a previous vote is cleared
        // even when the new data is then rejected.
        if (value == null) return;
        LogUtils.logInfo("votedev", "IMInit");
        value.hideAndReset(true);
        if (voteSync == null) {
            return;
        }
        VoteSyncBean.VoteDataBean bean = voteSync.getVoteData();
        if (bean == null) {
            return;
        }
        if (!applyVoteData(bean, voteSync)) {
            LogUtils.logError("votedev", "setVoteData error");
            return;
        }
        setTopUsers(voteSync.getTopUser());
        refreshView();
    }

    /**
     * IM建立同步数据
     */
    public void onImSync(VoteSyncBean voteSync) {
        if (value == null) return;
        LogUtils.logInfo("votedev", "IMSync");
        if (voteSync == null) {
            return;
        }
        VoteSyncBean.VoteDataBean bean = voteSync.getVoteData();
        if (bean == null) {
            return;
        }
        if (!applyVoteData(bean, voteSync)) {
            LogUtils.logError("votedev", "setVoteData error");
            return;
        }
        setTopUsers(voteSync.getTopUser());
        refreshView();
    }

    /**
     * 重新打开弹窗
     */
    public void refreshView() {
        // Only requests showing the panel; a panel that is already visible keeps the content that
        // applyVoteData just wrote.
        if (value.isPanelVisible()) {
        } else {
            value.requestShow();
        }
    }

    //投票
    private final class VoteInfoTask implements Runnable {
        /**
         * Holds the request arguments so each 20 s repost queries the same stream and vote.
         */
        private String streamId;
        private String voteId;
        private int voteType;

        public VoteInfoTask(String streamId, String voteId, int voteType) {
            this.streamId = streamId;
            this.voteId = voteId;
            this.voteType = voteType;
        }

        @Override
        public void run() {
            fetchVoteInfo(streamId, voteId, voteType);
        }
    }

    private void fetchVoteInfo(String streamId, String voteId, int voteType) {
        // Empty ids return before anything is rescheduled, which ends the poll.
        if (TextUtils.isEmpty(streamId) || TextUtils.isEmpty(voteId)) {
            LogUtils.logError("votedev", "httpVoteInitData param is null");
            return;
        }
        // Removes the pending run first, so repeated calls leave only the newly posted poll
        // scheduled.
        App.removiewHandler(voteInfoTask);
        LogUtils.logError("votedev", "投票信息请求 stream_id=" + streamId + " vote_id=" + voteId);
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.voteData)
                .addParam("stream_id", streamId)
                .addParam("vote_id", voteId)
                .build()
                .post(new JsonCallback<ResultData<VoteResultBean>>() {
                    @Override
                    public void onSuccess(ResultData<VoteResultBean> data, String rawData, int code) {
                        LogUtils.logError("votedev", "投票信息结果 String=" + rawData);
                        if (data != null) {
                            if (data.getCode() == 0) {
                                VoteResultBean voteResultData = data.getData();
                                if (voteResultData == null) {
                                    LogUtils.logError("votedev", "获取投票状态错误");
                                } else {
                                    // Seeds the points chance count only while it is still
                                    // negative, so later polls do not overwrite local decrements.
                                    if (dsbRemaining < 0) {
                                        dsbRemaining = voteResultData.getVoteData().getDsbRate().getDsbRemainCount();
                                        if (dsbRemaining > 0) {
                                            updateCardCoinsHint(true);
                                        } else {
                                            updateCardCoinsHint(false);
                                        }
                                    }
                                    int status = voteResultData.getResultData().getStatus();
                                    List<Integer> result = voteResultData.getResultData().getResult();
                                    // A reply with status 4 and a non-empty result list is handed
                                    // to the VoteResultPresenter found through VoteManager.
                                    if (4 == status && result.size() > 0) {
                                        VoteResultPresenter resultPresenter = VoteManager.getInstance().findPresenter(VoteResultPresenter.class);
                                        resultPresenter.handleResult(voteResultData, true);
                                    }

                                }
                            } else {
                                ToastUtils.showMessage(data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        ToastUtils.showMessage("获取投票信息失败！");
                    }
                });
        // Reschedules no matter what the reply is, so polling continues every 20 s until
        // cancelVoteInfoTask or release removes it.
        voteInfoTask = new VoteInfoTask(streamId, voteId, voteType);
        App.postDelay(voteInfoTask, 20000);
    }

    public void cancelVoteInfoTask() {
        App.removiewHandler(voteInfoTask);
    }

    /**
     * Stops everything this presenter has pending (the 20 s vote info polling, the combo timer
     * and the delayed resets) when the vote game is torn down.
     */
    public void release() {
        cancelVoteInfoTask();
        App.removiewHandler(resetRunnable);
        App.removiewHandler(hideRunnable);
        cancelComboTimer();
        // Drops tick messages the Timer already queued, so no flush runs after release.
        tickHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新大圣积分信息
     *
     * @param hasReservedChance 是否有次数了
     */
    private void updateCardCoinsHint(boolean hasReservedChance) {
        // Reads the price and the limit from voteSync, so it needs synced data.
        if (value != null) {
            value.setCardExpanded(hasReservedChance);
            if (hasReservedChance) {
                String prefixed = "消耗" + String.valueOf(voteSync.getVoteData().getDsbRate().getTicketCount()) + "大圣积分";
                value.setCardCoinsBottom(prefixed);
            } else {
                VoteSyncBean.VoteDataBean bean = voteSync.getVoteData();
                String noLeft = "大圣积分限投" + bean.getDsbLimit() + "次";
                value.setCardCoinsBottom(noLeft);
            }
        }
    }

    public VoteSyncBean getVoteSync() {
        return this.voteSync;
    }

    public void setTopUsers(List<VoteSyncBean.TopUserBean> topUserList) {
        // Fills as many slots as there are users and resets the rest; a list of zero or more than
        // three users leaves every slot unchanged.
        if (topUserList == null) {
            LogUtils.logInfo("votedev", "topUserList null");
            return;
        }
        int countUser = topUserList.size();
        if (1 == countUser) {
            setTopUser(topUserList, 0);
            value.resetTopPlayer(1);
            value.resetTopPlayer(2);
        } else if (2 == countUser) {
            setTopUser(topUserList, 0);
            setTopUser(topUserList, 1);
            value.resetTopPlayer(2);
        } else if (3 == countUser) {
            setTopUser(topUserList, 0);
            setTopUser(topUserList, 1);
            setTopUser(topUserList, 2);
        }
    }

    private void setTopUser(List<VoteSyncBean.TopUserBean> topUserList, int index) {
        double dTopCount = topUserList.get(index).getTopCount();
        LogUtils.logError("votedev", "setTopUserData dTopCount=" + dTopCount);
        String topCount = "";
        // A zero or negative total shows an empty label instead of a number.
        if (dTopCount > 0) {
            topCount = NumberFormatUtil.formatAbbreviated(dTopCount);
        }
        value.setTopPlayer(index, topUserList.get(index).getPhotoUrl(), topCount);
    }

    /**
     * 右按钮的状态
     */
    public void setCardState(int state) {
        if (value != null) {
            value.setRightButtonImage(state);
        }
    }

    /**
     * 投票初始化信息返回的时获得的数据计算出投票需要的值
     *
     * @param bean      投票data部分
     * @param voteInfor 投票sync部分
     */
    public boolean applyVoteData(VoteSyncBean.VoteDataBean bean, VoteSyncBean voteInfor) {
        if (bean == null) {
            ToastUtils.showMessage("同步数据错误!");
            return false;
        }
        String voteId = bean.getVoteId();
        // Rejects the data unless VoteManager reports isUserVoted true and both isOption and
        // isFlag false for this vote id; a rejected sync leaves voteSync and the view untouched.
        if (!VoteManager.getInstance().isUserVoted(voteId)) {
            LogUtils.logError("votedev", "屏蔽掉了同步IM gameSessionId=" + voteId);
            return false;
        } else {
            if (VoteManager.getInstance().isOption(voteId) ||
                    VoteManager.getInstance().isFlag(voteId)) {
                LogUtils.logError("votedev", "屏蔽掉了同步IM gameSessionId=" + voteId);
                return false;
            }
        }
        VoteManager.getInstance().setReady(true);
        VoteManager.getInstance().setVoteId(voteId);
        // voteSync is replaced before the option count is checked, so a later false return still
        // leaves the new data stored.
        voteSync = voteInfor;

        // Only a hidden panel starts the 20 s poll from here.
        if (!value.isPanelVisible()) {//框架未显示，同步一次才显示
            fetchVoteInfo(bean.getVideoId(), voteId, bean.getVoteType());
        }
        setCardState(2);
        value.setTitle("" + bean.getName());//投票名称设置
        String prefix = "";
        String buyHint = "";
        int dsbBuyCost = bean.getDsbRate().getPrice();
        prefix = "消耗" + dsbBuyCost + "大圣积分";
        // With no points chances left, or before they are known (-1), the card shows the limit
        // instead of the cost.
        if (dsbRemaining < 1) {
            int dsbRemainLimit = bean.getDsbLimit();
            buyHint = "大圣积分限投" + dsbRemainLimit + "次";
        } else {
            buyHint = prefix;
        }
        value.setCardPrices(buyHint, bean.getDsbRate().getTicketCount(), bean.getDiamondRate().getPrice(), bean.getDiamondRate().getTicketCount());
        List<VoteSyncBean.VoteDataBean.VoteOptionBean> voteOptionList = bean.getVoteOption();
        int optionCount = voteOptionList.size();

        // setState reports whether the view has a layout for this many options.
        if (!value.setState(optionCount)) {//这个数量的选项没有对应ui
            ToastUtils.showMessage("同步选项数据错误!");
            return false;
        }
        for (int i = 0; i < optionCount; i++) {
            value.setItemContent(i, voteOptionList.get(i).getName(), voteOptionList.get(i).getVoteCount());
        }
        // The countdown arrives in seconds and goes to the view in milliseconds, so 15 becomes
        // 15000.
        if (1 == bean.getVoteType()) {
            int voteType = bean.getVoteType();
            if (voteType == 1 && VoteManager.getInstance().isUserVoteMissing(voteId)) {
                int countDown = bean.getCountDown();
                value.startCountdown(countDown * 1000, voteId);
            }
        }
        return true;

    }

    public void hideView() {
        if (value != null) {
            // Called by the hide timeout, and only clears the card selection.
            value.clearSelection();
        }
    }

    public void setImReady(boolean isIMReady) {
        if (value != null) {
            value.hideAndReset(isIMReady);
        }
    }
}
