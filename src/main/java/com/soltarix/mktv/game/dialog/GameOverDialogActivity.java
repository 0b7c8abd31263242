/*
 * Shows the end-of-match screen for a one-on-one game and drives what happens next: a rematch, a
 * new match, a melee room, sharing or closing. start puts a FightResultBean into the intent. On
 * each resume, bindFightResult reads it back and picks the win, loss or draw visuals. On a win it
 * opens the win-streak panel, and it starts server requests whose callbacks fill in progress and
 * friendship state. The right-hand CountDownButton acts as a small state machine: requestRematch,
 * handleGameMsg and resetForReplay share it through its type, its countdown and pendingGameMsg,
 * and onRightButtonClick reads that state to choose its action. EventBus links the screen to the
 * rest of the game: it is registered in initLayout and unregistered in finish, indexed events
 * arrive in onEventMainThread, and indexed events are posted when the screen closes or asks for a
 * rematch.
 */
package com.soltarix.mktv.game.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.WaveView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.game.MeleeRoomActivity;
import com.soltarix.mktv.game.model.FightResultBean;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.model.GamingUser;
import com.soltarix.mktv.game.view.CountDownButton;
import com.soltarix.mktv.game.view.WinningStreakShareView;
import com.soltarix.mktv.home2.model.GamePKResultInfo;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.live.im.model.MKCustomH5GameMsg;
import com.soltarix.mktv.question.game.view.ProgressCircleView;
import com.soltarix.mktv.usercentre.MyActivity;
import com.soltarix.mktv.usercentre.OthersActivity;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.usercentre.model.IsFriends;
import com.soltarix.mktv.view.GameReadyHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.particle.system.ParticleSystem;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏结束弹窗
 */
public class GameOverDialogActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Right-hand action button whose type holds the rematch state: 0 is ready to replay, 1 is
     * waiting for the opponent after requestRematch, and 2 is invited by the opponent in
     * handleGameMsg. onDestroy stops its countdown and nulls it, and the null checks in the
     * countdown callbacks rely on that.
     */
    private CountDownButton countDownButton;
    /**
     * The wave and the finger hint are shown only while an invitation is pending in a game whose
     * screen direction is 1. onDestroy stops and nulls both.
     */
    private WaveView waveView;
    private ImageView acceptFingerImage;

    private TextView bonusText;
    private TextView bonusSuffixText;
    private TextView experienceText;
    private TextView experienceSuffixText;
    private TextView myNameText;
    private TextView matchNameText;
    private ImageView myGenderImage;
    private ImageView matchGenderImage;
    private TextView todayCountText;
    private View placeHolderView;

    /**
     * Last game message received from the opponent, or null. onRightButtonClick accepts the
     * invitation when its state is 1 and closes the screen otherwise. resetForReplay clears it
     * when a countdown ends.
     */
    private MKCustomH5GameMsg pendingGameMsg;
    private GamingUser opponent;
    /**
     * Set only in bindFightResult when the result type is 2. From then on the right button closes
     * the screen instead of asking for a rematch.
     */
    private boolean isLeftState;//已经离开
    /**
     * Time the screen opened; finish uses it to report how long the result was shown.
     */
    private long startTime;

    /**
     * Win-streak panel and its controls, looked up in initWinStreakViews. The panel is filled only
     * by showWinStreak, on a win with a positive streak.
     */
    private ViewGroup consecutiveLayout;
    private ImageView consecutiveCloseBtn;
    private TextView consecutiveWinRatioText;
    private TextView consecutiveMeleeText;
    private TextView consecutiveWinTipsText;
    private TextView consecutiveWinNumText;
    private ImageView consecutiveMeleeBtn;
    private ImageView consecutiveWechatBtn;
    private ImageView consecutiveMomentBtn;
    private ImageView consecutiveFreeMeleeTips;

    /**
     * Taken from fightResult in bindFightResult. While it is null the mall entry stays hidden and
     * joinNextGame closes the screen instead of matching.
     */
    GameBean gameBean;
    private ViewGroup rootLayout;
    private ViewGroup contentLayout;
    private View mainBgView;
    private ImageView titleImage;
    private ImageView closeBtn;
    private ImageView marketBtn;
    private ImageView addFriendBtn;
    private ImageView anotherGameImage;
    private ImageView hasLeftImage;
    private WebpAnimView animView;
    private ImageView giveUpImage;
    private TextView scoreText;
    private TextView gameLevelText;
    private TextView gameLevelNumText;
    private ProgressCircleView levelProgressView;
    private ImageView myHeaderImage;
    private ImageView matchHeaderImage;
    private Button leftBtn;
    /**
     * Each icon drives its own particle emitter in playBonusParticles.
     */
    private int[] particleIcons = new int[]{
            R.drawable.particle_icon_0,
            R.drawable.particle_icon_1,
            R.drawable.particle_icon_2,
            R.drawable.particle_icon_3};
    /**
     * Read again from the intent on every resume. It stays null when the intent carries no result,
     * and then bindFightResult binds nothing.
     */
    FightResultBean fightResult = null;
    /**
     * Set once the user closes the win-streak panel. showWinStreak and the back key check it so
     * the panel is not shown or closed again.
     */
    private boolean winStreakClosed = false;

    /**
     * Opens the screen with the result in its extras, using the same spring-back transition that
     * finish uses when leaving.
     */
    public static void start(Activity context, FightResultBean result) {
        Intent intent = new Intent(context, GameOverDialogActivity.class);
        Bundle bundle = new Bundle();
        // bindFightResult reads the result back under the same "fight_result" key.
        bundle.putParcelable("fight_result", result);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.spring_back_enter, R.anim.spring_back_exit);
    }


    /**
     * requestWindowFeature has to come before setContentView, because Android rejects feature
     * requests once content is set. The transparent navigation bar is set only on Lollipop and
     * later, since that call does not exist below API 21. Data binding is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.dialog_game_over_new);
        initLayout();
        startTime = System.currentTimeMillis();
    }

    /**
     * Unregisters the bus before anything else, so events posted right after finish, such as index
     * 164 in onRightButtonClick, are no longer delivered to this screen. The tracked duration is
     * the current time minus startTime, and startTime is then set to 0.
     */
    @Override
    public void finish() {
        unregisterBus();
        EventTracker.trackEventWithDuration("1v1_click_result", System.currentTimeMillis() - startTime);
        startTime = 0;
        super.finish();
        overridePendingTransition(R.anim.spring_back_enter, R.anim.spring_back_exit);
    }

    /**
     * Runs on the main thread with subscriber priority 1. Index 180 closes the screen only when
     * its Integer value is 0, and index 164 always closes it. Index 163 carries an IM Message
     * whose content is a game message. State 1 (invitation) or 0 (opponent left) updates the
     * buttons through handleGameMsg, and any other state closes the screen.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
        if (180 == event.getIndex()) {
            if (((Integer)event.getValue()) == 0) {
                this.finish();
            }
        } else if (164 == event.getIndex()) {
            finish();
        } else if (163 == event.getIndex()) {
            MKCustomH5GameMsg msg = (MKCustomH5GameMsg) ((Message) event.getValue()).getContent();
            if (msg.getState() == 1 || msg.getState() == 0) {
                handleGameMsg(msg);
            } else {
                finish();
            }
        }
    }

    /**
     * Market and add-friend taps go through ZodiacUtils.isRapidClick, so a quick double tap does
     * not repeat the action. Close finishes first and then schedules the close event with
     * postCloseEvent's delay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_over_btn_close:
                finish();
                postCloseEvent();
                break;
            case R.id.game_over_right_btn:
                onRightButtonClick();
                break;
            case R.id.game_over_left_btn:
                joinNextGame();
                break;
            case R.id.game_over_btn_market:
                if (!ZodiacUtils.isRapidClick()) {
                    openMall();
                }
                break;
            case R.id.my_header_riv:
                MyActivity.start(getContext());
                break;
            case R.id.match_header_riv:
                openOpponentProfile();
                break;
            case R.id.btn_add_friend:
                // 添加好友
                if (!ZodiacUtils.isRapidClick()) {
                    addFriend();
                }
                break;
            case R.id.game_consecutive_btn_close:
                closeWinStreak();
                break;
            case R.id.game_consecutive_melee_btn:
                startMeleeFight();
                break;
            case R.id.game_consecutive_wechat_btn:
                shareResult(Wechat.NAME);
                break;
            case R.id.game_consecutive_moment_btn:
                shareResult(WechatMoments.NAME);
                break;
        }
    }

    /**
     * bindFightResult runs on every resume, not just once. Coming back from the mall or a profile
     * therefore rebinds the views and repeats the server requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindFightResult();
    }

    /**
     * Back while the win-streak panel is open only closes that panel and consumes the key.
     * Otherwise back schedules the close event and then falls through to the default handling;
     * other keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (consecutiveLayout != null && consecutiveLayout.getVisibility() == View.VISIBLE && !winStreakClosed) {
                closeWinStreak();
                return true;
            } else {
                postCloseEvent();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Stops the wave, the finger animation and the countdown, then nulls those fields. The null
     * checks in updateAcceptCountdown, resetForReplay, hideInviteState and playBonusParticles then
     * skip them if a callback arrives late.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waveView != null) {
            waveView.stop();
            waveView = null;
        }
        if (acceptFingerImage != null) {
            acceptFingerImage.clearAnimation();
            acceptFingerImage = null;
        }
        if (countDownButton != null) {
            countDownButton.stopCountDown();
            countDownButton = null;
        }
    }

    /**
     * Finds every view, fills in the current user's side, and wires the clicks and the countdown
     * listener. It then registers for bus events and prepares the wave and the win-streak panel.
     * The add-friend button starts hidden, and only checkFriendship can show it.
     */
    private void initLayout() {
        rootLayout = (ViewGroup) ViewUtils.findById(this, R.id.dialog_game_over_root_ly);
        contentLayout = (ViewGroup) ViewUtils.findById(this, R.id.dialog_game_over_content_ly);
        mainBgView = ViewUtils.findById(this, R.id.game_over_main_bg_iv);
        titleImage = (ImageView) ViewUtils.findById(this, R.id.game_over_title_tv);
        marketBtn = (ImageView) ViewUtils.findById(this, R.id.game_over_btn_market);
        closeBtn = (ImageView) ViewUtils.findById(this, R.id.game_over_btn_close);
        addFriendBtn = (ImageView) ViewUtils.findById(this, R.id.btn_add_friend);
        addFriendBtn.setVisibility(View.GONE);
        anotherGameImage = (ImageView) ViewUtils.findById(this, R.id.game_over_another_game_img);
        hasLeftImage = (ImageView) ViewUtils.findById(this, R.id.game_over_has_left_img);
        animView = (WebpAnimView) ViewUtils.findById(this, R.id.game_over_anim);
        giveUpImage = (ImageView) ViewUtils.findById(this, R.id.img_give_up);
        scoreText = (TextView) ViewUtils.findById(this, R.id.game_over_score_tv);
        gameLevelText = (TextView) ViewUtils.findById(this, R.id.game_over_game_level_tv);
        gameLevelNumText = (TextView) ViewUtils.findById(this, R.id.game_over_game_level_tv1);
        levelProgressView = (ProgressCircleView) ViewUtils.findById(this, R.id.game_over_level_bar);

        myHeaderImage = (ImageView) ViewUtils.findById(this, R.id.my_header_riv);
        matchHeaderImage = (ImageView) ViewUtils.findById(this, R.id.match_header_riv);
        leftBtn = (Button) ViewUtils.findById(this, R.id.game_over_left_btn);
        countDownButton = (CountDownButton) ViewUtils.findById(this, R.id.game_over_right_btn);
        waveView = (WaveView) ViewUtils.findById(this, R.id.view_accept_wave);
        acceptFingerImage = (ImageView) ViewUtils.findById(this, R.id.img_accept_finger);

        bonusText = (TextView) ViewUtils.findById(this, R.id.game_over_bonus_tv);
        bonusSuffixText = (TextView) ViewUtils.findById(this, R.id.game_over_bonus_suffix_tv);
        experienceText = (TextView) ViewUtils.findById(this, R.id.game_over_experience_tv);
        experienceSuffixText = (TextView) ViewUtils.findById(this, R.id.game_over_experience_suffix_tv);
        myNameText = (TextView) ViewUtils.findById(this, R.id.my_name_tv);
        matchNameText = (TextView) ViewUtils.findById(this, R.id.match_name_tv);
        myGenderImage = (ImageView) ViewUtils.findById(this, R.id.my_gender_img);
        matchGenderImage = (ImageView) ViewUtils.findById(this, R.id.match_gender_img);
        todayCountText = (TextView) ViewUtils.findById(this, R.id.textView18);
        placeHolderView = ViewUtils.findById(this, R.id.place_holder);

        // With no logged-in user, the user's own side keeps its layout defaults. Sex 1 shows the
        // male icon and any other value shows the female icon.
        MKUser user = LoginManager.getCurrentUser();
        if (user != null) {
            ImageUtils.loadImage(getContext(), user.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, myHeaderImage);
            myNameText.setText(user.getNick());
            if (user.getSex() == 1) {
                myGenderImage.setImageResource(R.drawable.common_gender_male);
            } else {
                myGenderImage.setImageResource(R.drawable.common_gender_female);
            }
        }
        leftBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        marketBtn.setOnClickListener(this);
        addFriendBtn.setOnClickListener(this);
        countDownButton.setOnClickListener(this);
        myHeaderImage.setOnClickListener(this);
        matchHeaderImage.setOnClickListener(this);
        // The right button starts selected. bindFightResult and handleGameMsg unselect it when the
        // opponent has left.
        countDownButton.setSelected(true);
        // Each tick rewrites the button text with the seconds left. When the countdown ends, the
        // button returns to the plain replay state.
        countDownButton.setCountDownListener(new CountDownButton.CountDownListener() {
            @Override
            public void onTick(int leftSeconds) {
                updateAcceptCountdown(leftSeconds);
            }

            @Override
            public void onFinish() {
                resetForReplay();
            }
        });
        // Paired with unregisterBus in finish.
        registerBus();
        waveView.setStyle(Paint.Style.FILL_AND_STROKE);
        waveView.setSpeed(400);
        waveView.setColor(Color.parseColor("#80ffffff"));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        initWinStreakViews();
    }

    private void initWinStreakViews() {
        consecutiveLayout = (ViewGroup) findView(R.id.game_over_consecutive_layout);
        consecutiveCloseBtn = (ImageView) findView(R.id.game_consecutive_btn_close);
        consecutiveMeleeBtn = (ImageView) findView(R.id.game_consecutive_melee_btn);
        consecutiveWechatBtn = (ImageView) findView(R.id.game_consecutive_wechat_btn);
        consecutiveMomentBtn = (ImageView) findView(R.id.game_consecutive_moment_btn);
        consecutiveWinRatioText = (TextView) findView(R.id.game_consecutive_win_ratio_text);
        consecutiveMeleeText = (TextView) findView(R.id.game_consecutive_melee_text);
        consecutiveWinTipsText = (TextView) findView(R.id.game_consecutive_layout_win_tips);
        consecutiveWinNumText = (TextView) findView(R.id.game_consecutive_txt_num);
        consecutiveFreeMeleeTips = (ImageView) findView(R.id.game_consecutive_free_melee_tips);

        consecutiveMeleeBtn.setOnClickListener(this);
        consecutiveCloseBtn.setOnClickListener(this);
        consecutiveWechatBtn.setOnClickListener(this);
        consecutiveMomentBtn.setOnClickListener(this);

        consecutiveMeleeBtn.setImageDrawable(DrawableUtils.createPressableDrawable(App.getContext(), R.drawable.game_over_melee_icon));
        consecutiveWechatBtn.setImageDrawable(DrawableUtils.createPressableDrawable(App.getContext(), R.drawable.game_over_share_wechat_icon));
        consecutiveMomentBtn.setImageDrawable(DrawableUtils.createPressableDrawable(App.getContext(), R.drawable.game_over_share_moment_icon));
    }

    /**
     * Reads the result and starts the progress request. It then binds the title, background,
     * animation and score by outcome, followed by the rewards, the opponent, the button states for
     * a departed opponent and the mall entry.
     */
    private void bindFightResult() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            fightResult = getIntent().getExtras().getParcelable("fight_result");
        }
        if (fightResult != null) {
            fetchPkResult(fightResult.getGameId());

            // 数据绑定
            gameBean = fightResult.getGameBean();

            // The 250 ms delay lets the switch below run first, so showWinStreak has already set
            // the panel's visibility by the time this runs. Particles play only on a win with the
            // panel hidden: a streak of zero, or a panel the user has already closed.
            titleImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleImage.setVisibility(View.VISIBLE);
                    if (!isFinishing() && fightResult.getResult() == FightResultBean.STATUS_WIN && consecutiveLayout.getVisibility() != View.VISIBLE) {
                        playBonusParticles();
                    }
                }
            }, 250L);

            // A result value that matches none of the three statuses leaves the background, title,
            // animation and score at their layout defaults.
            switch (fightResult.getResult()) {
                case FightResultBean.STATUS_WIN:
                    // 胜利
                    mainBgView.setBackgroundResource(R.drawable.game_over_win_bg);
                    titleImage.setImageResource(R.drawable.game_over_win_title_bg);
                    animView.setWebpAnimUri(ResourceUris.fromResource(R.drawable.game_over_anim_win));

                    // The won count comes first: won 3 and lost 1 show as 3 ：1, with a space on
                    // each side.
                    scoreText.setText(MessageFormat.format(" {0} ：{1} ", fightResult.getWon(), fightResult.getLost()));
                    // Only a win can open the win-streak panel.
                    showWinStreak();
                    break;
                case FightResultBean.STATUS_LOST:
                    //失败
                    mainBgView.setBackgroundResource(R.drawable.game_over_fail_bg);
                    titleImage.setImageResource(R.drawable.game_over_fail_title_bg);
                    animView.setWebpAnimUri(ResourceUris.fromResource(R.drawable.game_over_anim_lost));
                    scoreText.setText(MessageFormat.format(" {0} ：{1} ", fightResult.getWon(), fightResult.getLost()));
                    break;
                case FightResultBean.STATUS_DRAW:
                    //平局
                    mainBgView.setBackgroundResource(R.drawable.game_over_deuce_bg);
                    titleImage.setImageResource(R.drawable.game_over_deuce_title_bg);
                    animView.setWebpAnimUri(ResourceUris.fromResource(R.drawable.game_over_anim_draw));
                    scoreText.setText(MessageFormat.format(" {0} ：{1} ", fightResult.getWon(), fightResult.getLost()));
                    break;
            }

            // 赏金
            bonusText.setText(String.valueOf(fightResult.getAddBonus()));
            //经验
            experienceText.setText(String.valueOf(fightResult.getAddExperience()));
            //等级
            gameLevelText.setText(MessageFormat.format("{0}等级", fightResult.getGameName()));

            // Without an opponent, the name, picture, gender and friendship check are skipped and
            // opponent stays null. That makes the profile tap and the challenge message do
            // nothing.
            if (fightResult.getMatch() != null) {
                opponent = fightResult.getMatch();
                matchNameText.setText(opponent.getNick());
                // On success the listener sets a pressed-state tinted copy of the image and
                // returns true, telling Glide the target has been handled. On failure it returns
                // false, so Glide's normal failure handling runs.
                ImageUtils.loadImageWithListener(getContext(), opponent.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, matchHeaderImage, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        matchHeaderImage.setImageDrawable(DrawableUtils.tintPressedState(getContext(), resource));
                        return true;
                    }
                });
                if (opponent.getSex() == 1) {
                    matchGenderImage.setImageResource(R.drawable.common_gender_male);
                } else {
                    matchGenderImage.setImageResource(R.drawable.common_gender_female);
                }
                checkFriendship(opponent.getUid());
            }

            // Results opened from a conversation relabel the left button as back, and joinNextGame
            // then closes the screen instead of matching.
            if (fightResult.getSource() == FightResultBean.SOURCE_CONVERSATION) {
                leftBtn.setText(getText(R.string.game_over_back));
            }

            // For a departed opponent, isLeftState turns the right button into a close button, the
            // left button is selected, and the has-left image fades in.
            if (fightResult.getType() == 2) {
                // 已离开
                giveUpImage.setVisibility(View.VISIBLE);
                countDownButton.setText(getText(R.string.game_over_left));
                countDownButton.setSelected(false);
                isLeftState = true;
                leftBtn.setSelected(true);
                hasLeftImage.setImageResource(R.drawable.game_over_has_left);
                showWithFade(hasLeftImage);
            } else {
                giveUpImage.setVisibility(View.GONE);
            }

            todayCountText.setText(MessageFormat.format("今日对决{0}场", fightResult.getTotal()));

            // 是否显示商城入口
            if (gameBean != null && gameBean.getIsMall() != 0) {
                marketBtn.setVisibility(View.VISIBLE);
            } else {
                marketBtn.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Type 1 means this user asked for the rematch and shows the waiting text. Any other type
     * shows the invited text. Both are followed by the seconds left, so 12 appears as (12s).
     */
    private void updateAcceptCountdown(int leftSeconds) {
        if (countDownButton != null) {
            if (countDownButton.getType() == 1) {
                countDownButton.setText(MessageFormat.format("{0}({1}s)", getText(R.string.game_over_waiting_to_be_accepted), leftSeconds));
            } else {
                countDownButton.setText(MessageFormat.format("{0}({1}s)", getText(R.string.game_over_be_invited), leftSeconds));
            }
        }
    }

    /**
     * 重置按钮状态
     */
    private void resetForReplay() {
        // Called when a countdown ends. The button returns to type 0 with the replay text, and the
        // pending message is dropped so the next tap asks for a new rematch. Both hint images and
        // the invite visuals are hidden. Does nothing once onDestroy has nulled the button.
        if (countDownButton != null) {
            countDownButton.setText(getText(R.string.game_over_play_again));
            countDownButton.setType(0);
            pendingGameMsg = null;
            if (anotherGameImage != null) {
                anotherGameImage.clearAnimation();
                anotherGameImage.setVisibility(View.GONE);
            }
            if (hasLeftImage != null) {
                hasLeftImage.clearAnimation();
                hasLeftImage.setVisibility(View.GONE);
            }

            hideInviteState();
        }
    }

    /**
     * Posts index 161 after 500 ms when the requested orientation is landscape and after 300 ms
     * otherwise; a portrait game gets it 300 ms after the call.
     */
    private void postCloseEvent() {
        int delay = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 500 : 300;
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(161, ""));
            }
        }, delay);

    }

    /**
     * With a pending message, state 1 accepts the invitation: the screen finishes and then posts
     * index 164, which it no longer receives because finish has unregistered it. Any other state
     * just closes. Without a message, a departed opponent also closes the screen. Otherwise a
     * rematch is requested only while the button's countdown time is zero or below, so taps during
     * a countdown do nothing.
     */
    private void onRightButtonClick() {
        if (pendingGameMsg != null) {
            if (pendingGameMsg.getState() == 1) {
                finish();
                EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(164, ""));
                EventTracker.trackEvent("1V1_click_result_agree");
            } else {
                finish();
                postCloseEvent();
            }
        } else {
            if (isLeftState) {
                finish();
                postCloseEvent();
            } else {
                if (countDownButton != null && countDownButton.getCountDownTime() <= 0) {
                    requestRematch();
                    // The another-game hint replaces any has-left hint while the request waits for
                    // an answer.
                    showWithFade(anotherGameImage);
                    hasLeftImage.clearAnimation();
                    hasLeftImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 请求再次对决
     */
    private void requestRematch() {
        // Posts index 162 and switches the button to type 1 with a 30-second countdown. The
        // listener set in initLayout shows the seconds and resets the button when the countdown
        // runs out.
        EventTracker.trackEvent("1V1_click_result_onemore");
        EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(162, ""));
        countDownButton.setText(getText(R.string.game_over_waiting_to_be_accepted));
        countDownButton.setType(1);
        countDownButton.setCountDownTime(30);
        countDownButton.startCountDown();
    }

    /**
     * Does nothing when the result carried no opponent.
     */
    private void openOpponentProfile() {
        if (opponent != null) {
            int uid = opponent.getUid();
            OthersActivity.start(getContext(), uid);

        }
    }

    /**
     * Stores the message before the switch, so even a null or unknown-state message replaces
     * pendingGameMsg and changes what the right button does.
     */
    public void handleGameMsg(MKCustomH5GameMsg msg) {
        pendingGameMsg = msg;
        if (msg != null) {
            switch (msg.getState()) {
                // Invitation: the button switches to type 2, selected, with its own 30-second
                // countdown, the left button is unselected, and the invite visuals appear.
                case 1:
                    // 对方邀请
                    countDownButton.setText(getText(R.string.game_over_be_invited));
                    countDownButton.setSelected(true);
                    countDownButton.setType(2);
                    countDownButton.setCountDownTime(30);
                    countDownButton.startCountDown();
                    leftBtn.setSelected(false);
                    showInviteState();
                    break;
                // Departure: any running countdown is stopped and the button goes to type 0,
                // showing the left text unselected. The has-left image replaces the another-game
                // image, and the invite visuals are hidden.
                case 0:
                    // 对方离开
                    countDownButton.stopCountDown();
                    countDownButton.setType(0);
                    leftBtn.setSelected(true);
                    countDownButton.setText(getText(R.string.game_over_left));
                    countDownButton.setSelected(false);
                    hasLeftImage.setImageResource(R.drawable.game_over_has_left);
                    showWithFade(hasLeftImage);
                    anotherGameImage.clearAnimation();
                    anotherGameImage.setVisibility(View.GONE);
                    hideInviteState();
                    break;
            }
        }
    }

    /**
     * Overwrites the bonus and experience set from the fight result with the server's current
     * values and adds the totals in the suffix texts; 120 and 500 show as 120 and /500). Level
     * progress is current over current plus the experience still needed, using integer division
     * that rounds down. So 30 and 70 give 3000/100 = 30, and 45 and 15 give 4500/60 = 75.
     */
    private void bindPkResult(GamePKResultInfo data) {
        if (data != null) {
            int bonusCurrent = data.getGoldCoin().getCurrent();
            int bonusTotal = data.getGoldCoin().getTotal();
            bonusText.setText(String.valueOf(bonusCurrent));
            bonusSuffixText.setText(MessageFormat.format("/{0})", bonusTotal));

            int expCurrent = data.getUserExp().getCurrent();
            int expTotal = data.getUserExp().getTotal();
            experienceText.setText(String.valueOf(expCurrent));
            experienceSuffixText.setText(MessageFormat.format("/{0})", expTotal));

            int levelExpCur = data.getGameLevel().getCurrent();
            int levelExpTotal = data.getGameLevel().getUpExp() + levelExpCur;
            int level = data.getGameLevel().getLevel();
            gameLevelNumText.setText(MessageFormat.format("Lv.{0}", level));
            levelProgressView.setProgress(levelExpCur * 100 / levelExpTotal);

        }
    }

    private void showWinStreak() {
        // winStreakClosed stops the panel from reappearing when bindFightResult runs again on a
        // later resume after the user has dismissed it.
        if (fightResult != null && !winStreakClosed) {
            // A streak of 0 or less hides the panel. Otherwise the ratio text is looked up by
            // streak count, the win text is shown in quotes, and the count is followed by the
            // streak label. The free-melee tip shows only when isFirst is positive.
            if (fightResult.getConsecutiveWins() > 0) {
                EventTracker.trackEvent("1V1_winstreak_pop");
                String winRatioText = WinningStreakShareView.winRatios.get(fightResult.getConsecutiveWins());
                consecutiveWinRatioText.setText(winRatioText);
                consecutiveLayout.setVisibility(View.VISIBLE);
                consecutiveWinTipsText.setText(MessageFormat.format("\"{0}\"", fightResult.getWinText()));
                consecutiveWinNumText.setText(MessageFormat.format("{0}{1}", fightResult.getConsecutiveWins(), getResources().getString(R.string.game_consecutive_win)));
                if (fightResult.getIsFirst() > 0) {
                    consecutiveFreeMeleeTips.setVisibility(View.VISIBLE);
                } else {
                    consecutiveFreeMeleeTips.setVisibility(View.GONE);
                }
            } else {
                consecutiveLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skipped for a game id of 0 or less. The result is bound only when code is 0 and data is
     * present; other successful responses are ignored. A failure toasts its message when it has
     * one.
     */
    private void fetchPkResult(int gameId) {
        if (gameId > 0) {
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.pkUserGameInfo)
                    .addParam("game_id", gameId)
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<GamePKResultInfo>>() {
                        @Override
                        public void onSuccess(ResultData<GamePKResultInfo> result, String rawData, int code) {
                            if (result != null && result.getData() != null && result.getCode() == 0) {
                                bindPkResult(result.getData());
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            if (!TextUtils.isEmpty(message))
                                ToastUtils.showMessage(message);
                        }
                    });
        }
    }

    /**
     * Shows the add-friend button only when the server reports isFriends as 0; any other value
     * hides it. The isFinishing and null checks cover a response that arrives after the screen has
     * closed.
     */
    private void checkFriendship(int opponentUid) {
        if (opponentUid > 0) {
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.userFriendsIsFriends)
                    .addParam("f_uid", opponentUid)
                    .build()
                    .post(new JsonCallback<ResultData<IsFriends>>() {
                        @Override
                        public void onSuccess(ResultData<IsFriends> result, String rawData, int code) {
                            if (!isFinishing() && addFriendBtn != null && result != null && result.getData() != null && result.getCode() == 0) {
                                if (result.getData().getIsFriends() == 0) {
                                    addFriendBtn.setVisibility(View.VISIBLE);
                                } else {
                                    addFriendBtn.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            if (!TextUtils.isEmpty(message))
                                ToastUtils.showMessage(message);
                        }
                    });
        }
    }

    /**
     * Every emitter is attached to rootLayout and emits from placeHolderView with the same scale,
     * alpha, angle, rotation and fade settings; only the icon differs.
     */
    private void playBonusParticles() {
        if (particleIcons != null) {
            for (int icon : particleIcons) {
                Bitmap bitmap = DrawableUtils.decodeBitmap(getContext(), icon);
                Drawable drawable = DrawableUtils.toBitmapDrawable(getContext(), bitmap);
                // One emitter is created per icon, so four emitters share rootLayout.
                ParticleSystem particleSystem = new ParticleSystem(rootLayout, 100, drawable, 2000);
                particleSystem.setScaleRange(0.7f, 1.3f);//设置粒子缩放范围
                particleSystem.setAlphaRange(0.1f, 1f);//设置粒子透明度范围
                particleSystem.setAngleRange(90, 180);//设置粒子初始角度范围
                particleSystem.setRotationRange(0, 360);//设置粒子旋转角度范围
                particleSystem.setFadeOut(200, new AccelerateInterpolator());//设置淡出动画时间
                particleSystem.emit(placeHolderView, 200);//从占位视图处发射粒子
            }
            // bringToFront moves contentLayout and then the finger hint to the end of their
            // parents' child lists, so each is drawn above its siblings.
            contentLayout.bringToFront();
            if (acceptFingerImage != null) {
                acceptFingerImage.bringToFront();
            }
        }
    }

    /**
     * Any successful response hides the button so it cannot be tapped again. Code 0 confirms the
     * request was sent; any other code shows the server message when there is one.
     */
    private void addFriend() {
        new ApiClient.RequestBuilder()
                .addParam("f_uid", opponent.getUid())
                .setUrl(ApiUrls.userFriendsAdd)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> result, String rawData, int code) {
                        if (!isFinishing()) {
                            if (addFriendBtn != null) {
                                addFriendBtn.setVisibility(View.GONE);
                            }
                            if (result.getCode() == 0) {
                                ToastUtils.showMessage("已发送好友请求，等待好友验证");
                            } else if (!TextUtils.isEmpty(result.getMessage())) {
                                ToastUtils.showMessage(result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.showMessage(message);
                    }
                });
    }

    /**
     * Opens the game's mall page in the HTML5 game screen, and only when the game has a non-empty
     * mall URL.
     */
    private void openMall() {
        if (gameBean != null && !TextUtils.isEmpty(gameBean.getMallUrl())) {
            startActivity(GameReadyHtml5Activity.createIntent(getContext(), gameBean.getMallUrl(), gameBean));
        }
    }

    /**
     * 直接开始匹配,或者关闭弹窗返回
     */
    private void joinNextGame() {
        // Asks the server for a new match in the same game. A successful answer with code 0
        // continues in enterMatch; otherwise the server message is toasted. Conversation results
        // or a missing game close the screen instead.
        if (fightResult.getSource() != FightResultBean.SOURCE_CONVERSATION && gameBean != null) {
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.gameboxMatchingDmAddr)
                    .addParam("game_id", gameBean.getId())
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<JoinGameInfo>>() {
                        @Override
                        public void onSuccess(ResultData<JoinGameInfo> result, String rawData, int code) {
                            if (result != null && result.getData() != null && result.getData() != null && result.getCode() == 0) {
                                enterMatch(result.getData());
                            } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                ToastUtils.showMessage(result.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            if (!TextUtils.isEmpty(message))
                                ToastUtils.showMessage(message);
                        }
                    });
        } else {
            finish();
            postCloseEvent();
        }
    }

    /**
     * Acts only when the server's game id equals this game's id. The opponent is sent a challenge
     * message before the match screen opens and this screen finishes.
     */
    private void enterMatch(JoinGameInfo info) {
        if (info != null && gameBean != null) {
            if (info.getGameId() == gameBean.getId()) {
                sendChallengeMessage();
                MatchActivity.startWithoutTransition(this, info);
                finish();
            }
        }
    }

    /**
     * fillAfter keeps the view at the animation's end state, so callers clear the animation before
     * hiding the view again.
     */
    private void showWithFade(View view) {
        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.game_over_tips_trans_alpha);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * The wave and finger hint appear only when the game's screen direction is 1. The has-left
     * image view is reused here to show the invitation image.
     */
    private void showInviteState() {
        if (waveView != null) {
            if (fightResult.getGameBean().getScreenDirection() == 1) {
                waveView.setVisibility(View.VISIBLE);
                waveView.start();
            }
        }
        if (acceptFingerImage != null) {
            if (fightResult.getGameBean().getScreenDirection() == 1) {
                acceptFingerImage.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.game_over_accept_invite_scale);
                acceptFingerImage.startAnimation(anim);
            }
        }
        hasLeftImage.setImageResource(R.drawable.game_over_invite_another_game);
        showWithFade(hasLeftImage);

    }

    /**
     * Leaves hasLeftImage alone; callers that need it hidden clear it themselves.
     */
    private void hideInviteState() {
        if (waveView != null) {
            waveView.setVisibility(View.GONE);
            waveView.stop();
        }
        if (acceptFingerImage != null) {
            acceptFingerImage.setVisibility(View.GONE);
            acceptFingerImage.clearAnimation();
        }
    }

    /**
     * Sends a private message to the opponent's uid carrying a game message for this game id. No
     * send callback is passed, so the outcome is not observed here. Skipped when there is no
     * opponent.
     */
    private void sendChallengeMessage() {
        if (opponent != null) {
            MKCustomH5GameMsg msg = MKCustomH5GameMsg.obtain(gameBean.getId() + "", "", "", 0);
            Message message = Message.obtain(opponent.getUid() + "", Conversation.ConversationType.PRIVATE, msg);
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        }
    }

    /**
     * winStreakClosed is set before the exit animation runs, so the back key and later resumes
     * treat the panel as closed at once. fillAfter holds the panel at the animation's end until
     * onAnimationEnd clears the animation and hides the panel.
     */
    private void closeWinStreak() {
        if (consecutiveLayout != null) {
            EventTracker.trackEvent("1V1_winstreak_click_close");
            consecutiveLayout.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.spring_back_exit);
            anim.setFillAfter(true);
            winStreakClosed = true;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isFinishing()) {
                        consecutiveLayout.clearAnimation();
                        consecutiveLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            consecutiveLayout.startAnimation(anim);
        }
    }

    /**
     * Renders the streak result into a share view. Once its bitmap is ready, the view is saved to
     * the gallery and that file path is shared to the chosen WeChat target with empty title, text
     * and URL.
     */
    private void shareResult(final String platform) {
        LogUtils.logInfo(activityName, "sharePlatform shareImage platform=" + platform);
        EventTracker.trackEvent("1V1_winstreak_click_share");
        final WinningStreakShareView shareView = new WinningStreakShareView(context);
        shareView.showResult(fightResult, new ImageUtils.ImageCallbacks.ShareImageCallback() {
            @Override
            public void onBitmapReady(Bitmap bmp) {
                String shareFilePath;
                shareFilePath = shareView.saveToGallery();
                LogUtils.logInfo(activityName, "sharePlatform 22222 platform=" + platform + " shareFilePath=" + shareFilePath);
                ShareUtils.shareLocalImage(new ShareDataBean.Builder()
                        .setPlatform(platform)
                        .setTittle("")
                        .setText("")
                        .setImagePath(shareFilePath)
                        .setUrl("").build());
            }
        });
    }

    /**
     * Runs only with a result and a fee of 0 or more. It posts the game id, fight_type 2 and the
     * fee; on code 0 it continues in startMeleeRoom, and otherwise it toasts the server message.
     */
    private void startMeleeFight() {
        if (fightResult != null && fightResult.getFee() >= 0) {
            EventTracker.trackEvent("1V1_winstreak_click_fight");
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.gameboxMatchingStartMelee)
                    .addParam("game_id", fightResult.getGameId())
                    .addParam("fight_type", 2)
                    .addParam("fee", fightResult.getFee())
                    .build()
                    .post(new JsonCallback<ResultData<JoinGameInfo>>() {
                        @Override
                        public void onSuccess(ResultData<JoinGameInfo> result, String rawData, int code) {
                            if (result != null && result.getData() != null && result.getData() != null && result.getCode() == 0) {
                                startMeleeRoom(result.getData());
                            } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                ToastUtils.showMessage(result.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            if (!TextUtils.isEmpty(message))
                                ToastUtils.showMessage(message);
                        }
                    });
        }
    }

    /**
     * Finishes this screen first. Then, after the same 500 or 300 ms delay as postCloseEvent, it
     * posts index 161 and opens the melee room with this result's fee and isFirst. Skipped when
     * the screen is already finishing.
     */
    private void startMeleeRoom(final JoinGameInfo info) {
        if (!isFinishing()) {
            finish();
            int delay = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 500 : 300;
            App.postDelay(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(161, ""));
                    MeleeRoomActivity.startWithFree(getContext(), info, 1, fightResult.getFee(), 1, fightResult.getIsFirst());
                }
            }, delay);
        }
    }
}
