/*
 * Runs the match-then-play screen for an H5 game: it reads a JoinGameInfo from the intent,
 * connects the shared GameSocket room client, loads the game page into a PKGameWebView, and
 * animates a matching screen while seat updates arrive. Socket callbacks are posted to the main
 * thread and dispatched by msg_id in handleSocketMessage. The seat list fills the avatars, the
 * match data is serialized to JSON and handed to the page, and showPkGameView reveals the page,
 * with jsSdkReady and jsSdkReadyPending settling whether the page's SDK or the reveal comes first.
 * A result can come from the page callback, from socket message 25, or over HTTP after a socket
 * error, and ends in a game-over dialog activity, shown later from onResume if the app was in the
 * background. Voice settings live in preferences and are mirrored to the voice engine, the
 * checkboxes and the page, while leaving the app or turning the screen off schedules a delayed
 * leave through disconnectRunnable.
 */
package com.soltarix.mktv.game;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.YouMeSdkCallBackProxy;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SocketMsgData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.WVJBWebViewClient;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.WaveView;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.game.dialog.GameOver2v2DialogActivity;
import com.soltarix.mktv.game.dialog.GameOverDialogActivity;
import com.soltarix.mktv.game.h5.BlacklistApi;
import com.soltarix.mktv.game.h5.GameJoiner;
import com.soltarix.mktv.game.h5.GameMessageBuilder;
import com.soltarix.mktv.game.h5.H5GameMessageSender;
import com.soltarix.mktv.game.model.FightResultBean;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.model.GameResultMsg;
import com.soltarix.mktv.game.model.GameRewardInfo;
import com.soltarix.mktv.game.model.GameTipsInfo;
import com.soltarix.mktv.game.model.GamingUser;
import com.soltarix.mktv.game.model.PKInfo1V1;
import com.soltarix.mktv.game.model.RoomChangeMsg;
import com.soltarix.mktv.game.view.PKLoadingView;
import com.soltarix.mktv.game.event.GameMessage;
import com.soltarix.mktv.gameop.GameOpReporter;
import com.soltarix.mktv.home2.LocalServerManager;
import com.soltarix.mktv.home2.model.GamePKRecordInfo;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.live.im.model.MKCustomH5GameMsg;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.model.IsFriends;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.PermissionUtil;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.PKGameWebView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youme.voiceengine.api;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Message;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匹配 + 游戏页面
 */
public class MatchActivity extends BaseCompatActivity implements View.OnClickListener, GameEventListener {

    private static final String TAG = MatchActivity.class.getSimpleName();

    /**
     * Set to null in onDestroy, so callbacks that can fire after teardown, such as the page
     * listeners and delayed runnables, test it before use.
     */
    protected PKGameWebView gameWebView;
    /**
     * The GameSocket singleton, attached in connectRoomClient with this activity as its listener;
     * finish nulls it, and several async callbacks treat a null value as the match being over and
     * do nothing.
     */
    private GameSocket roomClient;

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private FrameLayout myLayout1v1;
    private FrameLayout matchLayout1v1;
    private ImageView myAvatar1v1;
    private ImageView matchAvatar1v1;
    private TextView matchingTips;
    private TextView businessTips;
    private TextView timingText;
    private FrameLayout cancelLayout;
    private TextView gameNameText;
    private PKLoadingView loadingView;
    private TextView userName1;
    private TextView userName2;
    private TextView location1;
    private TextView location2;
    private WaveView waveView;
    private TextView level1;
    private TextView level2;
    private ImageView vsImage;
    private View logoLayout;

    private FrameLayout myLayout2v2;
    private FrameLayout matchLayout2v2;
    private FrameLayout myFrame2v2;
    private ImageView myAvatar2v2;
    private FrameLayout mateFrame2v2;
    private ImageView mateAvatar2v2;
    private FrameLayout match1Frame2v2;
    private ImageView match1Avatar2v2;
    private FrameLayout match2Frame2v2;
    private ImageView match2Avatar2v2;

    private WebpAnimView mateLoadingWebp;   // 队友像框
    private WebpAnimView match1LoadingWebp;  // 对手1像框
    private WebpAnimView match2LoadingWebp;  // 对手2像框

    private ImageView backButton;        // 返回
    private ImageView addFriendButton;   // 加好友
    private CheckBox speakerCheck;  // 扬声器
    private CheckBox micCheck;      // 麦克风
    private CheckBox musicCheck;    // 音乐

    // 蒙版视图
    private RelativeLayout maskView;
    private TextView noNetworkText;

    /**
     * Null while still matching; handlePkInfo sets it from socket message 6, and resetMatchState
     * and reloadGameView clear it. Whether it is null decides what cancel, back, network loss and
     * screen-off do.
     */
    PKInfo1V1 pkInfo;
    /**
     * Gson form of the match data last sent to the page; sendGameResult and fetchLastResult parse
     * it again to recover game_id, pk_id, fight_id and pk_user, so neither can do anything before
     * a match has been handled.
     */
    private String pkInfoJson;

    /**
     * When present, refreshGameInfo does not fetch room info for an empty address.
     */
    private Message gameMsg;

    private Gson gson;
    private JoinGameInfo joinInfo;
    private boolean is2v2;
    private GamingUser mateUser;
    private MKUser selfUser;
    private GamingUser selfGamingUser;
    private List<GamingUser> seatList;
    /**
     * Last seat update from socket message 3; handlePkInfo waits for it before passing match data
     * to the page, and leaveGameRoom reads its seat list in 2v2.
     */
    private RoomChangeMsg roomChangeMsg;

    // 结果
    private GameResultMsg gameResultMsg;
    /**
     * Filled by the page's onReady and onHistoryRecord callbacks; in 1v1 a server result is only
     * handled once this is non-null, and handlePkResult parses it as the base of the game-over
     * data.
     */
    private Object webResult; // js获取的游戏信息
    /**
     * Guards posting a result to the IM event bus: once set, neither handleGameResult nor
     * postResultToIm posts again for this game; finish clears it.
     */
    private JSONObject resultJson;
    /**
     * Built by handlePkResult or fetchPkRecord and nulled as soon as a dialog shows it; when the
     * dialog is skipped for being in the background it stays set for showResultOnResume.
     */
    FightResultBean fightResult;

    // 当游戏网页初始化完成后，再显示游戏网页
    boolean jsSdkReadyPending = false;
    /**
     * onJsSdkReady sets jsSdkReady; if showPkGameView ran first it set jsSdkReadyPending instead,
     * and onJsSdkReady then does the hide-and-start step itself. reloadGameView clears both for
     * the next game.
     */
    boolean jsSdkReady = false;

    // 是否已请求退出游戏
    private boolean exitRequested = false;
    // 是否已经匹配成功
    private boolean matchedFlag = false;
    // 是否退出中
    private boolean exiting = false;

    /**
     * Created once by exitGame and reused on each call; onDestroy removes it from the web view's
     * queue.
     */
    private Runnable timeoutRunnable;
    /**
     * Filled from the local server manager in loadGameUrl and used as the host of the local game
     * URL.
     */
    private String localHost = ""; // 本地服务器ip地址
    private LocalServerManager localServer;

    /**
     * rewardInfo is filled by fetchRewardInfo and consumed once by handle2v2Result; tipsInfo is
     * filled by fetchGameTips and read by showGameTip.
     */
    GameRewardInfo rewardInfo;
    GameTipsInfo tipsInfo;

    /**
     * Asked by joinVoiceChannel whether a channel with the computed name is already joined.
     */
    private YouMeSdkCallBackProxy youMeProxy;

    private boolean channelJoined = false;  // 是否加入过通道
    private boolean micPermitted = true;  // 是否允许录音
    private String channelName;
    private int micState = 0;   // 麦克风使用状态
    private boolean channelPending = false; // 游戏结束后，等待通道连接被回收

    /**
     * Opens the match page with the default transition.
     */
    public static void start(Activity activity, JoinGameInfo joinInfo) {
        Intent intent = new Intent(activity, MatchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("game_info", joinInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same as start but with the enter transition suppressed.
     */
    public static void startWithoutTransition(Activity activity, JoinGameInfo joinInfo) {
        Intent intent = new Intent(activity, MatchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("game_info", joinInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Sets source 1 on the passed object before launching, so the caller's instance changes too;
     * with source 1, joinVoiceChannel reapplies saved audio settings when the channel is already
     * joined.
     */
    public static void startWithSource(Activity activity, JoinGameInfo joinInfo) {
        Intent intent = new Intent(activity, MatchActivity.class);
        Bundle bundle = new Bundle();
        joinInfo.setSource(1);
        bundle.putParcelable("game_info", joinInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Does nothing beyond super when the intent carries no join info. The window feature and flags
     * are set before setContentView, views are bound before initUserInfo and the enter animation
     * use them, and refreshGameInfo, which may start the socket and page load, runs only after the
     * views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        if (joinInfo != null) {
            Window window = getWindow();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (joinInfo.getGameInfo() != null) {
                // Screen direction 2 picks the landscape layout and orientation; any other value
                // gives portrait.
                if (joinInfo.getGameInfo().getScreenDirection() == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setContentView(R.layout.activity_match_land);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(R.layout.activity_match);
                }
            }
            // Asked without the settings fallback; the callback only updates micPermitted, which
            // onResume compares against later.
            requestRecordPermission(false);
            initViews();
            initUserInfo();
            playEnterAnimation();
            refreshGameInfo();
            registerBus();
            registerScreenReceiver();
            // Set on every creation, before any voice channel is joined.
            api.setReleaseMicWhenMute(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // resetMatchState runs before readIntent replaces joinInfo, so the old mate and pk data
        // are cleared and voice channels left before the new room is read and refreshed.
        resetMatchState();
        readIntent(intent);
        if (joinInfo == null) {
            finish();
        }
        reloadGameView();
        // reloadGameView shows the loading view, so it is hidden again here while the matching
        // panels animate back in.
        loadingView.setVisibility(View.GONE);
        playEnterAnimation();
        refreshGameInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logInfo(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume");
        // Shows any game-over result that was held back while the app was in the background, then
        // cancels a pending background leave.
        showResultOnResume();
        if (disconnectRunnable != null) {
            App.removiewHandler(disconnectRunnable);
        }
        // Re-reads the recording permission; when it changes from denied to granted (false before,
        // true now) the saved audio state is applied once, an unchanged grant does nothing, and a
        // denial only updates the flag.
        final boolean permit = !PermissionUtil.isPermissionDenied(this, Manifest.permission.RECORD_AUDIO);
        if (permit && permit != micPermitted) {
            applyAudioState();
        }
        micPermitted = permit;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Schedules the delayed leave only when AppUtils reports the whole app out of the
        // foreground; onResume and a screen-on broadcast cancel it again.
        if (!AppUtils.isAppInForeground()) {
            scheduleDisconnect();
        }
    }

    @Override
    public void onRefreshRequested() {
        // The socket requests a refresh through this callback, answered by logging into the room
        // again with the current game id, room id and login token.
        loginRoomServer();
    }

    @Override
    public void onMessage(final String message) {
        // Socket callbacks arrive off the main thread; each message is reposted to it and dropped
        // if the page is already finishing.
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    handleSocketMessage(message);
                }
            }
        });
    }

    @Override
    public void onError(final String error, final int code) {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Error code 2 keeps the page open: unlimited reconnect is turned off, the socket
                // is closed and the result is fetched over HTTP from the saved pk data. Any other
                // code shows the error text and ends the page.
                if (code == 2) { // 不退出页面，获取游戏结果
                    if (roomClient != null) {
                        roomClient.setUnlimitedReconnect(false);
                        roomClient.disconnect();
                        fetchLastResult();
                    }
                } else {
                    ToastUtils.showMessage(error);
                    finish();
                }
            }
        });
    }

    @Override
    public void onNetworkError(final int code) {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Code 0 is reported as no network and ends the page only while still matching
                    // (pkInfo null); during a game it only warns. Other codes warn about an
                    // unstable network.
                    if (code == 0) {
                        ToastUtils.showMessage("没网哦，请检查网络");
                        if (pkInfo == null) {
                            finish();
                        }
                    } else {
                        ToastUtils.showMessage("您的网络不稳定");
                    }
                }
            }
        });
    }

    /**
     * Binds both the 1v1 and 2v2 widget sets; initUserInfo later decides which set is visible. The
     * web view and the checkboxes are wired last.
     */
    private void initViews() {
        leftLayout = (LinearLayout) ViewUtils.findView(this, R.id.match_1v1_left_ly);
        rightLayout = (LinearLayout) ViewUtils.findView(this, R.id.match_1v1_right_ly);

        myLayout1v1 = (FrameLayout) ViewUtils.findView(this, R.id.avatar_my_ly_1v1);
        matchLayout1v1 = (FrameLayout) ViewUtils.findView(this, R.id.avatar_match_ly_1v1);
        myAvatar1v1 = (ImageView) ViewUtils.findView(this, R.id.avatar_my_iv_1v1);
        matchAvatar1v1 = (ImageView) ViewUtils.findView(this, R.id.avatar_match_iv_1v1);

        // 2v2
        myLayout2v2 = (FrameLayout) ViewUtils.findView(this, R.id.avatar_my_ly_2v2);
        matchLayout2v2 = (FrameLayout) ViewUtils.findView(this, R.id.avatar_match_ly_2v2);
        myFrame2v2 = (FrameLayout) ViewUtils.findView(this, R.id.avatar_my_frame_ly_2v2);
        mateFrame2v2 = (FrameLayout) ViewUtils.findView(this, R.id.avatar_mate_frame_ly_2v2);
        match1Frame2v2 = (FrameLayout) ViewUtils.findView(this, R.id.avatar_match1_frame_ly_2v2);
        match2Frame2v2 = (FrameLayout) ViewUtils.findView(this, R.id.avatar_match2_frame_ly_2v2);

        myAvatar2v2 = (ImageView) ViewUtils.findView(this, R.id.avatar_my_iv_2v2);
        mateAvatar2v2 = (ImageView) ViewUtils.findView(this, R.id.avatar_mate_iv_2v2);
        match1Avatar2v2 = (ImageView) ViewUtils.findView(this, R.id.avatar_match1_iv_2v2);
        match2Avatar2v2 = (ImageView) ViewUtils.findView(this, R.id.avatar_match2_iv_2v2);
        businessTips = (TextView) ViewUtils.findView(this, R.id.match_business_tips);
        // 2v2 加载中webp
        mateLoadingWebp = (WebpAnimView) ViewUtils.findView(this, R.id.loading_mate_webp);
        match1LoadingWebp = (WebpAnimView) ViewUtils.findView(this, R.id.loading_match1_webp);
        match2LoadingWebp = (WebpAnimView) ViewUtils.findView(this, R.id.loading_match2_webp);
        // All three 2v2 slots share one loading animation until the matching avatar loads in
        // show2v2Seats.
        mateLoadingWebp.setWebpAnimRes(R.drawable.rival_loading);
        match1LoadingWebp.setWebpAnimRes(R.drawable.rival_loading);
        match2LoadingWebp.setWebpAnimRes(R.drawable.rival_loading);

        timingText = (TextView) ViewUtils.findView(this, R.id.match_timing_tv);
        matchingTips = (TextView) ViewUtils.findView(this, R.id.txt_matching_tips);

        waveView = (WaveView) ViewUtils.findView(this, R.id.match_header_wv);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setSpeed(400);
        waveView.setColor(Color.parseColor("#ffffff"));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();

        gameNameText = (TextView) ViewUtils.findView(this, R.id.txt_game_name);
        userName1 = (TextView) ViewUtils.findView(this, R.id.txt_user_name1);
        userName2 = (TextView) ViewUtils.findView(this, R.id.txt_user_name2);
        location1 = (TextView) ViewUtils.findView(this, R.id.txt_user_location_constellation1);
        location2 = (TextView) ViewUtils.findView(this, R.id.txt_user_location_constellation2);
        level1 = (TextView) ViewUtils.findView(this, R.id.txt_user_level1);
        level2 = (TextView) ViewUtils.findView(this, R.id.txt_user_level2);
        // 蒙版视图
        maskView = (RelativeLayout) findViewById(R.id.view_mask);
        noNetworkText = (TextView) findViewById(R.id.txt_no_network_tips);
        // Tapping the mask replays the network tip rather than dismissing the mask.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoNetworkTip();
            }
        });
        loadingView = (PKLoadingView) ViewUtils.findView(this, R.id.pk_loading_view);
        logoLayout = ViewUtils.findView(this, R.id.logo_layout);
        // Start state: no loading view, no add-friend button, no logo, and the VS image kept
        // invisible but laid out until a match.
        loadingView.setVisibility(View.GONE);
        loadingView.setLoadingText("等待对手进入房间...");
        backButton = (ImageView) ViewUtils.findView(this, R.id.pk_game_back);
        backButton.setOnClickListener(this);
        addFriendButton = (ImageView) ViewUtils.findView(this, R.id.game_btn_add_friend);
        addFriendButton.setVisibility(View.GONE);
        addFriendButton.setOnClickListener(this);
        logoLayout.setVisibility(View.GONE);

        vsImage = (ImageView) ViewUtils.findView(this, R.id.match_vs_tv);
        vsImage.setVisibility(View.INVISIBLE);
        cancelLayout = (FrameLayout) ViewUtils.findView(this, R.id.match_cancel);
        cancelLayout.setOnClickListener(this);
        // Source 2 hides the cancel button from the start; onBackPressed also ignores back while
        // matching for this source.
        if (joinInfo != null && joinInfo.getSource() == 2) {
            cancelLayout.setVisibility(View.INVISIBLE);
        }
        initWebView();
        initCheckBoxes();
    }

    /**
     * 匹配过程中5秒钟取消可点击
     */
    private void showCancelAfterDelay() {
        // Posted on the cancel view itself; the pkInfo check keeps the button hidden if a match
        // arrived within the 5000 ms.
        cancelLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && pkInfo == null && cancelLayout != null) {
                    cancelLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 5 * 1000);
    }

    /**
     * Wires the page's two listener interfaces and hides the page with alpha 0, so it only appears
     * when showPkGameView or onJsSdkReady sets the alpha back to 1.
     */
    private void initWebView() {
        gameWebView = (PKGameWebView) findViewById(R.id.game_web_view);
        gameWebView.setSdkGameResultLister(new PKGameWebView.SdkGameResultListener() {
            @Override
            public void onGameResult(Object object) {
                if (gameWebView == null || isFinishing()) {
                    return;
                }

                // 对战结果
                reportGameResult(object);
                // gameResultMsg is non-null here only if socket message 25 arrived earlier and was
                // not consumed; the stored server result is then handled on the main thread after
                // the page's own result has been reported with reason 0.
                if (gameResultMsg != null) {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handleGameResult(gameResultMsg);
                        }
                    });
                }
            }

            @Override
            public int getNetworkStatus(Object o) {
                // The page's connection query is answered from the socket singleton, so it gets an
                // answer even while roomClient is still null.
                return GameSocket.getInstance(getContext()).getConnectionState();
            }
        });
        gameWebView.setWebGameLoadingListener(new PKGameWebView.WebGameLoadingListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onReady(Object object) { // SDK回调
                // The ready payload is kept in webResult as well, which lets a later server result
                // pass the check in handleGameResult.
                webResult = object;
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (gameWebView == null) {
                                return;
                            }
                            onJsSdkReady();
                        }
                    }
                });
            }

            @Override
            public void onHistoryRecord(Object object) { // SDK获取到历史记录
                webResult = object;
            }

            @Override
            public void onError(String desc) { //SDK加载失败
                LogUtils.logError(TAG, "onWebGameError:" + desc);
                // Only games served by the local server get a retry: the server is stopped, the
                // page's session cleared and the remote URL loaded instead.
                if (localServer != null) {
                    localServer.stopService();
                    gameWebView.stopLoading();
                    gameWebView.clearGameSession();
                    if (joinInfo != null && joinInfo.getGameInfo() != null) {
                        gameWebView.loadUrl(joinInfo.getGameInfo().getUrl());
                    }
                }
            }
        });

        ViewCompat.setAlpha(gameWebView, 0f);
    }

    private void initCheckBoxes() {
        speakerCheck = (CheckBox) ViewUtils.findView(this, R.id.game_checkbox_speaker);
        micCheck = (CheckBox) ViewUtils.findView(this, R.id.game_checkbox_microphone);
        musicCheck = (CheckBox) ViewUtils.findView(this, R.id.game_music);
        speakerCheck.setOnClickListener(this);
        micCheck.setOnClickListener(this);
        musicCheck.setOnClickListener(this);
    }

    /**
     * Reads the game info and optional IM message from the extras; an intent without extras leaves
     * the previous values in place.
     */
    private void readIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            joinInfo = bundle.getParcelable("game_info");
            gameMsg = bundle.getParcelable("game_msg");
            // A type of 3 marks a 2v2 game. The same check (TYPE_GAME_2V2) is repeated across
            // this class.
            is2v2 = joinInfo.getGameInfo().getType() == GameBean.TYPE_GAME_2V2;
        }
    }

    /**
     * 取消匹配
     */
    private void cancelMatching() {
        if (roomClient != null) {
            // Auto reconnect is switched off before the disconnect, so the socket stays closed.
            roomClient.setAutoReconnect(false);
            roomClient.disconnect();
        }
    }

    private void onJsSdkReady() {
        jsSdkReady = true;
        // notifyPkLeave only sends once a match exists. The pending background leave is then
        // re-posted rather than kept, because scheduleDisconnect caps the delay at 10 seconds only
        // while jsSdkReady is false; with it now true the game's full timeout applies.
        notifyPkLeave();
        if (disconnectRunnable != null) {
            App.removiewHandler(disconnectRunnable);
        }
        if (!AppUtils.isAppInForeground()) {
            scheduleDisconnect();
        }

        // A pending flag means showPkGameView already revealed the page before it was ready, so
        // the loading view is removed now.
        if (jsSdkReadyPending) {
            LogUtils.logError(TAG, "onJsSdkReady");
            hideLoadingAndStart();
            if (gameWebView != null) {
                ViewCompat.setAlpha(gameWebView, 1f);
            }
        }
    }

    /**
     * Asks the page to leave, with an 800 ms fallback. If the page answers, the timer is
     * cancelled, its data is reported with reason 2, an exit result goes to IM and event 161
     * carries the data; if not, the fallback reports a bare loss (result 2, reason 1, score 0) and
     * posts 161 with an empty value. onEventMainThread turns 161 into notifyExitRoom(0) and
     * finish, and exitRequested keeps result dialogs closed meanwhile.
     */
    private void exitGame() {
        exitRequested = true;
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (gameWebView != null && !isFinishing()) {
                        gameWebView.removeCallbacks(this);
                        reportGameAbort();
                        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(161, ""));
                    }
                }
            };
        }
        gameWebView.postDelayed(timeoutRunnable, 800);
        gameWebView.sendLeaveGame(new WVJBWebViewClient.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (gameWebView != null) {
                    gameWebView.removeCallbacks(timeoutRunnable);
                }
                sendGameResult(object, 2);
                postResultToIm();
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(161, object));
            }
        });
    }

    /**
     * Runs 2000 ms after match data arrives and sends the pk JSON again. Unless the match came in
     * through applyJoinInfo, applyCustomGameMsg or applyRoomInfo (matchedFlag) in a non-2v2 game,
     * the matching panels slide out without finishing. Loading is removed now if the SDK is ready,
     * else deferred to onJsSdkReady.
     */
    private void showPkGameView() {
        loadingView.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);

        gameWebView.sendGameInfoToJs(pkInfoJson);

        if (!matchedFlag || joinInfo.getGameInfo().getType() == GameBean.TYPE_GAME_2V2) {
            exitActivity(false);
        }
        ViewCompat.setAlpha(gameWebView, 1f);
        if (jsSdkReady) {
            hideLoadingAndStart();
        } else {
            jsSdkReadyPending = true;
        }

        LogUtils.logError(TAG, "showPKGameView, mwebview.alpha:" + gameWebView.getAlpha());
    }

    /**
     * Hides cancel and stops the tip rotation, then scales the loading view out and replaces it
     * with the logo when the animation ends. restoreAudioState runs here because mic updates to
     * the page are dropped until jsSdkReady is true, which holds on both call paths.
     */
    private void hideLoadingAndStart() {
        cancelLayout.clearAnimation();
        cancelLayout.setVisibility(View.INVISIBLE);
        if (tipRunnable != null) {
            App.removiewHandler(tipRunnable);
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pk_loading_scale_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (loadingView != null) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                    logoLayout.setVisibility(View.VISIBLE);
                }
                if (cancelLayout != null) {
                    cancelLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        loadingView.startAnimation(animation);

        restoreAudioState();
    }

    /**
     * Sends a bare loss with no page data; reportGameResult below forwards the page's result with
     * reason 0.
     */
    private void reportGameAbort() {
        sendGameResult(null, 2);
    }

    private void reportGameResult(Object object) {
        sendGameResult(object, 1);
    }

    /**
     * Only for games started from an IM message (non-empty game message id) and only if no result
     * was posted yet; the object posted under index 159 on the IM library's event bus carries the
     * sender message id and result 2.
     */
    private void postResultToIm() {
        if (resultJson == null && !TextUtils.isEmpty(joinInfo.getGameMsgId())) {
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("senderMsgId", joinInfo.getGameMsgId());
                params.put("result", 2);
                resultJson = params;
            } catch (Exception ex) {

            }
            RongContext.getInstance().getEventBus().post(new IndexedValues.IndexedValue<>(159, resultJson));
        }
    }

    /**
     * 游戏结束后，上报结果
     *
     * @param myResult 对战结果
     * @param reason   为1时上报reason 0，否则上报2
     */
    private void sendGameResult(Object myResult, int reason) {
        JSONObject result = new JSONObject();
        try {
            // The pk data is read back from pkInfoJson; before any match it is null, the
            // constructor throws, and the catch below sends nothing.
            JSONObject jsonObject = new JSONObject(pkInfoJson);
            String gameId = "";
            int pkId = 0;
            if (jsonObject != null) {
                if (jsonObject.has("game_id")) {
                    gameId = jsonObject.optString("game_id");
                }
                if (jsonObject.has("pk_id")) {
                    pkId = jsonObject.optInt("pk_id");
                }
            }

            JSONObject jsonData = null;
            // A null result becomes a bare loss with reason 1 whatever reason was passed;
            // otherwise the page's JSON is kept and only reason is added. Example: reason 1 with
            // {"score":30} sends msg_id 7 with msg_data
            // {"score":30,"game_id":…,"pk_id":…,"reason":0}.
            final boolean isEmpty = myResult == null;
            if (isEmpty) {
                jsonData = new JSONObject();
            } else {
                jsonData = new JSONObject(myResult.toString());
            }

            jsonData.put("game_id", gameId);
            jsonData.put("pk_id", pkId);
            if (isEmpty) {
                jsonData.put("result", 2);
                jsonData.put("reason", 1);
                jsonData.put("score", 0);
            } else {
                jsonData.put("reason", reason == 1 ? 0 : 2);
            }
            result.put("msg_id", 7);
            result.put("msg_data", jsonData);
            Iterator keys = result.keys();
            if (keys.hasNext()) {
                LogUtils.logError(TAG, "send data:上报游戏结果" + result.toString());
                // Sent through the socket singleton with the pk id, so it does not depend on
                // roomClient being set.
                GameSocket.getInstance(getContext()).sendGameResult(pkId, result.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 对战结果
     *
     * @param msg 结果信息
     */
    private void handleGameResult(GameResultMsg msg) {
        LogUtils.logError("Html5GameActivity", "handleGameResult from server:" + msg);
        // Dropped when the activity is gone, the message is null or the game info is missing.
        if (!AppUtils.isActivityAlive(this) || msg == null || joinInfo.getGameInfo() == null) {
            return;
        }

        if (joinInfo.getGameInfo().getType() == GameBean.TYPE_GAME_2V2) {
            // 双人赛的结果
            handle2v2Result(msg);
        } else {
            // 1v1跟1v2的结果
            // 得在游戏结束之后才响应服务器结果,没有游戏结果时不处理
            if (webResult != null) {
                handlePkResult(msg);
            }
        }

        // For IM-started games the server result is converted to JSON with the sender message id
        // and posted once; later results are skipped because resultJson is then set.
        if (resultJson == null && !TextUtils.isEmpty(joinInfo.getGameMsgId())) {
            try {
                resultJson = new JSONObject(gson.toJson(msg));
                resultJson.put("senderMsgId", joinInfo.getGameMsgId());
                RongContext.getInstance().getEventBus().post(new IndexedValues.IndexedValue<>(159, resultJson));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void handlePkResult(GameResultMsg msg) {
        try {
            LogUtils.logError("Html5GameActivity", "handlePKResult:" + joinInfo.getGameInfo().getType());

            // The page's webResult is the base of the dialog data; screen direction and game bean
            // come from joinInfo.
            fightResult = new Gson().fromJson(webResult.toString(), FightResultBean.class);
            if (fightResult != null && joinInfo != null) {
                if (joinInfo != null && joinInfo.getGameInfo() != null) {
                    fightResult.setScreenDirection(joinInfo.getGameInfo().getScreenDirection());
                    fightResult.setGameBean(joinInfo.getGameInfo());
                }
            }
            // Both pending results are cleared at once, so a repeated server message or a later
            // page callback does not handle the same game twice.
            webResult = null;
            gameResultMsg = null;
            // 对手信息
            if (pkInfo != null) {
                GamingUser match = pkInfo.getPk_user();
                if (match != null) {
                    fightResult.setMatch(match);
                }
            }

            fightResult.setGameId(joinInfo.getGameId());
            fightResult.setSource(joinInfo.getSource());
            fightResult.setGameName(joinInfo.getGameInfo().getName());

            // 胜负信息
            int result = msg.getResult();
            // The server's result overrides the page's, and counters are bumped locally: result 1
            // adds a win, 2 adds a loss and zeroes the bonus, 3 zeroes the bonus, any other value
            // only adds to the total. Example: total 5 and won 3 with result 1 gives total 6 and
            // won 4.
            if (fightResult.getResult() != result) {
                fightResult.setResult(result);
            }
            fightResult.setTotal(fightResult.getTotal() + 1);
            if (result == 1) {
                fightResult.setWon(fightResult.getWon() + 1);
            } else if (result == 2) {
                fightResult.setLost(fightResult.getLost() + 1);
                fightResult.setAddBonus(0);
            } else if (result == 3) {
                fightResult.setAddBonus(0);
            }
            // Result reason 1 sets dialog type 2; reason 2 tells the player the opponent's network
            // dropped.
            int resultReason = msg.getResult_reason();
            if (resultReason == 1) {
                fightResult.setType(2);
            } else if (resultReason == 2) {
                ToastUtils.showMessage("对方已断开网络");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An exception above, such as webResult not being valid JSON, skips the rest of that block
        // but still reaches this point.
        if (roomClient != null) {
            roomClient.setAutoReconnect(false);
        }

        // The dialog is not opened after an exit request or in the background; fightResult then
        // stays set and showResultOnResume opens it on return.
        if (fightResult == null || isFinishing() || exitRequested || !AppUtils.isAppInForeground()) {
            return;
        }
        GameOverDialogActivity.start(this, fightResult);
        fightResult = null;
    }

    /**
     * 2v2双人赛结果处理
     */
    private void handle2v2Result(GameResultMsg msg) {
        // Used both for socket message 25 and for the HTTP result; the message is tagged with self
        // and mate ids and the game bean, and reward info fetched at match time is merged into it
        // once. Shown only in the foreground; otherwise gameResultMsg, when it holds this message,
        // waits for onResume.
        if (roomClient != null) {
            roomClient.setAutoReconnect(false);
        }
        if (selfUser != null && mateUser != null) {
            msg.markUsersRelation(selfUser.getUid(), mateUser.getUid());
        }
        msg.setGameBean(joinInfo.getGameInfo());
        if (rewardInfo != null) {
            msg.updateRewardInfo(rewardInfo);
            rewardInfo = null;
        }

        if (AppUtils.isAppInForeground()) {
            GameOver2v2DialogActivity.start(this, msg);
            gameResultMsg = null;
        }
    }

    private void initUserInfo() {
        // Gets the singletons used later by loadGameUrl and joinVoiceChannel and fills the self
        // panel from the logged-in user; seat updates in show1v1Seats later overwrite it with
        // server data.
        if (localServer == null) {
            localServer = LocalServerManager.getInstance(getApplicationContext());
        }
        youMeProxy = YouMeSdkCallBackProxy.getInstance();
        if (selfUser == null) {
            selfUser = LoginManager.getCurrentUser();
        }
        // 2v2 swaps to the 2v2 back and checkbox drawables, shows the four-avatar layout and hides
        // the second name line; only the self avatar is known at this point.
        if (is2v2) {
            backButton.setImageResource(R.drawable.common_btn_back_2v2);

            speakerCheck.setButtonDrawable(R.drawable.lianmai_check_box_volume_2v2);
            micCheck.setButtonDrawable(R.drawable.lianmai_check_box_microphone_2v2);
            musicCheck.setButtonDrawable(R.drawable.lianmai_check_box_music_2v2);

            myLayout1v1.setVisibility(View.GONE);
            matchLayout1v1.setVisibility(View.GONE);
            myLayout2v2.setVisibility(View.VISIBLE);
            matchLayout2v2.setVisibility(View.VISIBLE);
            userName2.setVisibility(View.GONE);
            if (selfUser != null) {
                ImageUtils.loadImage(this, selfUser.getPhoto_url(),
                        R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, myAvatar2v2);
            }
        } else {
            myLayout1v1.setVisibility(View.VISIBLE);
            matchLayout1v1.setVisibility(View.VISIBLE);
            myLayout2v2.setVisibility(View.GONE);
            matchLayout2v2.setVisibility(View.GONE);
            if (selfUser != null) {
                ImageUtils.loadImage(this, selfUser.getPhoto_url(),
                        R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, myAvatar1v1);
                userName1.setText(selfUser.getNick());
                if (selfUser.getUserLevel() != null) {
                    level1.setText(MessageFormat.format("Lv.{0}", selfUser.getUserLevel().getLevel()));
                }
                // With location "Chengdu" the line reads "Chengdu | " followed by the zodiac sign;
                // an empty location leaves just the sign.
                String location = TextUtils.isEmpty(selfUser.getLocation()) ? "" : selfUser.getLocation() + " | ";
                location1.setText(MessageFormat.format("{0}{1}", location, ZodiacUtils.getZodiacSign(selfUser.getBirthDay())));
                // Sex 1 gets the male icon; every other value gets the female one.
                if (selfUser.getSex() == 1) {
                    userName1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_gender_male, 0);
                } else {
                    userName1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_gender_female, 0);
                }
            }
        }

        // Tips are fetched only for 2v2, where showGameTip rotates them under the matching panel.
        if (is2v2) {
            fetchGameTips();
        }
    }

    /**
     * 更新游戏信息
     */
    private void refreshGameInfo() {
        // Nothing happens without game info. Tabs and line breaks in the game name become spaces.
        if (joinInfo.getGameInfo() != null) {
            if (gameNameText != null) {
                // 游戏名中的制表符、换行符、回车符替换为空格
                String text = joinInfo.getGameInfo().getName().replaceAll("[\\t\\n\\r]", " ");
                gameNameText.setText(text);
            }
            // 网络连接信息 addr，roomId
            if (TextUtils.isEmpty(joinInfo.getAddr())) {
                if (gameMsg == null) {
                    fetchGameRoomInfo();
                }
            } else {
                connectRoomClient();
                loadGameUrl();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_cancel:
                // Rapid repeat clicks are ignored.
                if (ZodiacUtils.isRapidClick()) {
                    return;
                }
                // While matching, cancel slides the panels out and finishes. After a match, a bare
                // loss is reported first; if the right panel is still visible the panels slide out
                // with exitRequested set, otherwise the page finishes directly.
                if (pkInfo == null) {
                    // 匹配状态的取消
                    exitActivity(true);
                } else {
                    reportGameAbort();
                    if (rightLayout.getVisibility() == View.VISIBLE) {
                        exitRequested = true;
                        exitActivity(true);
                    } else {
                        finish();
                    }
                }
                EventTracker.trackEvent("1V1_click_match_cancel");
                if (is2v2) {
                    EventTracker.trackEvent("2v2_game1_back");
                }
                break;
            case R.id.pk_game_back:
                confirmExit();
                break;
            case R.id.game_btn_add_friend:
                addFriend();
                break;
            case R.id.game_checkbox_speaker:
            case R.id.game_checkbox_microphone:
            case R.id.game_music:
                if (ZodiacUtils.isRapidClick()) {
                    return;
                }
                handleCheckBoxClick(v);
                break;
        }
    }

    /**
     * 进入页面动画
     */
    private void playEnterAnimation() {
        // Both panels slide in from one screen width away over 550 ms and keep their end position;
        // labels fade in over 220 ms after 480 ms. The 1v1 panel children or the four 2v2 frames
        // follow from the sides, the second frame of each 2v2 pair starting 70 ms later (550
        // against 480).
        int screenWidth = ScreenUtil.getScreenWidth(getContext());

        Animation translateAnimationLeft = new TranslateAnimation(-screenWidth, 0, 0, 0);
        translateAnimationLeft.setDuration(550);
        Animation translateAnimationRight = new TranslateAnimation(screenWidth, 0, 0, 0);
        translateAnimationRight.setDuration(550);
        leftLayout.startAnimation(translateAnimationLeft);
        rightLayout.startAnimation(translateAnimationRight);
        translateAnimationLeft.setFillAfter(true);
        translateAnimationRight.setFillAfter(true);

        AlphaAnimation labelsFadeIn = new AlphaAnimation(0, 1);
        labelsFadeIn.setDuration(220);
        labelsFadeIn.setStartOffset(480);
        matchingTips.startAnimation(labelsFadeIn);
        timingText.startAnimation(labelsFadeIn);
        gameNameText.startAnimation(labelsFadeIn);
        if (is2v2) {
            businessTips.startAnimation(labelsFadeIn);
            // In 2v2 the cancel button starts hidden, and showCancelAfterDelay shows it after 5 s if no
            // match has arrived yet.
            cancelLayout.setVisibility(View.INVISIBLE);
            showCancelAfterDelay();
        } else {
            cancelLayout.startAnimation(labelsFadeIn);
        }
        labelsFadeIn.setFillAfter(true);

        TranslateAnimation anotherTranslateAnimationFast = new TranslateAnimation(-screenWidth, 0, 0, 0);
        anotherTranslateAnimationFast.setDuration(220);
        anotherTranslateAnimationFast.setStartOffset(480);
        TranslateAnimation anotherTranslateAnimationSlow = new TranslateAnimation(-screenWidth, 0, 0, 0);
        anotherTranslateAnimationSlow.setDuration(220);
        anotherTranslateAnimationSlow.setStartOffset(550);
        TranslateAnimation anotherTranslateAnimationFast2 = new TranslateAnimation(screenWidth, 0, 0, 0);
        anotherTranslateAnimationFast2.setDuration(220);
        anotherTranslateAnimationFast2.setStartOffset(480);
        TranslateAnimation anotherTranslateAnimationSlow2 = new TranslateAnimation(screenWidth, 0, 0, 0);
        anotherTranslateAnimationSlow2.setDuration(220);
        anotherTranslateAnimationSlow2.setStartOffset(550);
        anotherTranslateAnimationFast.setFillAfter(true);
        anotherTranslateAnimationSlow.setFillAfter(true);
        anotherTranslateAnimationFast2.setFillAfter(true);
        anotherTranslateAnimationSlow2.setFillAfter(true);

        if (is2v2) {
            myFrame2v2.startAnimation(anotherTranslateAnimationFast);
            mateFrame2v2.startAnimation(anotherTranslateAnimationSlow);
            match1Frame2v2.startAnimation(anotherTranslateAnimationFast2);
            match2Frame2v2.startAnimation(anotherTranslateAnimationSlow2);
        } else {
            // Child 0 of each panel is skipped and moves only with the panel itself.
            for (int i = 1; i < leftLayout.getChildCount(); i++) {
                leftLayout.getChildAt(i).startAnimation(anotherTranslateAnimationFast);
            }
            for (int i = 1; i < rightLayout.getChildCount(); i++) {
                rightLayout.getChildAt(i).startAnimation(anotherTranslateAnimationFast2);
            }
        }

        // When the right panel lands, the match timer is removed and re-posted so only one chain
        // runs, continuing from the current elapsedSeconds; event 180 is posted with 1, and finish
        // posts it with 0.
        translateAnimationRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (timerRunnable != null) {
                    App.removiewHandler(timerRunnable);
                    App.postDelay(timerRunnable, 0);
                }
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(180, 1));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The page is detached from its parent before destroy, with its fallback timer removed first.
     * The match timer, event bus, screen receiver and search history are cleared after super.
     */
    @Override
    protected void onDestroy() {
        if (gameWebView != null) {
            if (timeoutRunnable != null) {
                gameWebView.removeCallbacks(timeoutRunnable);
            }
            if (gameWebView.getParent() != null) {
                ((ViewGroup) gameWebView.getParent()).removeView(gameWebView);
            }
            gameWebView.destroy();
            gameWebView = null;
        }
        if (waveView != null) {
            waveView.stop();
        }
        super.onDestroy();

        App.removiewHandler(timerRunnable);
        unregisterBus();
        unregisterScreenReceiver();
        AppDataManager.getInstance().clearSearchHistory();
    }

    /**
     * Teardown lives here, so it runs on every path that ends the page: peers are told via
     * leaveGameRoom, the room is exited and the socket closed, a pending leave cancelled, result
     * state cleared, orientation returned to portrait, and voice channels left only if one was
     * joined.
     */
    @Override
    public void finish() {
        super.finish();
        leaveGameRoom();
        if (roomClient != null) {
            LogUtils.logError(TAG, "exitRoom:finish on Match activity");
            roomClient.exitRoom();
            roomClient.disconnect();
            roomClient = null;
        }
        if (disconnectRunnable != null) {
            App.removiewHandler(disconnectRunnable);
            disconnectRunnable = null;
        }
        webResult = null;
        gameResultMsg = null;
        resultJson = null;
        localServer = null;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(180, 0));

        if (channelJoined) {
            api.leaveChannelAll();
        }

        if (tipRunnable != null) {
            App.removiewHandler(tipRunnable);
            tipRunnable = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
        switch (event.getIndex()) {
            // Value "0" is network loss: the mask and tip appear. Any other value is recovery: 2v2
            // exits the game after 1000 ms, while 1v1 shows a restored tip and drops the mask
            // after 2000 ms.
            case EventCodes.NETWORK_STATE_CHANGED:
                if ("0".equals((String) event.getValue())) {
                    if (maskView != null) {
                        noNetworkText.setText("您当前网络不稳定");
                        maskView.setVisibility(View.VISIBLE);
                        showNoNetworkTip();
                    }
                } else {
                    if (maskView != null) {
                        if (is2v2) {
                            App.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMessage("网络中断，已退出游戏");
                                    exitGame();
                                }
                            }, 1000);
                        } else {
                            noNetworkText.setText("网络恢复了");
                            showNoNetworkTip();
                            App.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        maskView.setVisibility(View.GONE);
                                    }
                                }
                            }, 2000);
                        }
                    }
                }
                break;
            // 160 animates the page out and finishes; 161, posted by exitGame, notifies the mate
            // and room and finishes; 162 only notifies.
            case 160:
                exitActivity(true);
                break;
            case 161:
                notifyExitRoom(0);
                finish();
                break;
            case 162:
                notifyExitRoom(1);
                break;
            // Only IM game messages with state 2 and a room id switch this page to the new room.
            case 163: {
                MKCustomH5GameMsg gameMsg = (MKCustomH5GameMsg) ((Message) event.getValue()).getContent();
                if (gameMsg.getState() == 2 && !TextUtils.isEmpty(gameMsg.getGame_roomId())) {
                    applyCustomGameMsg(gameMsg);
                }
                break;
            }
            // 164 rejoins with the mate's uid, 183 carries voice engine events and 185 carries new
            // room info.
            case 164:
                fetchMateInfo();
                break;
            case 183:
                handleYouMeEvent((GameMessage) event.getValue());
                break;
            case 185:  // 更新游戏信息，
                applyRoomInfo((JoinGameInfo) event.getValue());
                break;
        }
    }

    /**
     * exitType 0 follows a finished exit (event 161) and 1 comes from event 162; the mate hears it
     * through an IM game message, and the room is exited without closing the socket.
     */
    private void notifyExitRoom(int exitType) {
        if (mateUser != null) {
            H5GameMessageSender.sendGameMessage(mateUser.getUid(), joinInfo.getGameId(), exitType);
        }
        if (roomClient != null) {
            LogUtils.logError(TAG, "exitRoom: sendMsgToPKUser");
            roomClient.exitRoom();
        }
    }

    /**
     * 通过UID，游戏ID获取加入房间信息
     */
    private void fetchMateInfo() {
        if (joinInfo == null || mateUser == null) {
            return;
        }
        // On success the mate's room details replace the current ones via applyJoinInfo; on error
        // the page shows the message and closes.
        GameJoiner.joinGameWithUser(joinInfo.getGameId(), mateUser.getUid(),
                new GameJoiner.JoinCallback() {
                    @Override
                    public void onSuccess(JoinGameInfo joinGameInfo, String message, int code) {
                        if (!isFinishing()) {
                            applyJoinInfo(joinGameInfo);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!isFinishing()) {
                            ToastUtils.showToast(message);
                            finish();
                        }
                    }
                });
    }

    /**
     * 加入地址为空时，重新请求房间信息
     */
    private void fetchGameRoomInfo() {
        GameJoiner.joinGame(joinInfo.getGameInfo().getType(), joinInfo.getGameId(), new GameJoiner.JoinCallback() {
            @Override
            public void onSuccess(JoinGameInfo joinGameInfo, String message, int code) {
                if (!isFinishing()) {
                    // Answers for another game id are ignored, which keeps a late answer for a
                    // different game from overwriting the room; otherwise game info, address and
                    // room id are copied before connecting and loading.
                    if (joinInfo.getGameId() != joinGameInfo.getGameId()) {
                        return;
                    }
                    joinInfo.setGameInfo(joinGameInfo.getGameInfo());
                    joinInfo.setAddr(joinGameInfo.getAddr());
                    joinInfo.setRoomId(joinGameInfo.getRoomId());
                    connectRoomClient();
                    loadGameUrl();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!isFinishing()) {
                    ToastUtils.showToast(message);
                    finish();
                }
            }
        });
    }

    /**
     * 更新加入游戏信息
     */
    private void applyJoinInfo(JoinGameInfo joinGameInfo) {
        // Copies the new room, reconnects the existing socket to the new address, sets
        // matchedFlag, resets the page, and tells the mate the game is starting with the same
        // info.
        if (joinInfo != null) {
            joinInfo.setAddr(joinGameInfo.getAddr());
            joinInfo.setRoomId(joinGameInfo.getRoomId());
            joinInfo.setGameId(joinGameInfo.getGameId());
        }
        if (roomClient != null) {
            roomClient.connect(joinInfo.getAddr());
        }
        matchedFlag = true;
        reloadGameView();

        if (mateUser != null) {
            H5GameMessageSender.sendGameStartMessage(mateUser.getUid(), joinGameInfo);
        }
    }

    /**
     * 从消息发送过来的数据
     */
    private void applyCustomGameMsg(MKCustomH5GameMsg gameMsg) {
        // The IM message's game id is parsed as an int before address and room id are copied. The
        // match UI is then reset and the enter animation replayed before the socket moves to the
        // new address.
        if (joinInfo != null) {
            joinInfo.setGameId(Integer.parseInt(gameMsg.getGameId()));
            joinInfo.setAddr(gameMsg.getGameAddr());
            joinInfo.setRoomId(gameMsg.getGame_roomId());
        }
        matchedFlag = true;
        resetMatchState();
        reloadGameView();
        loadingView.setVisibility(View.GONE);
        playEnterAnimation();

        if (roomClient != null) {
            roomClient.connect(joinInfo.getAddr());
        }
    }

    /**
     * 更新游戏配置
     */
    private void applyRoomInfo(JoinGameInfo joinGameInfo) {
        // Handles event 185 like applyJoinInfo, without the start message to the mate and with the
        // enter animation replayed.
        if (joinInfo != null) {
            joinInfo.setGameId(joinGameInfo.getGameId());
            joinInfo.setAddr(joinGameInfo.getAddr());
            joinInfo.setRoomId(joinGameInfo.getRoomId());
        }
        matchedFlag = true;
        reloadGameView();
        if (roomClient != null) {
            roomClient.connect(joinInfo.getAddr());
        }

        playEnterAnimation();
    }

    /**
     * Restores the matching panels and labels, zeroes the timer and forgets the pk data and mate.
     */
    private void resetMatchState() {
        matchedFlag = false;
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        pkInfo = null;
        gameNameText.clearAnimation();
        gameNameText.setAlpha(1f);
        userName2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        matchingTips.clearAnimation();
        matchingTips.setAlpha(1f);
        timingText.clearAnimation();
        timingText.setAlpha(1f);
        businessTips.setAlpha(1f);
        vsImage.clearAnimation();
        vsImage.setVisibility(View.GONE);
        ViewCompat.setAlpha(vsImage, 1f);
        timingText.clearAnimation();
        timingText.setAlpha(1f);
        elapsedSeconds = 0;
        matchingTips.setText("正在匹配对手");
        matchingTips.clearAnimation();
        mateUser = null;
        // channelPending is set before leaving all channels; until voice event 5 clears it,
        // joinVoiceChannel keeps retrying every 100 ms while the proxy still reports the channel
        // joined.
        channelPending = true;
        api.leaveChannelAll();
    }

    /**
     * Restarts the page with cleared flags, blanks the opponent panel and resets every per-game
     * field, so the next ready signal, result and match data are all treated as new.
     */
    private void reloadGameView() {
        if (gameWebView != null) {
            gameWebView.resetFlags();
            LogUtils.logError(TAG, "url:" + joinInfo.getGameInfo().getUrl());
            gameWebView.reload();
        }
        userName2.setText("");
        level2.setText("");
        location2.setText("");
        matchAvatar1v1.setImageBitmap(null);
        matchAvatar1v1.setVisibility(View.GONE);

        jsSdkReady = false;
        jsSdkReadyPending = false;
        webResult = null;
        gameResultMsg = null;
        pkInfo = null;
        loadingView.setVisibility(View.VISIBLE);
        logoLayout.setVisibility(View.GONE);
        cancelLayout.clearAnimation();
        // 2v2 hides cancel and resumes the tip rotation; 1v1 shows cancel at once.
        if (is2v2) {
            cancelLayout.setVisibility(View.INVISIBLE);
            showGameTip();
        } else {
            cancelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The envelope is {"msg_id":n,"msg_data":{…}}; message types not listed are ignored and JSON
     * errors are only logged.
     */
    private void handleSocketMessage(String content) {
        if (!TextUtils.isEmpty(content)) {
            JSONObject json;
            try {
                json = new JSONObject(content);
                int type = json.optInt("msg_id");
                if (gson == null) {
                    gson = new Gson();
                }
                JSONObject msgData = json.optJSONObject("msg_data");
                switch (type) {
                    case 3:  // 修改房间信息
                        SocketMsgData roomChangeData = gson.fromJson(content, new TypeToken<SocketMsgData<RoomChangeMsg>>() {
                        }.getType());
                        handleRoomChange((RoomChangeMsg) roomChangeData.getMsgData());
                        break;
                    case 6:  // 匹配到手数据
                        SocketMsgData socketMsgData = gson.fromJson(content, new TypeToken<SocketMsgData<PKInfo1V1>>() {
                        }.getType());
                        handlePkInfo(socketMsgData);
                        break;
                    // Type 22 ends the page only for status 2; other statuses are ignored.
                    case 22:
                        int status = msgData.optInt("status");
                        if (status == 2) {
                            ToastUtils.showMessage("对手已离开");
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(168, status));
                            finish();
                        }
                        break;
                    case 25: // 对战结果
                        SocketMsgData jsonData = gson.fromJson(content, new TypeToken<SocketMsgData<GameResultMsg>>() {
                        }.getType());
                        ((GameResultMsg) jsonData.getMsgData()).setGame_id(joinInfo.getGameId());
                        gameResultMsg = (GameResultMsg) jsonData.getMsgData();
                        handleGameResult((GameResultMsg) jsonData.getMsgData());
                        break;
                    case 28: // 对手已经退出了
                        ToastUtils.showMessage("对手已离开");
                        EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(168, ""));
                        finish();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns socket message 6 into the page's match data; nothing happens without data or a room
     * client.
     */
    private void handlePkInfo(SocketMsgData<PKInfo1V1> pkInfoData) {
        if (pkInfoData.getMsgData() == null || roomClient == null) {
            return;
        }
        PKInfo1V1 newPKInfo = pkInfoData.getMsgData();
        // 服务器推送的数据，去重
        if (pkInfo != null && pkInfoData.getMsgData().getPk_id() == pkInfo.getPk_id()) {
            return;
        }
        // From here on the socket reconnects without limit.
        roomClient.setUnlimitedReconnect(true);
        pkInfo = newPKInfo;
        // pkInfo is kept even when the self seat or the seat update is still missing, but nothing
        // goes to the page until both exist.
        if (selfGamingUser == null || roomChangeMsg == null) {
            return;
        }
        newPKInfo.setIsMall(joinInfo.getGameInfo().getIsMall());
        newPKInfo.setOwn(selfGamingUser);
        // 2v2 also carries the seat list, stops the match timer and fetches reward info for the
        // result.
        if (joinInfo.getGameInfo().getType() == GameBean.TYPE_GAME_2V2) {
            newPKInfo.setSeats(roomChangeMsg.getSeats());

            App.removiewHandler(timerRunnable);
            fetchRewardInfo();
        }
        pkInfoJson = gson.toJson(newPKInfo);
        gameWebView.sendGameInfoToJs(pkInfoJson);

        // 加入语音频道
        joinVoiceChannel();

        // After 2000 ms showPkGameView reveals the page, unless the page was torn down or an exit
        // requested in the meantime.
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                if (roomClient == null || gameWebView == null || exitRequested) {
                    return;
                }
                showPkGameView();
            }
        }, 2000);
    }

    /**
     * 登录游戏房间
     */
    private void loginRoomServer() {
        if (roomClient == null || joinInfo == null || selfUser == null) {
            return;
        }
        // The login message is built from game id, room id and token, and sent only when the
        // builder returns a non-empty string.
        String info = GameMessageBuilder.buildGameRoomMessage(joinInfo.getGameId(), joinInfo.getRoomId(), LoginManager.getLoginToken());
        LogUtils.logError(TAG, "loginRoomServer" + joinInfo.getGameId() + " " + joinInfo.getRoomId());
        if (!TextUtils.isEmpty(info)) {
            roomClient.sendData(info);
        }
    }

    /**
     * Marks which seat is the current user, keeps the message for handlePkInfo and leaveGameRoom,
     * and redraws the seats.
     */
    private void handleRoomChange(RoomChangeMsg msg) {
        if (msg != null && selfUser != null) {
            roomChangeMsg = msg;
            msg.markUsersRelation(selfUser.getUid());
            seatList = msg.getSeatList();

            refreshSeats();
        }
    }

    /**
     * TYPE_GAME_NORMAL gets the 1v1 panel; any other type gets the 2v2 one.
     */
    private void refreshSeats() {
        if (seatList != null && seatList.size() > 0) {
            if (joinInfo.getGameInfo().getType() == GameBean.TYPE_GAME_NORMAL) {
                show1v1Seats();
            } else {
                show2v2Seats();
            }
        }
    }

    /**
     * Reads seats 0 and 1. The seat with the user's uid fills the left panel; any other filled
     * seat is the opponent, stored in mateUser and shown on the right with the timer stopped and
     * the match animation played; an empty seat shows waiting placeholders.
     */
    private void show1v1Seats() {
        for (int i = 0; i < 2; i++) {
            final GamingUser gamingUser = seatList.get(i);
            if (gamingUser != null) {
                if (gamingUser.getUid() == selfUser.getUid()) {
                    selfGamingUser = gamingUser;
                    ImageUtils.loadImage(this, gamingUser.getPhoto_url(),
                            R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, myAvatar1v1);
                    userName1.setText(gamingUser.getNick());
                    level1.setText(MessageFormat.format("Lv.{0}", gamingUser.getLevel()));
                    location1.setText(MessageFormat.format("{0} | {1}", gamingUser.getLocation(), ZodiacUtils.getZodiacSign(gamingUser.getBirth_day())));
                    if (gamingUser.getSex() == 1) {
                        userName1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_gender_male, 0);
                    } else {
                        userName1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_gender_female, 0);
                    }
                } else {
                    mateUser = gamingUser;
                    matchAvatar1v1.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(this, gamingUser.getPhoto_url(),
                            R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, matchAvatar1v1);
                    userName2.setText(gamingUser.getNick());
                    level2.setText(MessageFormat.format("Lv.{0}", gamingUser.getLevel()));
                    location2.setText(MessageFormat.format("{0} | {1}", gamingUser.getLocation(), ZodiacUtils.getZodiacSign(gamingUser.getBirth_day())));
                    matchingTips.setText("匹配成功");

                    level2.setVisibility(View.VISIBLE);
                    location2.setVisibility(View.VISIBLE);
                    if (gamingUser.getSex() == 1) {
                        userName2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_gender_male, 0);
                    } else {
                        userName2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_gender_female, 0);
                    }
                    App.removiewHandler(timerRunnable);
                    playMatchedAnimation();
                }
            } else {
                matchingTips.setText("正在匹配对手");
                userName2.setText("...");
                level2.setVisibility(View.INVISIBLE);
                location2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each update starts from grey placeholders and loading animations on the three other slots
     * and then fills known users, so a seat that empties returns to the placeholder.
     */
    private void show2v2Seats() {
        int count = seatList.size();
        mateAvatar2v2.setImageResource(R.drawable.circle_place_holder_white);
        match1Avatar2v2.setImageResource(R.drawable.circle_place_holder_white);
        match2Avatar2v2.setImageResource(R.drawable.circle_place_holder_white);

        mateFrame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_grey);
        match1Frame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_grey);
        match2Frame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_grey);

        mateLoadingWebp.setVisibility(View.VISIBLE);
        match1LoadingWebp.setVisibility(View.VISIBLE);
        match2LoadingWebp.setVisibility(View.VISIBLE);
        matchingTips.setText("正在组队中");

        for (int i = 0; i < count; i++) {
            GamingUser gamingUser = seatList.get(i);
            if (gamingUser == null) {
                continue;
            }
            if (gamingUser.getIs_self() == GamingUser.SYMBOL_SELF) {
                selfGamingUser = gamingUser;
            } else if (gamingUser.getIs_self() == GamingUser.SYMBOL_MATE) {
                // 如果是第一次获取到队友的信息
                if (mateUser == null) {
                    // The friendship check and tracking run only for the first mate seen since
                    // mateUser was last cleared.
                    checkFriendship("" + gamingUser.getUid());
                    EventTracker.trackEvent("2v2_game1_partner");
                }
                mateUser = gamingUser;
                // Both listener methods return false, so the image library still applies the image
                // or its error placeholder; they only switch the frame colour and hide the loading
                // animation.
                ImageUtils.loadImageWithListener(this, gamingUser.getPhoto_url(),
                                R.drawable.circle_place_holder_white, R.drawable.circle_place_holder_white,
                                mateAvatar2v2, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                mateFrame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_blue);
                                mateLoadingWebp.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                mateFrame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_blue);
                                mateLoadingWebp.setVisibility(View.GONE);
                                return false;
                            }
                        });
                vsImage.setVisibility(View.VISIBLE);
            } else if (gamingUser.getIs_self() == GamingUser.SYMBOL_OPPONENT) {
                //  对手1在前面
                if (i == 0 || i == 2) {
                    // Opponents at index 0 or 2 use the first slot and any other index the second;
                    // with seats [opponent, opponent, self, mate] index 0 fills the first slot and
                    // index 1 the second.
                    ImageUtils.loadImageWithListener(this, gamingUser.getPhoto_url(),
                                    R.drawable.circle_place_holder_white, R.drawable.circle_place_holder_white,
                                    match1Avatar2v2, new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    match1Frame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_red);
                                    match1LoadingWebp.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    match1Frame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_red);
                                    match1LoadingWebp.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                } else {
                    ImageUtils.loadImageWithListener(this, gamingUser.getPhoto_url(),
                                    R.drawable.circle_place_holder_white, R.drawable.circle_place_holder_white,
                                    match2Avatar2v2, new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    match2Frame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_red);
                                    match2LoadingWebp.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    match2Frame2v2.setBackgroundResource(R.drawable.match_2v2_head_frame_red);
                                    match2LoadingWebp.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                }
            }
        }
    }

    /**
     * 显示实际头像：匹配成功的动画
     */
    private void playMatchedAnimation() {

        // The opponent avatar fades in over 100 ms; after 250 ms the VS image shrinks from three
        // times its size to normal about its centre while fading in, over 280 ms.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(100);
        matchAvatar1v1.startAnimation(fadeInAnimation);

        AnimationSet scaleAnimation = new AnimationSet(true);
        vsImage.setVisibility(View.VISIBLE);
        ScaleAnimation animationScale = new ScaleAnimation(
                3f, 1.0f, 3f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation animationAlpha = new AlphaAnimation(0, 1);
        scaleAnimation.addAnimation(animationScale);
        scaleAnimation.addAnimation(animationAlpha);
        scaleAnimation.setDuration(280);
        scaleAnimation.setStartOffset(250);

        vsImage.startAnimation(scaleAnimation);
    }

    /**
     * After a match, back asks for confirmation. While matching it animates out and finishes,
     * unless an exit is already running or the source is 2, in which case back is ignored.
     */
    @Override
    public void onBackPressed() {
        if (pkInfo != null) {
            confirmExit();
        } else if (!exiting && joinInfo.getSource() != 2) {
            exitActivity(true);
            if (is2v2) {
                EventTracker.trackEvent("2v2_game1_back");
            }
        }
    }

    /**
     * 退出匹配页面的动画
     *
     * @param finish 是否结束匹配页面
     */
    private void exitActivity(final boolean finish) {
        LogUtils.logError(TAG, "exitActivity:" + finish);
        if (finish) {
            // exiting is set only when finishing, which blocks a second back press during the
            // slide.
            exiting = true;
        }

        int screenWidth = ScreenUtil.getScreenWidth(getContext());

        TranslateAnimation translateAnimationLeft = new TranslateAnimation(0, -screenWidth, 0, 0);
        translateAnimationLeft.setDuration(750);
        TranslateAnimation translateAnimationRight = new TranslateAnimation(0, screenWidth, 0, 0);
        translateAnimationRight.setDuration(750);
        leftLayout.startAnimation(translateAnimationLeft);
        rightLayout.startAnimation(translateAnimationRight);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(matchingTips, "alpha", 1f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(timingText, "alpha", 1f, 0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(gameNameText, "alpha", 1f, 0f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(cancelLayout, "alpha", 1f, 0f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(vsImage, "alpha", 1f, 0f);

        if (is2v2) {
            ObjectAnimator animator6 = ObjectAnimator.ofFloat(businessTips, "alpha", 1f, 0f);
            animator6.start();
        }
        AnimatorSet animatorSet = new AnimatorSet();

        // Labels and VS fade over 240 ms alongside the 750 ms slide; cancel fades only when
        // finishing and is otherwise left for showPkGameView.
        animatorSet.play(animator1).with(animator2).with(animator3).with(animator5);
        if (finish) {
            animatorSet.play(animator4);
        }
        animatorSet.setDuration(240).start();
        translateAnimationRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                leftLayout.setVisibility(View.INVISIBLE);
                rightLayout.setVisibility(View.INVISIBLE);
                // When the right slide ends both panels go invisible, and finishing happens only
                // here, after the animation, with no transition.
                if (finish) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        businessTips.setVisibility(View.GONE);
        if (tipRunnable != null) {
            App.removiewHandler(tipRunnable);
        }
    }

    /**
     * onCancelClick leaves the game via exitGame; onConfirmClick only closes the dialog and play
     * continues.
     */
    private void confirmExit() {
        EventTracker.trackEvent("1V1_click_result_back");
        DialogHelper.showDialog(getContext(), "退出", "退出游戏即为认输，是否退出？",
                "退出", "继续玩", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        exitGame();
                    }

                    @Override
                    public void onConfirmClick(DialogInterface dialog, Editable textStr) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Used after socket error code 2; without saved pk data there is nothing to ask for, and parse
     * failures are swallowed.
     */
    private void fetchLastResult() {
        boolean isEmpty = TextUtils.isEmpty(pkInfoJson);
        if (isEmpty) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(pkInfoJson);
            if (jsonObject != null) {
                if (joinInfo.getGameInfo().getType() == GameBean.TYPE_GAME_2V2) {
                    fetchFight2v2Result(jsonObject);
                } else {
                    fetchPkRecord(jsonObject);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 回到页面时显示未展示的对战结果
     */
    private void showResultOnResume() {
        // Shows a held-back result, the 2v2 message in gameResultMsg or the 1v1 fightResult, and
        // clears it once shown.
        if (joinInfo.getGameInfo().getType() == GameBean.TYPE_GAME_2V2) {
            if (gameResultMsg != null) {
                GameOver2v2DialogActivity.start(this, gameResultMsg);
                gameResultMsg = null;
            }
        } else if (fightResult != null) {
            GameOverDialogActivity.start(this, fightResult);
            fightResult = null;
        }
    }

    /**
     * Seconds shown on the match timer; resetMatchState sets it back to 0.
     */
    long elapsedSeconds = 0;
    /**
     * Shows the count, increments it and re-posts itself every 1000 ms until the page finishes, so
     * the third tick displays 2 seconds formatted by DateUtils; callers remove it before posting
     * so only one chain runs.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                timingText.setText(DateUtils.formatElapsed(elapsedSeconds));
                elapsedSeconds++;
                App.postDelay(this, 1000);
            }
        }
    };

    /**
     * -1 means no tip shown yet; tipRunnable is created on first use and reused.
     */
    int tipIndex = -1;
    Runnable tipRunnable = null;

    private void fetchFight2v2Result(JSONObject jsonObject) {
        // Only a positive fight_id queries the server; code 0 hands the server's message to
        // handle2v2Result, and failures are ignored.
        if (jsonObject.has("fight_id")) {
            int fightId = jsonObject.optInt("fight_id");
            if (fightId <= 0) {
                return;
            }
            new ApiClient.RequestBuilder().setUrl(ApiUrls.GAME_FIGHT_RESULT)
                    .addParam("fight_id", fightId)
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<GameResultMsg>>() {
                        @Override
                        public void onSuccess(ResultData<GameResultMsg> data, String message, int status) {
                            if (data != null && data.getCode() == 0) {
                                handle2v2Result(data.getData());
                            }
                        }

                        @Override
                        public void onFailure(int status, String message) {

                        }
                    });
        }
    }

    /**
     * 获取2v2奖励信息
     */
    private void fetchRewardInfo() {
        // Only for a match with a positive fight id; the reward is kept in rewardInfo until
        // handle2v2Result merges it, while non-zero codes and failures only show their message.
        if (pkInfo != null && pkInfo.getFight_id() > 0) {
            new ApiClient.RequestBuilder().setUrl(ApiUrls.GAME_REWARD_INFO)
                    .addParam("room_id", pkInfo.getRoom_id())
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<GameRewardInfo>>() {
                        @Override
                        public void onSuccess(ResultData<GameRewardInfo> data, String message, int status) {
                            if (data != null && data.getCode() == 0) {
                                rewardInfo = data.getData();
                            } else {
                                if (!isFinishing() && data != null) {
                                    ToastUtils.showMessage(data.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int status, String message) {
                            if (!isFinishing()) {
                                ToastUtils.showMessage(message);
                            }
                        }
                    });
        }
    }

    /**
     * 获取游戏中的大师贴士
     */
    private void fetchGameTips() {
        // On success the tip list is stored and the rotation starts; a finishing page ignores the
        // answer.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.GAME_TIPS)
                .build()
                .getWithQuery(new JsonCallback<ResultData<GameTipsInfo>>() {
                    @Override
                    public void onSuccess(ResultData<GameTipsInfo> data, String message, int status) {
                        if (data != null && data.getData() != null && data.getCode() == 0) {
                            if (!isFinishing()) {
                                tipsInfo = data.getData();
                                showGameTip();
                            }
                        } else {
                            if (!isFinishing() && data != null) {
                                ToastUtils.showMessage(data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        if (!isFinishing()) {
                            ToastUtils.showMessage(message);
                        }
                    }
                });
    }

    /**
     * 显示游戏中的大师贴士
     */
    private void showGameTip() {
        // Stops when there are no tips, and hides them once matched. The index wraps: with three
        // tips the text cycles 0, 1, 2, 0 every 3000 ms, and the runnable removes its own pending
        // post before calling back in, which posts the next one.
        if (tipsInfo == null || tipsInfo.getList() == null) {
            return;
        }
        if (pkInfo != null) {
            businessTips.setVisibility(View.GONE);
            return;
        }
        List<GameTipsInfo.ListBean> list = tipsInfo.getList();
        if (list != null && list.size() > 0) {
            int size = list.size();
            if (tipIndex == -1) {  // 初始化
                tipIndex = 0;
            }

            if (tipIndex >= size) {
                tipIndex = 0;
            }
            if (tipIndex >= 0) {
                String tip = list.get(tipIndex).getContent();
                if (businessTips != null) {
                    businessTips.setAlpha(1f);
                    businessTips.setVisibility(View.VISIBLE);
                    businessTips.setText(tip);
                }
                tipIndex++;

                if (tipRunnable == null) {
                    tipRunnable = new Runnable() {
                        @Override
                        public void run() {
                            App.removiewHandler(this);
                            showGameTip();
                        }
                    };
                }
                App.postDelay(tipRunnable, 3000);
            }
        } else {
            businessTips.setVisibility(View.GONE);
        }
    }

    /**
     * 获取PK结果
     *
     * @param jsonObject 结果数据
     */
    private void fetchPkRecord(JSONObject jsonObject) {
        // Only data with a game_id key is read. fightResult is created from webResult, or empty
        // when that is missing, then filled with the opponent from pk_user and the game fields.
        int pkId = 0, fightId = 0, pkUid = 0;

        if (jsonObject != null && jsonObject.has("game_id")) {
            pkId = jsonObject.optInt("pk_id");
            fightId = jsonObject.optInt("fight_id");
            JSONObject pkUserObject = jsonObject.optJSONObject("pk_user");
            if (fightResult == null) {
                if (webResult != null) {
                    fightResult = new Gson().fromJson(webResult.toString(), FightResultBean.class);
                } else {
                    fightResult = new FightResultBean();
                }
            }
            if (pkUserObject != null) {
                pkUid = pkUserObject.optInt("uid");
                GamingUser match = new GamingUser();
                match.setUid(pkUid);
                match.setNick(pkUserObject.optString("nick"));
                match.setPhoto_url(pkUserObject.optString("photo_url"));
                match.setLevel(pkUserObject.optInt("level"));
                match.setSex(pkUserObject.optInt("sex"));
                fightResult.setMatch(match);
            }

            if (joinInfo != null) {
                fightResult.setGameId(joinInfo.getGameId());
                fightResult.setSource(joinInfo.getSource());
                fightResult.setGameName(joinInfo.getGameInfo().getName());
                fightResult.setGameBean(joinInfo.getGameInfo());
            }
        }

        // The server is asked only when both pk_id and the opponent uid are non-zero.
        if (pkId == 0 || pkUid == 0) {
            return;
        }

        new ApiClient.RequestBuilder().setUrl(ApiUrls.GAME_PK_RECORD)
                .addParam("pk_id", pkId)
                .addParam("pk_uid", pkUid)
                .addParam("fight_id", fightId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<GamePKRecordInfo>>() {
                    @Override
                    public void onSuccess(ResultData<GamePKRecordInfo> data, String message, int status) {
                        // An answer after the room client is gone is ignored; server totals
                        // replace the local counters, and the dialog opens on the main thread.
                        if (!isFinishing() && roomClient != null) {
                            if (data != null && data.getData() != null && fightResult != null) {
                                GamePKRecordInfo recordInfo = data.getData();
                                fightResult.setResult(recordInfo.getResult());
                                fightResult.setWon(recordInfo.getWon());
                                fightResult.setLost(recordInfo.getLost());
                                fightResult.setTotal(recordInfo.getTotal());
                                fightResult.setAddExperience(recordInfo.getAddExperience());
                                fightResult.setAddBonus(recordInfo.getAddBonus());
                                App.postMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showGameOverDialog();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {

                    }
                });
    }

    /**
     * 显示游戏对战结果窗口
     */
    private void showGameOverDialog() {
        // Checks App.isActivityVisible rather than app foreground as handlePkResult does; matching
        // is cancelled before the dialog so the socket stops reconnecting.
        if (fightResult == null || isFinishing() || exitRequested || !App.isActivityVisible()) {
            return;
        }
        cancelMatching();
        GameOverDialogActivity.start(this, fightResult);
        fightResult = null;
    }

    Animation noNetworkAnim = null;

    /**
     * The fade animation is loaded once and restarted on each call, clearing any running one
     * first.
     */
    private void showNoNetworkTip() {
        if (noNetworkText == null || isFinishing()) {
            return;
        }
        noNetworkText.clearAnimation();
        if (noNetworkAnim == null) {
            noNetworkAnim = AnimationUtils.loadAnimation(this, R.anim.tips_fade_in_out);
            noNetworkAnim.setFillAfter(true);
        }
        noNetworkText.startAnimation(noNetworkAnim);
    }

    /**
     * Created once in scheduleDisconnect and reused; finish removes and nulls it.
     */
    private Runnable disconnectRunnable = null;

    private void scheduleDisconnect() {
        if (disconnectRunnable == null && !isFinishing()) {
            disconnectRunnable = new Runnable() {
                @Override
                public void run() {
                    // When it fires with a room client, the page is asked to leave and its answer
                    // is sent with reason 0; in 2v2 the player is also told and the page finishes
                    // at once.
                    if (!isFinishing()) {
                        if (roomClient != null) {
                            gameWebView.sendLeaveGame(new WVJBWebViewClient.ResponseCallback() {
                                @Override
                                public void onResponse(Object data) {
                                    sendGameResult(data, 1);
                                }
                            });
                            if (is2v2) {
                                ToastUtils.showMessage("网络中断，已退出游戏");
                                finish();
                            }
                        }
                    }
                }
            };
        }
        // 游戏网页未就绪时最多等待10秒
        int timeout = 10;
        // Example: a game timeout of 60 waits 60 s when the page is ready and 10 s before that; a
        // timeout of 5 waits 5 s either way. Without game info nothing is posted.
        if (joinInfo != null && joinInfo.getGameInfo() != null) {
            timeout = joinInfo.getGameInfo().getTimeout();
            if (!jsSdkReady && timeout > 10) {
                timeout = 10;
            }
            App.postDelay(disconnectRunnable, timeout * 1000);
        }
    }

    /**
     * Sends socket message 26 carrying the pk id through the singleton; before a match there is no
     * pk id and nothing is sent.
     */
    private void notifyPkLeave() {
        if (pkInfo == null) {
            return;
        }
        int pkId = pkInfo.getPk_id();
        JSONObject sendJson = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("pk_id", pkId);
            sendJson.put("msg_id", 26);
            sendJson.put("msg_data", data);
            Iterator keys = sendJson.keys();
            if (keys.hasNext()) {
                GameSocket.getInstance(getContext()).sendData(sendJson.toString());
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 注册广播
     */
    private void registerScreenReceiver() {
        // Registered in onCreate and removed in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * 取消广播
     */
    private void unregisterScreenReceiver() {
        // Nulling it makes a second call do nothing.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // USER_PRESENT is ignored. Screen on cancels a pending leave only if the app is in the
            // foreground; screen off schedules one only after a match.
            String action = intent.getAction();
            if (!Intent.ACTION_USER_PRESENT.equals(action)) {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {  // 开屏
                    // 清理下面的关闭游戏逻辑
                    if (AppUtils.isAppInForeground() && disconnectRunnable != null) {
                        App.removiewHandler(disconnectRunnable);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  // screen off
                    if (pkInfo != null) {
                        scheduleDisconnect();
                    }
                }
            }
        }
    };

    /**
     * A CheckBox has already toggled when its click listener runs, so isChecked here is the new
     * state.
     */
    private void handleCheckBoxClick(View v) {
        if (!(v instanceof CheckBox)) {
            return;
        }
        switch (v.getId()) {
            case R.id.game_checkbox_speaker:
                EventTracker.trackEvent("1V1_click_speaker");
                // Without recording permission speaker and mic cannot be turned on: the box is
                // unchecked again and a hint shown. Turning the speaker off also mutes and
                // unchecks the mic, and turning the mic on also unmutes the speaker; each choice
                // is saved to preferences for applyAudioState and reported with its op code.
                if (micPermitted) {
                    if (!speakerCheck.isChecked()) {
                        // 关闭对方声音
                        api.setSpeakerMute(true);
                        PreferenceUtil.putInt(this, "game_player_voice", 0);
                        if (micCheck.isChecked()) {
                            // 静音麦克风
                            micCheck.setChecked(false);
                            api.setMicrophoneMute(true);
                            PreferenceUtil.putInt(MatchActivity.this, "game_my_microphone", 0);
                            setSdkMicState(1, 0);
                        }
                        GameOpReporter.reportGameOp(joinInfo.getGameId(), 6);
                    } else {
                        api.setSpeakerMute(false);
                        PreferenceUtil.putInt(this, "game_player_voice", 1);
                        EventTracker.trackEvent("2v2_game1_speaker");
                        GameOpReporter.reportGameOp(joinInfo.getGameId(), 7);
                    }
                } else {
                    if (speakerCheck.isChecked()) {
                        speakerCheck.setChecked(false);
                        ToastUtils.showMessage("" + getText(R.string.game_microphone_permission_tips));
                    }
                }
                break;
            case R.id.game_checkbox_microphone:
                EventTracker.trackEvent("1V1_click_mc");
                if (micPermitted) {
                    if (micCheck.isChecked()) {
                        if (!speakerCheck.isChecked()) {
                            // 打开扬声器
                            speakerCheck.setChecked(true);
                            api.setSpeakerMute(false);
                            PreferenceUtil.putInt(this, "game_player_voice", 1);
                        }
                        // 麦克风开启
                        api.setMicrophoneMute(false);
                        GameOpReporter.reportGameOp(joinInfo.getGameId(), 3);
                        PreferenceUtil.putInt(this, "game_my_microphone", 1);
                    } else {
                        api.setMicrophoneMute(true);
                        GameOpReporter.reportGameOp(joinInfo.getGameId(), 2);
                        PreferenceUtil.putInt(this, "game_my_microphone", 0);
                    }
                    // The page learns the mic setting as type 1; type 0 carries the talking state
                    // from voice events.
                    setSdkMicState(1, micCheck.isChecked() ? 1 : 0);
                } else {
                    if (micCheck.isChecked()) {
                        micCheck.setChecked(false);
                        ToastUtils.showMessage("" + getText(R.string.game_microphone_permission_tips));
                    }
                }
                break;
            case R.id.game_music:
                // Music needs no permission; 1 or 0 is saved and forwarded to the page.
                int checkResult = musicCheck.isChecked() ? 1 : 0;
                PreferenceUtil.putInt(this, "game_music", checkResult);
                setSdkMusic(checkResult);
                if (checkResult == 1) {
                    EventTracker.trackEvent("2v2_game1_music");
                    GameOpReporter.reportGameOp(joinInfo.getGameId(), 5);
                } else {
                    GameOpReporter.reportGameOp(joinInfo.getGameId(), 4);
                }
                break;
        }
    }

    // 加入聊天室  频道号是我和对手的用户id拼接的
    private void joinVoiceChannel() {
        // Needs both the mate and the self seat. The smaller uid comes first, so both players
        // build the same name: uids 205 and 17 give "17205".
        if (mateUser == null || selfGamingUser == null) {
            return;
        }
        try {
            int mateId = mateUser.getUid();
            int meId = selfGamingUser.getUid();
            if (mateId > meId) {
                channelName = "" + meId + mateId;
            } else {
                channelName = "" + mateId + meId;
            }

            if (!TextUtils.isEmpty(channelName)) {
                // A new channel is joined under the own uid; if the proxy already lists it, the
                // join is retried every 100 ms while channelPending is set, and for source 1 the
                // saved audio state is applied. Exceptions are dropped.
                if (!youMeProxy.checkChannelJoined(channelName)) {
                    channelJoined = true;
                    api.joinChannelMultiMode("" + meId, channelName, 5);
                    EventTracker.trackEvent("2v2_game1_mc");
                } else {
                    if (channelPending) {
                        // 如果当前等到状态，重新加入发言频道
                        App.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                joinVoiceChannel();
                            }
                        }, 100);
                    }
                    if (joinInfo != null && joinInfo.getSource() == 1) {
                        applyAudioState();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Saved settings default to on (1) when never stored. With permission each goes to the voice
     * engine, its checkbox and, for mic and music, the page; without it speaker and mic are muted
     * and unchecked and music is left alone. setChecked does not fire the click listener, so
     * nothing is saved again.
     */
    private void applyAudioState() {
        if (micPermitted) {
            int speaker = PreferenceUtil.getInt(getContext(), "game_player_voice", 1);
            int mic = PreferenceUtil.getInt(getContext(), "game_my_microphone", 1);
            int music = PreferenceUtil.getInt(getContext(), "game_music", 1);
            api.getChannelUserList(channelName, 2, true);
            api.setAutoSendStatus(true);
            api.setHeadsetMonitorOn(false);
            api.setMicrophoneMute(mic == 0);
            micCheck.setChecked(mic == 1);
            setSdkMicState(1, mic);
            setSdkMusic(music);
            musicCheck.setChecked(music == 1);
            api.setSpeakerMute(speaker == 0);
            speakerCheck.setChecked(speaker == 1);

        } else {
            speakerCheck.setChecked(false);
            api.setSpeakerMute(true);
            micCheck.setChecked(false);
            api.setMicrophoneMute(true);
        }
    }

    /**
     * 处理游戏语音聊天
     */
    private void handleYouMeEvent(GameMessage message) {
        // Code 2 applies audio settings only for this page's channel; 5 ends the pending state set
        // by resetMatchState; 16 and 17 forward talking and idle to the page; 29 to 32 sync the
        // mic and speaker boxes without running their click handling.
        if (message != null) {
            switch (message.getCode()) {
                case 2:
                    if (message.getMessage().equals(channelName)) {
                        applyAudioState();
                    }
                    EventTracker.trackEvent("1V1_mc_connect_success");
                    break;
                case 5:
                    channelPending = false;
                    break;
                case 16:  // 说话中
                    micState = 1;
                    setSdkMicState(0, micState);
                    break;
                case 17:   // 麦克风空闲
                    micState = 0;
                    setSdkMicState(0, micState);
                    break;
                case 29:
                    micCheck.setChecked(true);
                    break;
                case 30:
                    micCheck.setChecked(false);
                    break;
                case 31:
                    speakerCheck.setChecked(true);
                    break;
                case 32:
                    speakerCheck.setChecked(false);
                    break;
            }
        }
    }

    /**
     * 申请录音权限
     *
     * @param openSettingsOnDeny 被禁止后，表示是否打开系统设置页
     */
    private void requestRecordPermission(final boolean openSettingsOnDeny) {
        com.soltarix.mktv.common.util.PermissionUtil.request(this, 0,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new com.soltarix.mktv.common.util.PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Only the flag changes here; onResume compares against it later.
                        micPermitted = true;
                    }

                    @Override
                    public void onDenied() {
                        micPermitted = false;
                        if (openSettingsOnDeny) {
                            com.soltarix.mktv.common.util.PermissionUtil.openPermissionSettings(getContext());
                        }
                    }
                });
    }

    // 游戏麦克风
    private void setSdkMicState(int type, int state) { // 麦克风权限，麦克风使用状态
        // Calls made before the page is ready are dropped, which is why hideLoadingAndStart
        // replays them through restoreAudioState.
        if (jsSdkReady && gameWebView != null) {
            gameWebView.sendMicrophoneSwitchToJs(type, state);
        }
    }

    // 游戏音乐
    private void setSdkMusic(int state) {
        // Same ready gating as setSdkMicState.
        if (jsSdkReady) {
            LogUtils.logInfo("MatchActivity", "initSdkAudioState, music:" + state);
            gameWebView.sendMusicSwitchToJs(state);
        }
    }

    /**
     * Sends the saved mic setting (default 1) and the last talking state.
     */
    private void restoreAudioState() {
        setSdkMicState(1, PreferenceUtil.getInt(getContext(), "game_my_microphone", 1));
        setSdkMicState(0, micState);
    }

    /**
     * 根据加载本地服务器，加载网页
     */
    private void loadGameUrl() {
        GameBean gameBean = joinInfo.getGameInfo();
        if (gameBean != null) {
            boolean started = localServer.hasMessage();
            localHost = localServer.message;
            // 是否是本地游戏
            if (TextUtils.isEmpty(gameBean.getFileMd5())) {
                gameWebView.loadUrl(gameBean.getUrl());
            } else {
                // 检测本地服务是否启动
                if (!started) {
                    gameWebView.loadUrl(gameBean.getUrl());
                    localServer.startService();
                } else {
                    String path = GameDownloadManager.GAME_DIR + File.separator + gameBean.getId() +
                            File.separator + gameBean.getFileMd5() + File.separator + "index.html";
                    File file = new File(path);
                    if (file.exists()) {
                        String url = "http://" + localHost + ":9998"
                                + File.separator + gameBean.getId() + File.separator + gameBean.getFileMd5() + File.separator + "index.html";
                        gameWebView.loadUrl(url);
                    } else {
                        gameWebView.loadUrl(gameBean.getUrl());
                    }
                }
            }
        }
    }

    /**
     * 和游戏房间建立联系
     */
    private void connectRoomClient() {
        // The singleton gets this activity as listener once; every call connects to the current
        // address.
        if (roomClient == null) {
            roomClient = GameSocket.getInstance(this);
            roomClient.setListener(this);
        }
        if (roomClient != null) {
            roomClient.connect(joinInfo.getAddr());
        }
    }

    /**
     * Runs from finish and only once a mate or opponent is known. In 2v2 every other seat gets an
     * IM game message with the game id and 0; in 1v1 only the opponent does, with game id 0.
     */
    private void leaveGameRoom() {
        if (mateUser != null) {
            if (joinInfo.getGameInfo().getType() == GameBean.TYPE_GAME_2V2) {
                EventTracker.trackEvent("2v2_game1_out");
                if (roomChangeMsg.getSeatList() != null) {
                    List<GamingUser> seatList = roomChangeMsg.getSeatList();
                    GamingUser user = null;
                    for (int i = 0; i < seatList.size(); i++) {
                        user = seatList.get(i);
                        if (user != null && user.getIs_self() != GamingUser.SYMBOL_SELF) {
                            H5GameMessageSender.sendGameMessage(user.getUid(), joinInfo.getGameInfo().getId(), 0);
                        }
                    }

                }
            } else {
                H5GameMessageSender.sendGameMessage(mateUser.getUid(), 0, 0);
            }
        }
    }

    /**
     * 从服务器上检测是否是好友关系
     */
    private void checkFriendship(String uid) {
        // isFriends 0 shows an enabled button, 1 hides it and 2 shows it disabled; other values
        // and non-zero codes change nothing, and failures only show their message.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        new ApiClient.RequestBuilder().setUrl(ApiUrls.IS_FRIENDS).addParam("f_uid", uid).build().post(new JsonCallback<ResultData<IsFriends>>() {
            @Override
            public void onSuccess(ResultData<IsFriends> data, String message, int status) {
                if (!isFinishing() && data != null && data.getData() != null && data.getCode() == 0) {
                    switch (data.getData().getIsFriends()) {
                        case 0:
                            addFriendButton.setEnabled(true);
                            addFriendButton.setVisibility(View.VISIBLE);
                            break;
                        case 1:  // 是好友关系
                            addFriendButton.setVisibility(View.GONE);
                            break;
                        case 2:
                            addFriendButton.setEnabled(false);
                            addFriendButton.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int status, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showMessage(message);
                }
            }
        });
    }

    /**
     * 添加好友
     */
    private void addFriend() {
        // Does nothing until a mate is known. The button is disabled while the request runs and
        // enabled again only on error; success shows a pending-verification message.
        if (mateUser != null) {
            EventTracker.trackEvent("2v2_game1_friend");
            GameOpReporter.reportGameOp(joinInfo.getGameId(), 8);
            addFriendButton.setEnabled(false);
            BlacklistApi.blockUser("" + mateUser.getUid(), new BlacklistApi.BlacklistCallback() {
                @Override
                public void onSuccess(Object data, String message, int code) {
                    if (!isFinishing()) {
                        ToastUtils.showMessage("已发送好友请求，等待好友验证");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (!isFinishing()) {
                        addFriendButton.setEnabled(true);
                        ToastUtils.showMessage(message);
                    }
                }
            });
        }
    }
}
