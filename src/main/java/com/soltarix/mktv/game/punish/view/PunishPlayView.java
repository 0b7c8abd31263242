/*
 * Overlay panel for the punish game showing two opposing sides, kill and help, each with a
 * progress bar capped at PunishConfig.USER_SEY_MAX_PROGRESS, a total, a top value and a nickname.
 * setup must run before anything else: it picks margins by orientation, inflates the layout, looks
 * up the views, applies the margins and registers a PunishPresenter with the PunishController
 * singleton. Clicks go out through the controller or the presenter: reset clears the session,
 * close resets the GameDataManager game id and closes the game, and the knife and help buttons
 * send combo clicks only while the controller allows the current session. startCountDown flags the
 * session as deciding, and when it ends clears the flag, reveals the anchor area and asks the
 * registered PunishResultPresenter to show the result.
 */
package com.soltarix.mktv.game.punish.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.game.punish.controller.PunishController;
import com.soltarix.mktv.game.punish.controller.PunishPresenter;
import com.soltarix.mktv.game.punish.controller.PunishResultPresenter;
import com.soltarix.mktv.game.punish.model.PunishConfig;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.custom.ToastUtils;

public class PunishPlayView extends LinearLayout implements View.OnClickListener {

    /**
     * Set only by setup and null until then; initViews reads resources through it, so setup must
     * assign it before calling initViews.
     */
    private Context context;

    private RelativeLayout resetLayout;//reset
    private ImageView closeButton;//close
    private TextView countdownText;
    private TextView titleText;
    private PunishPresenter presenter;

    /**
     * When true, the bottom buttons are hidden and setAnchorTopVisible takes effect; otherwise the
     * anchor area keeps the GONE state set in initViews.
     */
    private boolean fullScreen = false;


    private ProgressBar killProgressBar;
    private TextView killNicknameText;
    private TextView killTotalText;
    private TextView killTopText;
    private LinearLayout killBottomLayout;

    private ProgressBar helpProgressBar;
    private TextView helpNicknameText;
    private TextView helpTotalText;
    private TextView helpTopText;
    private LinearLayout helpBottomLayout;

    private TextView knifeButton;
    private TextView helpButton;

    private int anchorId;

    private final int portraitMarginDp = 6;
    private final int landscapeMarginDp = 59;
    /**
     * These pixel defaults apply only until setup or setPortrait overwrites them with converted dp
     * values.
     */
    private int rightMarginPx = 10;
    private int topMarginPx = 60;


    private OnSendGiftListener sendGiftListener;

    public void setIPunishPlaySendGift(OnSendGiftListener listener) {
        this.sendGiftListener = listener;
    }

    public PunishPlayView(Context context) {
        super(context);
    }

    public PunishPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PunishPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters here: fullScreen and context must be set before initViews reads them, and the
     * presenter is created last, once every view it may touch exists.
     */
    public void setup(Context context, boolean fullScreenMode) {

        this.context = context;
        this.fullScreen = fullScreenMode;

        // Portrait places the panel 300 dp from the top with a 6 dp right margin; landscape uses
        // 60 dp and 59 dp.
        if (ScreenUtil.isPortrait()) {
            rightMarginPx = AppUtils.dpToPx(App.getContext(), portraitMarginDp);
            topMarginPx = AppUtils.dpToPx(App.getContext(), 300);
        } else {
            rightMarginPx = AppUtils.dpToPx(App.getContext(), landscapeMarginDp);
            topMarginPx = AppUtils.dpToPx(App.getContext(), 60);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.punish_play, this);
        initViews();
        layoutView();
        bindClickListeners();
        initPresenter();
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public int getAnchorUid() {
        return anchorId;
    }

    /**
     * Cancelling the timer keeps onFinish from firing on a hidden panel, which would otherwise
     * clear the decision flag and trigger the result display.
     */
    public void hide() {
        setVisibility(GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * isShown is false if this view or any ancestor is not visible or the view is not attached, so
     * this can differ from checking this view's own visibility.
     */
    public boolean isPlayShown() {
        return isShown();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public Context getPlayContext() {
        return context;
    }

    /**
     * Uses the presenter, so it works only after setup has created it.
     */
    public void setChargeDialog(ChargeDialog dialog) {
        presenter.setRechargeDialog(dialog);
    }

    public void onGiftSent(Gift gift) {

        if (sendGiftListener != null) {
            sendGiftListener.onSendGift(gift);
        }

    }

    private View anchorLayout;

    private CountDownTimer countDownTimer;//计时器

    public void setAnchorTopVisible(boolean visible) {

        if (fullScreen) {
            if (visible) {
                anchorLayout.setVisibility(VISIBLE);
            } else {
                anchorLayout.setVisibility(GONE);
            }
        }
    }

    private void initPresenter() {

        // The controller keeps this presenter; notifyStateListener later looks presenters up from
        // the same registry by class.
        presenter = new PunishPresenter(this);
        PunishController.getInstance().addPresenter(presenter);
    }

    /**
     * Both sides reuse one item layout with the same child ids, so each lookup is scoped to its
     * container; a lookup from the root would always return the first side's views.
     */
    private void initViews() {

        anchorLayout = findViewById(R.id.punish_anchor_ll);
        anchorLayout.setVisibility(GONE);

        resetLayout = (RelativeLayout) findViewById(R.id.punish_play_reset);
        closeButton = (ImageView) findViewById(R.id.punish_play_close);
        titleText = (TextView) findViewById(R.id.punish_title);
        countdownText = (TextView) findViewById(R.id.punish_play_countdown);

        LinearLayout killLayout = (LinearLayout) findViewById(R.id.punish_kill);
        ImageView knifeImage = (ImageView) killLayout.findViewById(R.id.punish_item_icon);
        knifeImage.setImageResource(R.drawable.punish_knife);
        killTotalText = (TextView) killLayout.findViewById(R.id.punish_item_total);
        killNicknameText = (TextView) killLayout.findViewById(R.id.punish_item_nickname);
        killTopText = (TextView) killLayout.findViewById(R.id.punish_item_top);
        killProgressBar = (ProgressBar) killLayout.findViewById(R.id.punish_item_progressbar);
        // Same maximum the setters clamp against, so a clamped value fills the bar exactly.
        killProgressBar.setMax(PunishConfig.USER_SEY_MAX_PROGRESS);
        killProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.punish_bar_blue_bg));
        killBottomLayout = (LinearLayout) killLayout.findViewById(R.id.punish_item_bottom);
        killBottomLayout.setVisibility(INVISIBLE);//初始状态为不可见


        LinearLayout helpLayout = (LinearLayout) findViewById(R.id.punish_help);
        ImageView saveImage = (ImageView) helpLayout.findViewById(R.id.punish_item_icon);
        saveImage.setImageResource(R.drawable.punish_save);
        helpTotalText = (TextView) helpLayout.findViewById(R.id.punish_item_total);
        helpNicknameText = (TextView) helpLayout.findViewById(R.id.punish_item_nickname);
        helpTopText = (TextView) helpLayout.findViewById(R.id.punish_item_top);
        helpProgressBar = (ProgressBar) helpLayout.findViewById(R.id.punish_item_progressbar);
        helpProgressBar.setMax(PunishConfig.USER_SEY_MAX_PROGRESS);
        helpProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.punish_bar_red_bg));
        helpBottomLayout = (LinearLayout) helpLayout.findViewById(R.id.punish_item_bottom);
        helpBottomLayout.setVisibility(INVISIBLE);//初始状态为不可见


        //底部按钮，全屏模式下隐藏
        knifeButton = (TextView) findViewById(R.id.punish_btn_knife);
        helpButton = (TextView) findViewById(R.id.punish_btn_help);

        // The buttons are hidden but still get click listeners in bindClickListeners.
        if (fullScreen) {
            knifeButton.setVisibility(GONE);
            helpButton.setVisibility(GONE);
        }
    }

    private void layoutView() {
        updateLayoutMargins();
    }

    private void updateLayoutMargins() {

        // The cast requires the panel to already have RelativeLayout.LayoutParams, that is, to sit
        // in a RelativeLayout before setup or setPortrait runs.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) getLayoutParams());
        layoutParams.setMargins(0, topMarginPx, rightMarginPx, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Takes the orientation from the caller instead of ScreenUtil and applies the new margins
     * immediately.
     */
    public void setPortrait(boolean portrait) {

        if (portrait) {
            rightMarginPx = AppUtils.dpToPx(App.getContext(), portraitMarginDp);
            topMarginPx = AppUtils.dpToPx(App.getContext(), 300);
        } else {
            rightMarginPx = AppUtils.dpToPx(App.getContext(), landscapeMarginDp);
            topMarginPx = AppUtils.dpToPx(App.getContext(), 60);
        }

        updateLayoutMargins();
    }

    private void bindClickListeners() {

        resetLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        knifeButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int resId = view.getId();
        switch (resId) {
            //reset
            case R.id.punish_play_reset: {

                // Hides the anchor area first, then hide cancels the countdown, so neither
                // survives a reset before the session is cleared and the outer listener is told.
                setAnchorTopVisible(false);
                hide();

                //清除数据源
                PunishController.getInstance().resetGameSession();

                //通过一个重新申请的监听器来通知外层的事件
                if (listener != null) {
                    listener.onReset();
                }

                break;
            }

            case R.id.punish_play_close: {

                // Resets the shared game id before asking the presenter to close the game.
                GameDataManager.getInstance().setGameId("");

                presenter.closePunish();

                break;
            }

            case R.id.punish_btn_knife: {

                // The combo type passed to the presenter is 2 for the knife button and 1 for help;
                // this differs from the 0 and 1 side codes used by updateBottomVisibility.
                sendPunish(2);
                break;
            }

            case R.id.punish_btn_help: {
                sendPunish(1);
                break;
            }

            default:
                break;
        }

    }

    /**
     * Reads the current session id from the controller and blocks the click with an ended-round
     * toast when the controller does not allow that session.
     */
    private void sendPunish(int type) {


        String sessionId = PunishController.getInstance().getGameSessionId();

        if (!PunishController.getInstance().isAllowed(sessionId)) {
            ToastUtils.showMessage("本场惩罚已结束");
            return;
        }

        presenter.onComboClick(type);
    }

    public void hideAnchorTop() {
        setAnchorTopVisible(false);
    }

    //倒计时(毫秒),倒计时结束之后修改状态
    public void startCountDown(int time, final String sessionId) {

        countDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millis) {
                countdownText.setText(String.valueOf(millis / 1000) + " S");
            }

            @Override
            public void onFinish() {
                // Clearing the decision flag before notifying means the result logic sees the
                // session as already decided.
                PunishController.getInstance().setDecision(sessionId, false);
                countdownText.setText("0" + " S");
                setAnchorTopVisible(true);
                notifyStateListener();
            }
        };

        countDownTimer.start();
        setTotalVisibleBottom(false);
        PunishController.getInstance().setDecision(sessionId, true);
        PunishController.getInstance().setIgnored(sessionId, false);
    }

    //裁决结束后通知结果的显示
    private void notifyStateListener() {

        // Finds the result presenter registered by PunishResultDialog; if none is registered, the
        // countdown ends with no result shown.
        PunishResultPresenter stateListener = PunishController.getInstance().findPresenter(PunishResultPresenter.class);

        if (stateListener != null) {
            stateListener.showResult();
        }
    }

    public void setTitle(String title) {
        titleText.setText("" + title);
    }

    /**
     * Values above USER_SEY_MAX_PROGRESS (1000) are cut to it, so 1500 shows as a full bar.
     */
    public void setKillProgress(int userTofirePower) {

        if (userTofirePower > PunishConfig.USER_SEY_MAX_PROGRESS) {
            userTofirePower = PunishConfig.USER_SEY_MAX_PROGRESS;
        }

        killProgressBar.setProgress(userTofirePower);
    }

    /**
     * Only ever reveals the kill row; a total of 0 leaves its visibility unchanged, while
     * setKillTop can hide it again when top is 0.
     */
    public void setKillTotal(int total) {
        if (total > 0) {
            killBottomLayout.setVisibility(VISIBLE);
        }
        killTotalText.setText("" + String.valueOf(total));
    }

    public void setKillTop(int top) {
        updateBottomVisibility(0, top > 0);
        killTopText.setText("" + String.valueOf(top));
    }

    public void setKillNickName(String name) {
        killNicknameText.setText("" + name);
    }

    public void setHelpProgress(int userTofirePower) {

        if (userTofirePower > PunishConfig.USER_SEY_MAX_PROGRESS) {
            userTofirePower = PunishConfig.USER_SEY_MAX_PROGRESS;
        }

        helpProgressBar.setProgress(userTofirePower);
    }

    public void setHelpTotal(int total) {

        if (total > 0) {
            helpBottomLayout.setVisibility(VISIBLE);
        }
        helpTotalText.setText("" + String.valueOf(total));
    }

    public void setHelpTop(int top) {
        updateBottomVisibility(1, top > 0);
        helpTopText.setText("" + String.valueOf(top));
    }

    public void setHelpNickName(String name) {
        helpNicknameText.setText("" + name);
    }

    public void setTotalVisibleBottom(boolean show) {
        updateBottomVisibility(0, show);
        updateBottomVisibility(1, show);
    }

    /**
     * type 0 is the kill row and 1 the help row; any other type is ignored. INVISIBLE rather than
     * GONE keeps the row's space reserved so the layout does not shift.
     */
    private void updateBottomVisibility(int type, boolean show) {
        if (show) {
            if (0 == type) {
                killBottomLayout.setVisibility(VISIBLE);
            } else if (1 == type) {
                helpBottomLayout.setVisibility(VISIBLE);
            }
        } else {
            if (0 == type) {
                killBottomLayout.setVisibility(INVISIBLE);
            } else if (1 == type) {
                helpBottomLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Only the reset button notifies this listener, after the session is cleared.
     */
    private OnResetClickListener listener;

    public void setResetClickLisener(OnResetClickListener listener) {
        this.listener = listener;
    }

    //重新申请按钮的回调
    public interface OnResetClickListener {
        void onReset();
    }

    /**
     * Callers get this callback through onGiftSent; nothing happens if no listener is set.
     */
    public interface OnSendGiftListener {

        void onSendGift(Gift gift);
    }
}
