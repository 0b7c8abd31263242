/*
 * Lottery panel for a live room: it inflates its layout, wires five buttons, converts dp sizes
 * once, registers a LotteryPlayPresenter with the LotteryManager singleton and then starts reset
 * and hidden. Callers fill it through setTitle, setPrizeType, setIsPlay and setStage, where stage
 * "3" runs a 5-second countdown whose end slides in the winner card filled by setEndInfo. Joining
 * disables the join button until onJoinResult, and success moves the panel to the waiting stage.
 * Open and joined flags live in LotteryManager and are cleared on reset, while countDownTimer and
 * textFrame track the running countdown.
 */
package com.soltarix.mktv.game.lottery.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.game.lottery.control.LotteryManager;
import com.soltarix.mktv.game.lottery.control.LotteryPlayPresenter;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;

/**
 * Acts as its own click listener, so one switch on view id in onClick handles every button bound
 * in bindClickListeners.
 */
public class LotteryPlayView extends RelativeLayout implements View.OnClickListener {

    private TextView rightButton;
    private TextView titleView;
    private TextView usedLabel;
    private LinearLayout usedLayout;
    private TextView usedMoneyView;
    private TextView stateView;
    private TextView joinButton;
    private FrameLayout endLayout;
    private TextView endNameView;
    private TextView endUidView;
    private TextView endContentView;
    private TextView shareButton;

    private ImageView closeButton;
    private ImageView bgImage;
    private ImageView bottomImage;
    private ImageView endCloseButton;
    private ImageView flyImage;
    private AsyncImageView endHeaderImage;

    /**
     * These pixel sizes stay 0 until initSizes converts their dp values. The animators and
     * applyPrizeLayout read them, so they need the constructor to have run first.
     */
    private int titleOffsetX = 0;
    private int rightOffsetX = 0;
    /**
     * Duration in milliseconds for the three slide animations (data panel, right button, end
     * card); the fly animation uses its own 600 and 400 ms.
     */
    private int animDuration = 200;
    private int endOffsetY = 0;
    private int flyOffsetY = 0;
    private int flyWidth = 0;
    private int flyHeight = 0;
    private int bigFlyWidth = 0;
    private int bigFlyHeight = 0;
    private int bottomWidth = 0;
    private int bottomHeight = 0;

    private RelativeLayout totalLayout;
    private RelativeLayout dataLayout;

    /**
     * Null whenever no countdown is running; showResult and hideAll clear it.
     */
    private CountdownTicker countDownTimer;
    /**
     * Index into loadingTexts that grows by one on each tick and is read modulo 3. Ticks 0, 1, 2
     * and 3 show one, two, three and then one dot again.
     */
    private int textFrame = 0;
    private String[] loadingTexts = new String[]{"抽奖中.", "抽奖中..", "抽奖中..."};
    /**
     * Set by setEndInfo and passed to the share card when the share button is tapped.
     */
    private String shareContent;

    private LotteryPlayPresenter presenter;

    private Context context;

    public LotteryPlayView(Context context) {
        this(context, null);
    }

    public LotteryPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout must be inflated before findViews, the views must be found
     * before listeners and sizes use them, and initPresenter must run before resetView, which
     * calls presenter.resetRound() and would fail on a null presenter.
     */
    public LotteryPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.lottery_play_view, this);
        findViews();
        bindClickListeners();
        initSizes();
        initPresenter();
        resetView();
    }

    /**
     * @param state true允许扩展，false不允许扩展
     */
    public void setExpanded(boolean state) {
        // Expanded is 431 dp tall with the data panel pushed 177 dp down; collapsed is 254 dp with
        // no top margin. Only the layout parameter values are changed here.
        if (state) {
            totalLayout.getLayoutParams().height = AppUtils.dpToPx(App.getContext(), 431);
            ((RelativeLayout.LayoutParams)dataLayout.getLayoutParams()).topMargin = AppUtils.dpToPx(App.getContext(), 177);
        } else {
            totalLayout.getLayoutParams().height = AppUtils.dpToPx(App.getContext(), 254);
            ((RelativeLayout.LayoutParams)dataLayout.getLayoutParams()).topMargin = AppUtils.dpToPx(App.getContext(), 0);
        }
    }

    private void initPresenter() {
        presenter = new LotteryPlayPresenter(this);
        LogUtils.logDebug("haover", "initPresenter mPresenter=" + presenter);
        // Registers this view's presenter with the shared LotteryManager.
        LotteryManager.getInstance().addPresenter(presenter);
    }

    private void initSizes() {
        // Each dp value is converted once with the app context's density. At density 3, for
        // example, 107.6 dp comes to about 323 px.
        titleOffsetX = AppUtils.dpToPx(App.getContext(), 107.6f);
        rightOffsetX = AppUtils.dpToPx(App.getContext(), 50.5f);
        endOffsetY = AppUtils.dpToPx(App.getContext(), 110f);
        flyOffsetY = AppUtils.dpToPx(App.getContext(), 55f);
        flyWidth = AppUtils.dpToPx(App.getContext(), 21f);
        flyHeight = AppUtils.dpToPx(App.getContext(), 15.5f);
        bigFlyWidth = AppUtils.dpToPx(App.getContext(), 31.5f);
        bigFlyHeight = AppUtils.dpToPx(App.getContext(), 33.5f);
        bottomWidth = AppUtils.dpToPx(App.getContext(), 30.5f);
        bottomHeight = AppUtils.dpToPx(App.getContext(), 30.5f);
    }

    private void findViews() {
        totalLayout = (RelativeLayout) findViewById(R.id.lottery_total_main);
        dataLayout = (RelativeLayout) findViewById(R.id.lottery_data_mian);
        // Both panels start GONE; animateDataLayout(true) and animateEndLayout(true) make them
        // visible again.
        dataLayout.setVisibility(GONE);
        usedLayout = (LinearLayout) this.findViewById(com.soltarix.mktv.R.id.lottery_used_ll);
        endLayout = (FrameLayout) findViewById(R.id.lottery_card_end_view);
        endLayout.setVisibility(GONE);
        rightButton = (TextView) findViewById(R.id.lottery_tv_right);
        titleView = (TextView) findViewById(R.id.lottery_title);
        usedLabel = (TextView) findViewById(R.id.lottery_tv_used);
        usedMoneyView = (TextView) findViewById(R.id.lottery_used_monney);
        stateView = (TextView) findViewById(R.id.lottery_state);
        joinButton = (TextView) findViewById(R.id.lottery_btn_join);
        // Enabled at start; onJoinClick disables it while a join request is pending.
        joinButton.setEnabled(true);
        endNameView = (TextView) findViewById(R.id.lottery_end_name);
        endUidView = (TextView) findViewById(R.id.lottery_end_uid);
        endContentView = (TextView) findViewById(R.id.lottery_end_content);
        shareButton = (TextView) findViewById(R.id.lottery_btn_share);
        closeButton = (ImageView) findViewById(R.id.lottery_close);
        bgImage = (ImageView) findViewById(R.id.lottery_bg);
        bottomImage = (ImageView) findViewById(R.id.lottery_monney_bottom_img);
        flyImage = (ImageView) findViewById(R.id.lottery_monney_fly_img);
        endHeaderImage = (AsyncImageView) findViewById(R.id.lottery_end_header);
        endCloseButton = (ImageView) findViewById(R.id.lottery_end_close);
    }

    public void setTitle(String lotteryTitle) {
        // A null or empty title leaves the current text; resetView is what clears it to an empty
        // string.
        if (!TextUtils.isEmpty(lotteryTitle)) {
            titleView.setText(lotteryTitle);
        }
    }

    /**
     * 重置所有view状态，使接收新一轮抽奖
     */
    public void resetView() {
        // Prepares a new round: the presenter resets first, then texts are cleared, the data panel
        // slides closed (which also clears LotteryManager's shown flag and notifies the game
        // callback), the joined flag drops, the winner header returns to the default image, and
        // the join controls come back enabled.
        presenter.resetRound();
        titleView.setText("");
        usedLabel.setText("");
        usedMoneyView.setText("");
        stateView.setText("");
        rightButton.setText("点击抽奖");
        animateDataLayout(false);
        LotteryManager.getInstance().setJoined(false);
        endHeaderImage.setTag(null);
        endHeaderImage.setImageResource(R.drawable.default_header);
        animateEndLayout(false);
        // Hidden right away rather than waiting for the close animation's end listener, so the
        // card is gone even while it slides.
        endLayout.setVisibility(GONE);
        joinButton.setVisibility(VISIBLE);
        joinButton.setEnabled(true);
        usedLayout.setVisibility(VISIBLE);
        shareButton.setVisibility(View.GONE);
        // The whole panel stays hidden until showIfAllowed runs, from stage "1" or setIsPlay("1").
        setVisibility(View.GONE); //默认不可见
    }

    private void bindClickListeners() {
        rightButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        endCloseButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The right button asks the presenter whether the user may join and also slides the data
        // panel open; close and end-close only slide their panels away.
        switch (v.getId()) {
            case R.id.lottery_tv_right:
                presenter.checkJoinable();
                animateDataLayout(true);
                break;
            case R.id.lottery_close:
                animateDataLayout(false);
                break;
            case R.id.lottery_btn_share:
                showShareDialog();
                break;
            case R.id.lottery_end_close:
                animateEndLayout(false);
                break;
            case R.id.lottery_btn_join:
                onJoinClick();
                break;
            default:
                break;
        }
    }

    /**
     * The share card is built but not attached here. Only a logged-in user gets data set; once the
     * header bitmap has loaded, the callback saves the card to the gallery and passes that path to
     * presenter.queryStage. With no user, tapping share does nothing.
     */
    private void showShareDialog() {
        final LotteryShareView shareView = new LotteryShareView(getContext());
        MKUser user = LoginManager.getInstance();
        if (user != null) {
            shareView.setShareData(user.getPhoto_url(), user.getNick(), "@" + user.getUid(), shareContent, new LotteryShareView.ShareCallback() {
                @Override
                public void onShare() {
                    String path = shareView.saveToGallery();
                    presenter.queryStage(path);
                }
            });
        }

    }

    /**
     * Types 1 and 2 get the same small icon sizes and margins, type 3 uses the larger size, and
     * any other value keeps whatever parameters the images already had.
     */
    private void applyPrizeLayout(int prizeType) {
        RelativeLayout.LayoutParams bottomParams = (LayoutParams) bottomImage.getLayoutParams();
        RelativeLayout.LayoutParams flyParams = (LayoutParams) flyImage.getLayoutParams();
        switch (prizeType) {
            case 1://钻石
                bottomParams.width = bottomWidth;
                bottomParams.height = bottomHeight;
                bottomParams.topMargin = AppUtils.dpToPx(App.getContext(), 2f);
                flyParams.width = flyWidth;
                flyParams.height = flyHeight;
                flyParams.topMargin = AppUtils.dpToPx(App.getContext(), 98.5f);
                flyParams.rightMargin = AppUtils.dpToPx(App.getContext(), 17.75f);
                break;
            case 2://大圣积分
                bottomParams.width = bottomWidth;
                bottomParams.height = bottomHeight;
                bottomParams.topMargin = AppUtils.dpToPx(App.getContext(), 2f);
                flyParams.width = flyWidth;
                flyParams.height = flyHeight;
                flyParams.topMargin = AppUtils.dpToPx(App.getContext(), 98.5f);
                flyParams.rightMargin = AppUtils.dpToPx(App.getContext(), 17.75f);
                break;
            case 3://无价奖
                bottomParams.width = bigFlyWidth;
                bottomParams.height = bigFlyHeight;
                bottomParams.topMargin = AppUtils.dpToPx(App.getContext(), 0f);
                flyParams.width = bigFlyWidth;
                flyParams.height = bigFlyHeight;
                flyParams.topMargin = AppUtils.dpToPx(App.getContext(), 87.5f);
                flyParams.rightMargin = AppUtils.dpToPx(App.getContext(), 13.55f);
                break;
            default:
                break;
        }

        // The parameter objects are set back so that the new sizes and margins are applied to the
        // views.
        bottomImage.setLayoutParams(bottomParams);
        flyImage.setLayoutParams(flyParams);
    }

    public void setPrizeType(String prizeType, String value) {
        if (!TextUtils.isEmpty(prizeType)) {
            // A non-numeric, non-empty string makes Integer.valueOf throw NumberFormatException.
            // Any number other than 1 or 2 gets the type 3 look, including its texts and monkey
            // images.
            int type = Integer.valueOf(prizeType);
            switch (type) {
                case 1:
                    this.bgImage.setBackgroundResource(R.drawable.lottery_diamond_bg);
                    this.usedLabel.setText("消耗");
                    this.usedMoneyView.setText(value);
                    this.stateView.setText("钻石");
                    this.bottomImage.setImageResource(R.drawable.lottery_diamond);
                    flyImage.setImageResource(R.drawable.lottery_fly_diamond);
                    break;
                case 2:
                    this.bgImage.setBackgroundResource(R.drawable.lottery_coins_bg);
                    this.usedLabel.setText("消耗");
                    this.usedMoneyView.setText(value);
                    this.stateView.setText("大圣积分");
                    this.bottomImage.setImageResource(R.drawable.lottery_coins);
                    flyImage.setImageResource(R.drawable.lottery_fly_coins);
                    break;
                case 3:
                    this.bgImage.setBackgroundResource(R.drawable.lottery_noprice_bg);
                    this.usedLabel.setText("0");
                    this.usedMoneyView.setText("消耗");
                    this.stateView.setText("参与");
                    this.bottomImage.setImageResource(R.drawable.lottery_monkey);
                    flyImage.setImageResource(R.drawable.lottery_monkey);
                    break;
                default:
                    this.bgImage.setBackgroundResource(R.drawable.lottery_noprice_bg);
                    this.usedLabel.setText("0");
                    this.usedMoneyView.setText("消耗");
                    this.stateView.setText("参与");
                    this.bottomImage.setImageResource(R.drawable.lottery_monkey);
                    flyImage.setImageResource(R.drawable.lottery_monkey);
                    break;
            }
            // Runs with the raw number, so an unknown type keeps the previous icon layout while
            // showing the type 3 images.
            applyPrizeLayout(type);
        }
    }

    /**
     * @param stage 1：开始抽奖，2：等待抽奖，3：抽奖中（开始倒计时），4：抽奖结束
     */
    public void setStage(String stage) {
        // Stage arrives as a string; null or any value other than "1" to "4" changes nothing.
        if ("1".equals(stage)) { //开始抽奖
            showIfAllowed();
            rightButton.setText("点击抽奖");
        } else if ("2".equals(stage)) { //结束抽奖
            // Stage "2" hides the join controls and shows the waiting text on both labels.
            // onJoinResult also reaches this branch after a successful join.
            joinButton.setVisibility(GONE);
            usedLayout.setVisibility(GONE);
            stateView.setText("等待抽奖");
            rightButton.setText("等待抽奖");
        } else if ("3".equals(stage)) { //抽奖中
            joinButton.setVisibility(GONE);
            usedLayout.setVisibility(GONE);
            startCountdown();
        } else if ("4".equals(stage)) { //抽奖结束
            // Stage "4" stops the presenter's refresh and clears the joined flag, then hideAll
            // cancels any countdown and resets the panel.
            presenter.cancelRefresh();
            LotteryManager.getInstance().setJoined(false);
            hideAll();
        }
    }

    public void setIsPlay(String isPlay) {
        if (!TextUtils.isEmpty(isPlay)) {
            // "1" shows the panel (unless it is forced hidden) and "0" hides only the join
            // controls; other values are ignored.
            if ("1".equals(isPlay)) { //参与资格
                showIfAllowed();
            } else if ("0".equals(isPlay)) {
                joinButton.setVisibility(GONE);
                usedLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * The content is kept for sharing. With an empty URL the header keeps the default image set by
     * resetView.
     */
    public void setEndInfo(String headerUrl, String name, String uid, String content, int anchorId) {
        this.shareContent = content;
        endHeaderImage.setTag(null);
        if (!TextUtils.isEmpty(headerUrl)) {
            endHeaderImage.setImageUriStr(headerUrl);
        }
        // Concatenating with an empty string turns a null into the text "null" instead of
        // throwing.
        endNameView.setText("" + name);
        endUidView.setText("" + uid);
        endContentView.setText("" + content);
        // The share button appears only when the logged-in uid equals anchorId. With no logged-in
        // user its visibility is left as it was, which is GONE after resetView.
        MKUser user = LoginManager.getInstance();
        if (user != null) {
            if (user.getUid() == anchorId) {
                this.shareButton.setVisibility(View.VISIBLE);
            } else {
                this.shareButton.setVisibility(View.GONE);
            }
        }
    }

    public void hideJoinViews() {
        joinButton.setVisibility(GONE);
        usedLayout.setVisibility(GONE);
    }

    /**
     * 显示中奖结果
     */
    public void showResult() {
        // Called from the countdown's onFinish, so the finished timer is only dropped, not
        // cancelled, and the dot frame restarts for the next round.
        textFrame = 0;
        countDownTimer = null;
        stateView.setText("中奖结果");
        rightButton.setText("中奖结果");
        animateEndLayout(true);
    }

    /**
     * Any earlier ticker is cancelled first so two countdowns never write the labels at once. Then
     * 5000 ms with 1000 ms steps gives about one text change per second before showResult.
     */
    private void startCountdown() {
        stateView.setText("抽奖中...");
        rightButton.setText("抽奖中...");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountdownTicker(5 * 1000, 1000);
        countDownTimer.start();
    }

    private final class CountdownTicker extends CountDownTimer {

        private String stageText;

        public CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, with textFrame at 4 this shows loadingTexts[1], two dots, and leaves
            // textFrame at 5.
            stageText = loadingTexts[textFrame++ % 3];
            stateView.setText(stageText);
            rightButton.setText(stageText);
        }

        @Override
        public void onFinish() {
            showResult();
        }
    }

    /**
     * Stores the open state in LotteryManager and reports it to the game callback under this
     * class's simple name. Opening makes the panel visible and slides it from titleOffsetX to 0;
     * closing slides it back to titleOffsetX and leaves it visible but shifted. The right button
     * then moves the other way.
     */
    public void animateDataLayout(boolean state) {
        LotteryManager.getInstance().setShown(state);
        // The game callback may be unset, so it is fetched and checked before each call.
        if(GameDataManager.getInstance().getCallback()!=null){
            GameDataManager.getInstance().getCallback().onViewStateChanged(LotteryPlayView.class.getSimpleName(), state);
        }

        int start = 0;
        int end = 0;
        if (state) {
            dataLayout.setVisibility(VISIBLE);
            start = titleOffsetX;
            end = 0;
        } else {
            end = titleOffsetX;
            start = 0;
        }

        ObjectAnimator rightViewAnimator;
        rightViewAnimator = ObjectAnimator.ofFloat(dataLayout, "translationX", start, end);
        rightViewAnimator.setDuration(animDuration);
        rightViewAnimator.start();
        animateTitle(!state);
    }

    /**
     * True slides the right button from rightOffsetX back to 0, and false pushes it out to
     * rightOffsetX. animateDataLayout passes the inverse of its own state.
     */
    private void animateTitle(boolean state) {
        int start;
        int end;
        if (state) {
            start = rightOffsetX;
            end = 0;
        } else {
            end = rightOffsetX;
            start = 0;
        }
        ObjectAnimator titleViewAnimator;
        titleViewAnimator = ObjectAnimator.ofFloat(rightButton, "translationX", start, end);
        titleViewAnimator.setDuration(animDuration);
        titleViewAnimator.start();
    }

    /**
     * Opening makes the card visible before sliding it from 0 down to endOffsetY. Closing slides
     * it back to 0 and sets it GONE only once the animation ends, which is why the final state is
     * captured in the listener.
     */
    private void animateEndLayout(final boolean state) {
        int start;
        int end;
        if (state) {
            endLayout.setVisibility(VISIBLE);
            start = 0;
            end = endOffsetY;
        } else {
            end = 0;
            start = endOffsetY;
        }
        ObjectAnimator rightViewAnimator;
        rightViewAnimator = ObjectAnimator.ofFloat(endLayout, "translationY", start, end);
        rightViewAnimator.setDuration(animDuration);
        rightViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!state) {
                    endLayout.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        rightViewAnimator.start();
    }

    /**
     * The icon is shown, grows to 2.2 times its size while rising flyOffsetY in 600 ms, then
     * shrinks back to normal with a 400 ms bounce, and is hidden at the end. Its translation is
     * not reset, but each run restarts from 0.
     */
    private void playFlyAnimation() {
        flyImage.setVisibility(VISIBLE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(flyImage, "scaleY", 1f, 2.2f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(flyImage, "scaleX", 1f, 2.2f);
        ObjectAnimator rise = ObjectAnimator.ofFloat(flyImage, "TranslationY", 0f, -flyOffsetY);
        AnimatorSet growPhase = new AnimatorSet();
        growPhase.setDuration(600);
        growPhase.playTogether(scaleY, scaleX, rise);

        scaleY = ObjectAnimator.ofFloat(flyImage, "scaleY", 2.2f, 1f);
        scaleX = ObjectAnimator.ofFloat(flyImage, "scaleX", 2.2f, 1f);
        AnimatorSet bouncePhase = new AnimatorSet();
        bouncePhase.setDuration(400);
        bouncePhase.setInterpolator(new BounceInterpolator());
        bouncePhase.playTogether(scaleY, scaleX);

        AnimatorSet flyAnimation = new AnimatorSet();
        flyAnimation.playSequentially(growPhase, bouncePhase);
        flyAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flyImage.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flyAnimation.start();
    }

    private void onJoinClick() {
        LogUtils.logError("haover", "joinBtnClick eneble=" + joinButton.isEnabled());
        // Disabled at once so repeated taps cannot send a second join before onJoinResult enables
        // it again.
        joinButton.setEnabled(false);
        presenter.join();
    }

    public void onJoinResult(boolean result) {
        // Re-enabled in both cases. Success plays the fly animation and enters stage "2"; failure
        // shows the join button again.
        joinButton.setEnabled(true);
        if (result) {
            playFlyAnimation();
            setStage("2");
        } else {
            joinButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 彻底隐藏抽奖
     */
    public void hideAll() {
        // The timer is cancelled first so that a pending onFinish cannot call showResult after the
        // reset.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            textFrame = 0;
        }
        // resetView leaves the panel GONE; the next line makes it INVISIBLE, so it keeps its
        // layout space.
        resetView();
        setVisibility(INVISIBLE);
    }

    /**
     * 显示抽奖，如果开关强制隐藏则不显示
     */
    public void showIfAllowed() {
        // A true value from LotteryManager.isVisible() keeps the panel hidden; only false makes it
        // visible.
        if (LotteryManager.getInstance().isVisible()) {
            LogUtils.logError("haover", "强制隐藏");
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Only hides the panel while keeping its space; unlike hideAll, it neither resets state nor
     * stops the countdown.
     */
    public void hideView() {
        setVisibility(INVISIBLE);
    }
}
