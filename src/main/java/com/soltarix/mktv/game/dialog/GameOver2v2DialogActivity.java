/*
 * Shows the result of a two-versus-two match as a full-screen activity that is launched with a
 * GameResultMsg parcel, and runs the rematch handshake from there. On resume it reads the parcel
 * once and wraps it in a GameMessageDelegate. It picks the background, title and animation from
 * the result code, and 250 ms later adds one GameOver2v2Item per ranked player. Game messages
 * arrive over the EventBus, pass through the delegate first, and then update the right-hand
 * CountDownButton and the rank rows. Taps on the right button read the delegate's ready flags to
 * choose between inviting and accepting, and finish is overridden to unregister from the bus and
 * report the exit.
 */
package com.soltarix.mktv.game.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.soltarix.mktv.common.view.WaveView;
import com.soltarix.mktv.gameop.GameOpReporter;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.game.h5.GameJoiner;
import com.soltarix.mktv.game.h5.GameMessageDelegate;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.model.GameResultMsg;
import com.soltarix.mktv.game.model.GamingUser;
import com.soltarix.mktv.game.view.CountDownButton;
import com.soltarix.mktv.game.view.GameOver2v2Item;
import com.soltarix.mktv.home2.model.GamePKResultInfo;
import com.soltarix.mktv.live.im.model.MKCustomH5GameMsg;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.GameReadyHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;

import io.rong.imlib.model.Message;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, so one switch in onClick routes the close, rules, market, left
 * and right buttons.
 */
public class GameOver2v2DialogActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Holds one row per entry of resultMsg.getRank(), in the same order, so a rank index found for
     * a sender also indexes this list. It stays null until the delayed post runs with a non-empty
     * rank.
     */
    private ArrayList<GameOver2v2Item> rankItems;
    private ViewGroup rootLayout;
    private ViewGroup contentLayout;
    private View mainBgView;
    private ImageView titleView;
    private ImageView marketButton;
    private Button leftButton;
    private CountDownButton rightButton;
    private ImageView fingerView;
    private WaveView waveView;
    private View placeHolderView;
    private WebpAnimView animView;
    private LinearLayout mainLayout;
    /**
     * Created once in bindGameResult. Its ready flags decide both what a right-button tap does and
     * which waiting text is shown.
     */
    private GameMessageDelegate roomManager;
    private GameBean gameBean;
    private long startTime;
    /**
     * Content of the last game message received; resetRightButton clears it when the countdown
     * ends.
     */
    private MKCustomH5GameMsg h5GameMsg;
    MKUser currentUser;
    private GamingUser mateUser;
    /**
     * Set when the teammate's state-0 message arrives. From then on the right button closes the
     * screen instead of rematching.
     */
    private boolean mateLeft;
    /**
     * Filled asynchronously by loadHelpUrl; until then openHelp does nothing.
     */
    private String helpUrl;

    /**
     * showParticles builds one emitter per entry, so these four icons give four emitters.
     */
    private int[] particleIcons = new int[]{R.drawable.particle_icon_0, R.drawable.particle_icon_1, R.drawable.particle_icon_2, R.drawable.particle_icon_3};

    /**
     * Stores the result under the key "fight_result", which is the key bindGameResult reads back.
     * It uses the same spring-back animations that finish applies.
     */
    public static void start(Activity activity, GameResultMsg resultMsg) {
        Intent intent = new Intent(activity, GameOver2v2DialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("fight_result", resultMsg);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.spring_back_enter, R.anim.spring_back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView, which runs a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setNavigationBarColor exists only from API 21, hence the version guard; a colour of 0
        // makes the bar fully transparent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(0);
        }
        setContentView(R.layout.dialog_game_over_2v2);
        // Only the views are bound here; the result data is bound later, in onResume.
        initLayout();
        startTime = System.currentTimeMillis();
        // Registers for the indexed events handled by onEventMainThread; finish unregisters.
        registerBus();
        EventTracker.trackEvent("2v2_game1_result");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs until the extras have been read, so the GameMessageDelegate and rank items are
        // built only once.
        if (resultMsg == null) {
            bindGameResult();
        }
    }

    private void initLayout() {
        rootLayout = (ViewGroup) ViewUtils.findView(this, R.id.dialog_game_over_root_ly);
        contentLayout = (ViewGroup) ViewUtils.findView(this, R.id.dialog_game_over_content_ly);
        mainBgView = ViewUtils.findView(this, R.id.game_over_main_bg_iv);
        titleView = (ImageView) ViewUtils.findView(this, R.id.game_over_title_tv);
        marketButton = (ImageView) ViewUtils.findView(this, R.id.game_over_btn_market);
        leftButton = (Button) ViewUtils.findView(this, R.id.game_over_left_btn);
        rightButton = (CountDownButton) ViewUtils.findView(this, R.id.game_over_right_btn);
        fingerView = (ImageView) ViewUtils.findView(this, R.id.img_accept_finger);
        waveView = (WaveView) ViewUtils.findView(this, R.id.view_accept_wave);
        placeHolderView = ViewUtils.findView(this, R.id.place_holder);
        animView = (WebpAnimView) ViewUtils.findView(this, R.id.game_over_anim);
        mainLayout = (LinearLayout) ViewUtils.findView(this, R.id.game_over_main_ly);
        waveView.setStyle(Paint.Style.FILL_AND_STROKE);
        waveView.setSpeed(400);
        waveView.setColor(Color.parseColor("#80ffffff"));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());


        findViewById(R.id.game_over_btn_close).setOnClickListener(this);
        findViewById(R.id.game_over_game_rules).setOnClickListener(this);
        marketButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Starts selected so the button shows its highlighted play-again state before any
        // countdown has run.
        rightButton.setSelected(true);
        // When a countdown ends the button returns to play-again, and each tick rewrites the
        // waiting text with the seconds left.
        rightButton.setCountDownListener(new CountDownButton.CountDownListener() {
            @Override
            public void onFinish() {
                resetRightButton();
            }

            @Override
            public void onTick(int remain) {
                updateCountDown(remain);
            }
        });
    }

    //获取Extra数据
    private GameResultMsg resultMsg = null;

    /**
     * If the extra is missing nothing is bound and resultMsg stays null, so the next onResume
     * tries again. A result code other than 1, 2 or 3 leaves the layout's default visuals in
     * place.
     */
    private void bindGameResult() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            resultMsg = getIntent().getExtras().getParcelable("fight_result");
        }
        if (resultMsg != null) {
            loadHelpUrl(resultMsg.getGame_id());
            currentUser = LoginManager.getCurrentUser();
            mateUser = resultMsg.getMateUser();
            gameBean = resultMsg.getGameBean();
            roomManager = new GameMessageDelegate(this, resultMsg);
            // The delegate is put in mode 3 before any message reaches it.
            roomManager.setGameMode(3);
            switch (resultMsg.getResult()) {
                //WIN
                case 1:
                    mainBgView.setBackgroundResource(R.drawable.game_over_win_bg_2v2);
                    titleView.setImageResource(R.drawable.game_over_win_title_bg);
                    animView.setWebpAnimUri(ResourceUris.forResource(R.drawable.game_over_anim_win));
                    break;
                //FAIL
                case 2:
                    mainBgView.setBackgroundResource(R.drawable.game_over_fail_bg_2v2);
                    titleView.setImageResource(R.drawable.game_over_fail_title_bg);
                    animView.setWebpAnimUri(ResourceUris.forResource(R.drawable.game_over_anim_lost));
                    break;
                //DRAW
                case 3:
                    mainBgView.setBackgroundResource(R.drawable.game_over_deuce_bg_2v2);
                    titleView.setImageResource(R.drawable.game_over_deuce_title_bg);
                    animView.setWebpAnimUri(ResourceUris.forResource(R.drawable.game_over_anim_draw));
                    break;
            }
            // Delays the title, particles and rank list by 250 ms. The isFinishing check stops
            // rows being added if the screen closed in the meantime.
            titleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        titleView.setVisibility(View.VISIBLE);
                        if (resultMsg.getResult() == 1)
                            showParticles();
                        List<GamingUser> rank = resultMsg.getRank();
                        if (rank != null && rank.size() > 0) {
                            int size = rank.size();
                            rankItems = new ArrayList<GameOver2v2Item>();
                            for (int i = 0; i < size; i++) {
                                // Rank positions are 1-based: the first player in the list is
                                // shown as 1, the second as 2.
                                GameOver2v2Item item = new GameOver2v2Item(getContext(), rank.get(i), i + 1, resultMsg.getResult_reason());

                                item.setGameId(resultMsg.getGame_id());
                                mainLayout.addView(item);
                                rankItems.add(item);
                            }
                        }
                        // Runs even when no rows were added, because startListAnimation returns
                        // early on an empty layout.
                        startListAnimation(mainLayout);
                    }
                }
            }, 250);
        }
    }

    /**
     * Each child plays the spring-back animation, offset from the previous child by 0.4 of the
     * animation's duration. For example, the third child (index 2) starts after 0.8 of one
     * duration.
     */
    private void startListAnimation(LinearLayout gameVoucherLv) {
        if (gameVoucherLv == null || gameVoucherLv.getChildCount() == 0) return;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.spring_back_enter);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setDelay(0.4f);
        gameVoucherLv.setLayoutAnimation(lac);
        gameVoucherLv.scheduleLayoutAnimation();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_over_btn_close:
                // Finishes first and then posts event 161 for other subscribers; by that point
                // this activity has already been unregistered from the bus.
                finish();
                postCloseEvent();
                break;
            case R.id.game_over_game_rules:
                //游戏介绍链接
                openHelp();
                break;
            case R.id.game_over_right_btn:
                //开始游戏或者等待对方确认
                onRightButtonClick();
                break;
            case R.id.game_over_left_btn:
                //退出游戏
                onLeftButtonClick();
                break;
            case R.id.game_over_btn_market:
                if (!ZodiacUtils.isRapidClick()) {
                    openMall();
                }
                break;
        }
    }

    /**
     * Receives indexed events on the main thread with priority 1, and the index picks the action.
     * 180 finishes only when its value is 0. 163 carries a game message. 185 and 168 always
     * finish. 167 tracks a friend event only when its value is a positive user id that resultMsg
     * knows.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
        if (180 == event.getIndex()) {
            // The values for indexes 180 and 167 must be Integers for these casts to succeed.
            int result = (Integer) event.getValue();
            if (result == 0) {
                finish();
            }
        } else if (163 == event.getIndex()) {
            onH5GameMessage((Message) event.getValue());
        } else if (185 == event.getIndex()) {
            finish();
        } else if (168 == event.getIndex()) {
            finish();
        } else if (167 == event.getIndex()) {
            int value = (Integer) event.getValue();
            if (value > 0 && resultMsg != null && resultMsg.getUser(value) != null) {
                EventTracker.trackEvent("2v2_game2_friend_success");
            }
        }
    }

    private void openMall() {
        // Needs both a game bean and a non-empty mall URL; otherwise the tap does nothing.
        if (gameBean != null && !TextUtils.isEmpty(gameBean.getMallUrl())) {
            startActivity(GameReadyHtml5Activity.createIntent(getContext(), gameBean.getMallUrl(), gameBean));
        }
    }

    /**
     * Only type 1, the state set by inviteMate, shows seconds, and only while bit 4 of the ready
     * flags is clear. For example, flags 0 with 25 seconds left give the waiting text followed by
     * "(25s)".
     */
    private void updateCountDown(int remain) {
        if (rightButton != null && rightButton.getType() == 1) {
            if (((roomManager.getReadyFlags() & 4) != 4)) {
                rightButton.setText(MessageFormat.format("{0}({1}s)", getText(R.string.game_over_2V2_waiting_to_be_accepted), remain));
            }
        }
    }

    /**
     * Returns the button to type 0 with the play-again text, so the next tap goes back through
     * onRightButtonClick's invite-or-accept choice.
     */
    private void resetRightButton() {
        if (rightButton != null) {
            rightButton.setText(getText(R.string.game_over_play_again));
            rightButton.setType(0);
            rightButton.setEnabled(true);
            rightButton.setSelected(true);
            h5GameMsg = null;
        }
    }

    private void postCloseEvent() {
        EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(161, ""));
    }

    /**
     * Once the teammate has left, this button only closes the screen. Otherwise flags 0 send an
     * invite, and any other value with bit 8 clear accepts. For example, flags 4 give 4 & 8 = 0
     * and accept, while flags 12 have bit 8 set and the tap does nothing. Op codes 9 and 10 are
     * reported with the game id.
     */
    private void onRightButtonClick() {
        if (mateLeft) {
            finish();
            postCloseEvent();
        } else {
            int readyFlags = roomManager.getReadyFlags();
            if (readyFlags == 0) {
                inviteMate();
                EventTracker.trackEvent("2v2_game1_again");
                GameOpReporter.reportGameOp(resultMsg.getGame_id(), 9);
            } else if ((readyFlags & 8) == 0) {
                acceptInvite();
                EventTracker.trackEvent("2v2_game1_agree");
                GameOpReporter.reportGameOp(resultMsg.getGame_id(), 10);
            }
        }
    }

    /**
     * Does nothing without a game bean. Otherwise it notifies the rank users with 0 and null,
     * closes, and opens a fresh match for the same game without a transition.
     */
    private void onLeftButtonClick() {
        if (resultMsg.getGameBean() != null) {
            if (roomManager != null)
                roomManager.notifyRankUsers(0, null);
            finish();
            MatchActivity.startWithoutTransition(this, GameJoiner.buildJoinInfo(resultMsg.getGameBean()));
        }
    }

    /**
     * Type 1 makes updateCountDown add the remaining seconds during the 30-second wait. When the
     * wait ends, resetRightButton restores play-again.
     */
    private void inviteMate() {
        rightButton.setText(getText(R.string.game_over_2V2_waiting_to_be_accepted));
        rightButton.setType(1);
        rightButton.setCountDownTime(30);
        rightButton.startCountDown();
        roomManager.requestRematch();
    }

    /**
     * Does nothing without a logged-in user. The flags are read before startMatch, so the text is
     * chosen from the state before that call: bit 4 already set gives the general waiting text,
     * otherwise the waiting-for-mate text. The button stays disabled until the countdown's end
     * re-enables it.
     */
    private void acceptInvite() {
        if (currentUser != null) {
            int readyFlags = roomManager.getReadyFlags();
            rightButton.setType(2);
            rightButton.setCountDownTime(30);
            rightButton.startCountDown();
            rightButton.setEnabled(false);
            roomManager.startMatch();
            if ((readyFlags & 4) == 4) {
                rightButton.setText(getText(R.string.game_over_2V2_waiting));
            } else {
                rightButton.setText(getText(R.string.game_over_2V2_waiting_mate));
            }
        }
    }

    private void markItemInvited(io.rong.imlib.model.Message msg) {
        if (msg != null) {
            // The sender id must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            int senderId = Integer.parseInt(msg.getSenderUserId());
            GamingUser gamingUser = resultMsg.getUser(senderId);
            if (gamingUser != null) {
                // The sender's position in the rank equals its row index. The bounds check covers
                // messages that arrive before the delayed post has built the rows.
                int index = resultMsg.getRank().indexOf(gamingUser);
                if (index > -1 && rankItems != null && index < rankItems.size()) {
                    rankItems.get(index).showInviteHint(this);
                }
            }
        }

    }

    /**
     * Uses the same sender-to-row lookup as markItemInvited, but shows the has-left hint instead.
     */
    private void markItemLeft(io.rong.imlib.model.Message msg) {
        if (msg != null) {
            int senderId = Integer.parseInt(msg.getSenderUserId());
            GamingUser gamingUser = resultMsg.getUser(senderId);
            if (gamingUser != null) {
                int index = resultMsg.getRank().indexOf(gamingUser);
                if (index > -1 && rankItems != null && index < rankItems.size()) {
                    rankItems.get(index).showHasLeftHint(this);
                }
            }
        }
    }

    /**
     * Each icon gets its own emitter, drawn into rootLayout and anchored at placeHolderView. The
     * content layout and the finger view are then brought to the front so the particles render
     * beneath them.
     */
    private void showParticles() {
        if (particleIcons != null) {
            for (int icon : particleIcons) {
                Bitmap bm = DrawableUtils.decodeBitmap(getContext(), icon);
                Drawable drawable = DrawableUtils.toBitmapDrawable(getContext(), bm);
                com.particle.system.ParticleSystem starParticles = new com.particle.system.ParticleSystem(rootLayout, 100, drawable, 2000);
                starParticles.setScaleRange(0.7f, 1.3f);
                starParticles.setAlphaRange(0.1f, 1.0f);
                starParticles.setAngleRange(90, 180);
                starParticles.setRotationRange(0, 360);
                starParticles.setFadeOut(200, new AccelerateInterpolator());
                starParticles.emit(placeHolderView, 200);
            }
            contentLayout.bringToFront();
            if (fingerView != null) {
                fingerView.bringToFront();
            }
        }
    }

    /**
     * Every message goes to the delegate first, so its ready flags are current before the switch
     * reads them. A state-0 message from anyone other than the teammate changes nothing. A state-2
     * message that carries a room id closes this screen.
     */
    public void onH5GameMessage(io.rong.imlib.model.Message msg) {
        roomManager.onGameMessage(msg);
        h5GameMsg = (MKCustomH5GameMsg) msg.getContent();
        if (msg != null) {
            switch (h5GameMsg.getState()) {
                case 0:
                    int senderId = Integer.parseInt(msg.getSenderUserId());
                    if (mateUser != null && mateUser.getUid() == senderId) {
                        // Stops the countdown and shows the mate-left text; leftButton is selected
                        // and the right button unselected.
                        mateLeft = true;
                        //对方退出
                        rightButton.stopCountDown();
                        rightButton.setType(0);
                        leftButton.setSelected(true);
                        rightButton.setText(getText(R.string.game_over_2V2_mate_left));
                        rightButton.setSelected(false);
                        markItemLeft(msg);
                    }
                    break;
                case 1:
                    //对方邀请
                    rightButton.setText(getText(R.string.game_over_2V2_be_invited));
                    rightButton.setSelected(true);
                    // Type 2 shows no seconds, because updateCountDown only acts on type 1.
                    rightButton.setType(2);
                    rightButton.setCountDownTime(30);
                    rightButton.startCountDown();
                    leftButton.setSelected(false);
                    markItemInvited(msg);
                    break;
                case 2:
                    if (TextUtils.isEmpty(h5GameMsg.getGame_roomId())) {
                        // 0xc is 12, so both bits 4 and 8 must be set. With flags 4 alone the
                        // button is left as it was.
                        if ((roomManager.getReadyFlags() & 0xc) == 12) {
                            rightButton.setText(getText(R.string.game_over_2V2_waiting));
                            rightButton.setEnabled(false);
                        }
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    private void loadHelpUrl(int gameId) {
        // Only positive game ids are requested. A response with code 0 and a non-empty help URL
        // stores that URL. A failure shows its error text as a toast when there is one and leaves
        // helpUrl unchanged.
        if (gameId > 0) {
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.pkUserGameInfo)
                    .addParam("game_id", gameId)
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<GamePKResultInfo>>() {
                        @Override
                        public void onSuccess(ResultData<GamePKResultInfo> data, String statusMsg, int statusCode) {
                            if (data != null && data.getData() != null && data.getCode() == 0) {
                                if (!TextUtils.isEmpty(data.getData().getHelpUrl())) {
                                    helpUrl = data.getData().getHelpUrl();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showMessage(errorMsg);
                            }
                        }
                    });
        }
    }

    private void openHelp() {
        // A tap before the help request has returned, or after it failed, does nothing.
        if (!TextUtils.isEmpty(helpUrl)) {
            startActivity(TreasureHtml5Activity.createUrlIntent(getContext(), "", helpUrl));
        }
    }

    /**
     * Stops the wave and the countdown, clears the finger animation, and destroys the delegate.
     * Bus unregistration happens in finish, not here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waveView != null) {
            waveView.stop();
            waveView = null;
        }
        if (fingerView != null) {
            fingerView.clearAnimation();
            fingerView = null;
        }
        if (rightButton != null) {
            rightButton.stopCountDown();
            rightButton = null;
        }
        if (roomManager != null) {
            roomManager.destroy();
        }
    }

    @Override
    public void finish() {
        // Each finish call in this class comes through here, so the bus is unregistered, the exit
        // is tracked and op code 11 is reported before the activity closes.
        unregisterBus();
        EventTracker.trackEvent("2v2_game1_ResultOut");
        GameOpReporter.reportGameOp(resultMsg.getGame_id(), 11);
        startTime = 0;
        super.finish();
        // The transition has to be set right after super.finish for the closing animation to use
        // it.
        this.overridePendingTransition(R.anim.spring_back_enter, R.anim.spring_back_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts the close event and then falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postCloseEvent();
        }
        return super.onKeyDown(keyCode, event);
    }
}
