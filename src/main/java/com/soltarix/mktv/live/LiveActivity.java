/*
 * Runs the broadcaster's side of a live stream. It reads the launch extras, binds the layout's
 * views, starts pushing the camera stream and then reacts to room events. Those events reach it as
 * LiveContract.LiveView callbacks from LivePresenter and as EventBus index events, and they update
 * the viewer list, chat list, wealth and charm counters and gift animations. Mini-games are
 * requested through GamePresenter, whose callbacks either show an embedded H5 panel or open
 * H5GameActivity; game state is shared through the GameDataManager and FloatWindowManager
 * singletons. Every closing path ends in stopLive, which releases the push view and hands shutdown
 * to StreamPushManager.
 */
package com.soltarix.mktv.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.capture.CaptureDevice;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.floatwindow.FloatWindowManager;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenHelper;
import com.soltarix.mktv.common.util.clearscreenhelper.View.RelativeRootView;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.LiveErrorDialog;
import com.soltarix.mktv.common.view.TransparentWebView;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.data.BoolPrefs;
import com.soltarix.mktv.game.lottery.control.LotteryManager;
import com.soltarix.mktv.game.lottery.control.LotteryMessageHandler;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.game.punish.controller.PunishController;
import com.soltarix.mktv.game.punish.controller.PunishDispatcher;
import com.soltarix.mktv.game.punish.controller.PunishPresenter;
import com.soltarix.mktv.game.punish.model.PunishCombo;
import com.soltarix.mktv.game.punish.model.PunishConfig;
import com.soltarix.mktv.game.punish.view.PunishDialog;
import com.soltarix.mktv.game.punish.view.PunishPlayView;
import com.soltarix.mktv.game.vote.manager.VoteManager;
import com.soltarix.mktv.game.vote.manager.VoteMessageRouter;
import com.soltarix.mktv.gift.GiftState;
import com.soltarix.mktv.gift.cache.GiftListLoader;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.gift.model.Notice;
import com.soltarix.mktv.gift.queue.GiftQueuePlayer;
import com.soltarix.mktv.gift.queue.ImageCacheUtils;
import com.soltarix.mktv.gift.view.BigFlowerView;
import com.soltarix.mktv.gift.view.EnterNoticePopup;
import com.soltarix.mktv.gift.view.GiftShowView;
import com.soltarix.mktv.gift.view.ScreenGiftAnimView;
import com.soltarix.mktv.home.model.GameItem;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.live.adapter.WatcherAdapter;
import com.soltarix.mktv.live.animation.BubbleAnimator;
import com.soltarix.mktv.live.animation.FloatAnimator;
import com.soltarix.mktv.live.chatroom.LiveImManager;
import com.soltarix.mktv.live.danmaku.DanmakuManager;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.like.LiveLikeResources;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.GameListBean;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.live.presenter.GameContract;
import com.soltarix.mktv.live.presenter.GamePresenter;
import com.soltarix.mktv.live.presenter.LiveContract;
import com.soltarix.mktv.live.presenter.LivePresenter;
import com.soltarix.mktv.live.view.ChatListView;
import com.soltarix.mktv.live.view.FaceParameterSettingView;
import com.soltarix.mktv.live.view.GameListDialog;
import com.soltarix.mktv.live.view.LikeAnimView;
import com.soltarix.mktv.live.view.LiveBottomBar;
import com.soltarix.mktv.live.view.LivePanelView;
import com.soltarix.mktv.live.view.ViewerInfoDialog;
import com.soltarix.mktv.live.view.ViewerListView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.adapter.GameListAdapter;
import com.soltarix.mktv.play.model.WatcherList;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.util.UserNoticeManager;
import com.soltarix.mktv.play.view.GameH5View;
import com.soltarix.mktv.play.view.GameWebView;
import com.soltarix.mktv.ranking.RankNavigator;
import com.soltarix.mktv.ranking.UserLevelHelper;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.H5GameActivity;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.livestream.StreamPushManager;
import com.soltarix.mktv.view.livestream.StreamViewPush;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements Handler.Callback only so the field handler can be built with this activity.
 * handleMessage returns false, so the handler processes no messages, and onDestroy uses it only to
 * clear its queue.
 */
public class LiveActivity extends BaseCompatActivity implements Handler.Callback, View.OnClickListener,
        EnterNoticePopup.ViewProvider, LiveContract.LiveView, StreamViewPush.PushListener {

    private LivePresenter livePresenter;//presenter

    public String logTag = "LiveActivity";

    private PublishLive publishLive;

    /**
     * Holds the broadcaster's uid, which loadAnchorInfo copies from the logged-in user. It stays 0
     * until initData runs and is sent with closeGame reports, rank pages and float window info.
     */
    private int anchorUid;//主播id

    private MKUser currentUser;

    private ImageView closeButton;
    private LinearLayout anchorInfoLayout;//用户信息布局
    private CircleImageView ownerLogo;//用户头像
    private TextView nickNameText;//用户昵称
    private LinearLayout charmLayout;   //主播魅力
    private TextView charmCountText;

    private LinearLayout wealthLayout;        //主播财富值
    private TextView wealthCountText;
    /**
     * Holds the last raw wealth passed to setWealth; the label shows this value divided by 100.
     */
    private long wealth;
    private TextView viewerCountText;//用户
    /**
     * Keeps a local viewer tally: joins add one and leaves subtract one. setViewerCount clamps it
     * at 0.
     */
    private int viewerCount;

    private ViewerListView viewerListView;//观众布局
    private ChatListView chatListView;//聊天布局
    private GiftShowView giftShowView;//礼物弹幕
    private ScreenGiftAnimView screenGiftAnimView;//全屏礼物动画
    private BigFlowerView bigFlowerView;//大花扇动画

    private PunishPlayView punishPlayView;
    private GameWebView gameWebView; // 游戏网页
    private GameListAdapter gameListAdapter;
    private View bottomPlaceHolder;// 游戏窗口底部占位视图
    private RecyclerView gameList;// 游戏列表
    private GiftListLoader giftManager;
    private InfoTipsDialog exitDialog; //退出提示窗口
    private InfoTipsDialog closeDialog; // 结束直播弹窗
    private ShareDialog shareDialog;//分享弹窗
    private ChargeDialog rechargeDialog;//充值弹窗
    private GameListDialog gameListDialog;//游戏列表弹窗
    private InfoTipsDialog gameConfirmDialog;//游戏确认
    private InfoTipsDialog gameSwitchDialog;//游戏切换

    private String streamId;
    private String title;
    private int orientation; // 屏幕方向
    private boolean micEnabled; // 麦克风开关标志
    private boolean frontCamera; // 前置摄像头
    /**
     * Switched on by game message 245 and off by 246. While it is true, gift chat lines and queued
     * gift notices carry the receiver's nickname.
     */
    private boolean showGiftTarget; // 是否显示礼物的目标
    /**
     * When true, initGameH5View does not auto-start the launch game, showGameInfo opens
     * H5GameActivity without the 500 ms delay, and a portrait panel game starts without the
     * confirm dialog.
     */
    private boolean fromH5Activity; // 是否从H5界面启动
    private ClearScreenHelper clearScreenHelper; // 清屏辅助类
    private RelativeLayout contentLayout; // 游戏浮层直播之上内容布局
    private StreamViewPush streamPusher;//推流视图
    private Handler handler;

    private LiveBottomBar bottomBar;// 底部工具栏
    private RelativeRootView rootView;

    private DanmakuManager danmakuManager;
    private FeedModel feedModel;
    private FaceParameterSettingView faceParamsView;
    private master.flame.danmaku.ui.widget.DanmakuView danmakuView;

    private GamePresenter gamePresenter; // 游戏相关（加载）
    //游戏层相关（加载）
    private TransparentWebView transparentWebView;
    private GameH5View gameH5View;
    private String gameId;
    private String gameName = null;
    private GameBean currentGame;
    private LikeAnimView likeAnimView;
    /**
     * Replaced only when showGameList receives at least one remote or local game. It is handed to
     * GameListDialog when that dialog is first created.
     */
    private GameListBean gameListData;
    private List<GameItem> gameItems;
    /**
     * Set once a full-screen game has opened H5GameActivity. releaseGame then skips
     * GameDataManager.reset so the game record survives this activity.
     */
    private boolean h5GameLaunched = false;   // 标识是否进过H5界面
    private View mirrorView;
    private TextView mirrorTextOne, mirrorTextTwo;
    /**
     * This one delay of 4000 ms serves two uses: the wait before showErrorAndClose stops the live,
     * and how long the mirror toast view stays up.
     */
    private static int closeDelay = 4000;

    LivePanelView.Callback panelCallback = new LivePanelView.Callback() {};

    /**
     * Listeners are registered on the LiveImManager singleton before start is called with
     * publishLive, so the presenter is attached before the room begins delivering. The login
     * itself happens later, in onStart, and onDestroy undoes the registration through
     * unregisterListeners.
     */
    private void initLivePresenter() {
        livePresenter = new LivePresenter(this);
        livePresenter.registerListeners(LiveImManager.getInstance());
        LiveImManager.getInstance().start(publishLive);
        livePresenter.setPublishInfo(publishLive, currentUser);
    }

    /**
     * Receives string-valued index events from EventBus, and each index selects one action. Index
     * 41 and index 111 both end the live with handDown false, and index 129 only finishes the
     * activity without calling stopLive.
     */
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> value) {
        int what = value.getIndex();
        //网络异常提示
        if (17 == what) {
            // For index 17, a status of "0" shows the network error dialog. Any other status,
            // including null, dismisses it.
            String status = value.getValue();
            if ("0".equals(status)) {
                LiveErrorDialog.showDialog(context, "网络很吃力啊，您再试试！");
            } else {
                LiveErrorDialog.dismissDialog();
            }
        }
        //系统强制退出
        else if (41 == what) {
            LogUtils.logError("haover", "closeVideoWindow EVENTBUS_SYSTEM_FORCE_LOGOUT");
            stopLive(false);
        }
        //游戏层
        else if (15 == what) {
            String gameID = value.getValue();
            // For index 15, the game list dialog is refreshed only when it already exists and the
            // value is empty. A non-empty game id does nothing here.
            if (gameListDialog != null && TextUtils.isEmpty(gameID)) {
                gameListDialog.refresh();
            }
        }
        else if (111 == what) {
            ToastUtils.showMessage("大圣不想看见您直播，并把您压在五指山下！");
            stopLive(false);
        }
        //主播魅力value
        else if (145 == what) {
            // For index 145, the value is the charm text; updateCharm hands it and the label to
            // RankNavigator.
            String charmValue = value.getValue();
            updateCharm(charmValue);

        } else if (129 == what) {
            finish();
        }
    }

    /**
     * Handles index 47, which carries the GameBean picked in the game list. The choice depends on
     * whether GameDataManager already records a running game and on the picked game's id,
     * fullScreen value and the launch orientation.
     */
    @Subscribe
    public void onH5GameStart(IndexedValues.IndexedValue<GameBean> value) {
        int what = value.getIndex();
        //开始游戏
        if (47 == what) {
            // Kept in the field, so the dialog listeners below read the latest pick when a button
            // is pressed, not the pick that was current when the dialog was built.
            currentGame = value.getValue();
            //游戏层当前游戏
            if (!TextUtils.isEmpty(GameDataManager.getInstance().getGameId())) {
                //重复游戏直接弹出
                if (GameDataManager.getInstance().getGameId().equals(currentGame.getName())) {
                    // GameDataManager's game id holds the game's name, because showGameInfo stores
                    // getName() there; so this branch means the same game was picked again. A
                    // fullScreen 2 game is requested again, which reopens H5GameActivity through
                    // showGameInfo; any other game only closes the list.
                    if (currentGame.getFullScreen() == 2) {
                        startGame(currentGame);
                    }
                    gameListDialog.dismiss();
                }
                //不同游戏提醒切换
                else {
                    // Built once and reused. Result 0 only closes the dialog. Any other result
                    // switches games: a bean with an empty game id is handled locally by its game
                    // type, and one with an id goes through startGame.
                    if (gameSwitchDialog == null) {
                        gameSwitchDialog = new InfoTipsDialog(getContext());
                        gameSwitchDialog.setIntListener(new BaseDialog.OnIntResultListener() {
                            @Override
                            public void onResult(int type) {
                                if (type == 0) {
                                    gameSwitchDialog.dismiss();
                                } else {
                                    if ((TextUtils.isEmpty(currentGame.getGameId()))) {
                                        handleGameType(currentGame.getGameType());
                                    } else {
                                        startGame(currentGame);
                                    }
                                    gameSwitchDialog.dismiss();
                                }
                            }
                        });
                    }
                    gameSwitchDialog.showTips(-1, null, "已有游戏运行中,是否切换？", "取消", "确定");
                }
            }
            //当前没有游戏
            else {

                // With no game running, a bean without a game id is a local game such as punish
                // and starts without confirmation.
                if (TextUtils.isEmpty(currentGame.getGameId())) {
                    handleGameType(currentGame.getGameType());
                } else {
                    if (gameConfirmDialog == null) {
                        gameConfirmDialog = new InfoTipsDialog(getContext());
                        gameConfirmDialog.setIntListener(new BaseDialog.OnIntResultListener() {
                            @Override
                            public void onResult(int type) {
                                if (type == 0) {
                                    gameConfirmDialog.dismiss();
                                } else {
                                    gameConfirmDialog.dismiss();
                                    startGame(currentGame);
                                }
                            }
                        });
                    }
                    // isLandscape is asked of the panel view. In portrait, the confirm dialog is
                    // skipped when the activity was launched from the H5 screen.
                    if (!gameH5View.isLandscape()) {
                        if (!fromH5Activity) {
                            gameConfirmDialog.showTips(-1, null, "你当前选择开启\"" + currentGame.getName() + "\"小游戏,是否继续?", "取消", "确定");
                        } else {
                            startGame(currentGame);
                        }
                    } else {
                        // In landscape a non-full-screen game only gets a notice with a single
                        // button. The same listener handles it, so any result other than 0 still
                        // starts the game.
                        if (currentGame.getFullScreen() != 2) {
                            gameConfirmDialog.showTips(-1, null, "横屏开播模式时，您将无法看到游戏面板，但是观众仍可以使用游戏", null, "我知道了");
                        } else {
                            startGame(currentGame);
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when GameDataManager records a game. It reports the end to the server, hides both
     * web views, clears the panel's three status flags, moves the content back to offset 0 and
     * restores the 160dp chat height. It does not clear GameDataManager's record itself.
     */
    private void resetGame() {
        if (!TextUtils.isEmpty(GameDataManager.getInstance().getGameId())) {
            reportGameEnd();
            gameH5View.setVisibility(View.GONE);
            transparentWebView.setVisibility(View.GONE);
            gameH5View.setShowGameStatus(false);
            gameH5View.setOrignalGameStatus(false);
            gameH5View.setCurGameStatus(false);
            contentLayout.setTranslationY(0);
            adjustChatHeight(false);
        }
    }

    /**
     * Reads the game from GameDataManager, not from the currentGame field, so the report names the
     * game the server last confirmed. It is skipped when no presenter or no recorded game exists.
     */
    private void reportGameEnd() {
        if (gamePresenter != null) {
            GameBean currentGame = GameDataManager.getInstance().getGame();
            if (currentGame != null) {
                gamePresenter.closeGame(streamId, currentGame.getGameId(), anchorUid, 0);
            }

        }
    }

    /**
     * Sends a start request; the panel is changed later, by showGameInfo on success or showError
     * on failure. The old game is reported closed first, before the new one is requested.
     */
    public void startGame(GameBean game) {
        //退出游戏
        if (!TextUtils.isEmpty(GameDataManager.getInstance().getGameId())
                || -1 != FloatWindowManager.getInstance().getState() && !TextUtils.isEmpty(gameId)) {
            // Because && binds tighter than ||, the condition reads: a recorded game id, or else a
            // float window state other than -1 together with a non-empty gameId field.
            reportGameEnd();
        }
        // Only panel games show the loading state; a fullScreen 2 game opens its own activity
        // instead.
        if (2 != game.getFullScreen()) {
            gameH5View.showLoading();
        }
        //开启小游戏
        gamePresenter.startGame(streamId, game.getGameId(), 1);
        // The list dialog may not exist yet when the start comes from the launch game id, hence
        // the null check.
        if (gameListDialog != null) {
            gameListDialog.dismiss();
        }
    }

    /**
     * Handles games that have no server game id. An empty type does nothing; any non-empty type
     * closes the list; only "punish" starts something.
     */
    private void handleGameType(String gameType) {
        if (!TextUtils.isEmpty(gameType)) {
            if (gameListDialog != null) {
                gameListDialog.dismiss();
            }
            if ("punish".equals(gameType)) {
                startPunishGame();
            }
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Called before super.onCreate, unlike the window flags, which are added after it.
        setTranslucentStatusBar(false);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
        setContentView(R.layout.live_activity);
        LogUtils.logError("haover", "onCreate begin");
        // This order is required. initViews reads micEnabled and frontCamera set by
        // initFromIntent; initGameH5View may call the gamePresenter built there; initLivePresenter
        // and initData need publishLive; and updateStreamInfo comes last because it starts pushing
        // on the views configured above.
        initFromIntent();
        initViews();
        initListeners();
        registerBus();
        initLivePresenter();
        initPunish();
        initData();
        handleShareName();
        updateStreamInfo(publishLive.getChatroomId(), publishLive.getStreamId(), title);
        LogUtils.logError("haover", "onCreate end");
    }


    /**
     * Unpacks the extras written by createIntent and prepares shared state: the AppDataManager
     * flag, a cleared id list, a minimal FeedModel registered as the current feed, the camera
     * rotation, the gift cache and the GamePresenter whose view callbacks drive the game panel.
     */
    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            LogUtils.logError(logTag, "LiveActivity.init 参数异常，bundle为空");
            finish();
        }
        AppDataManager.getInstance().setFlag(true);
        handler = new Handler(this);
        publishLive = (PublishLive) bundle.getSerializable("publishLive");
        streamId = publishLive.getStreamId();
        gameItems = publishLive.getGameList();
        AppDataManager.getInstance().clearAdvertIds();
        // The feed carries only the stream id and the current user's uid. showViewerProfile passes
        // it to each profile dialog.
        feedModel = new FeedModel();
        feedModel.setStreamId(streamId);
        FeedModel.UserBean user = new FeedModel.UserBean();
        user.setUid(LoginManager.getCurrentUser().getUid());
        feedModel.setUser(user);
        AppDataManager.getInstance().setCurrentFeed(feedModel);
        LogUtils.logInfo(logTag, "--------- mStreamID=" + streamId);
        currentUser = LoginManager.getCurrentUser();
        frontCamera = bundle.getBoolean("cameraFacing", true);
        micEnabled = bundle.getBoolean("enableMic", true);
        fromH5Activity = bundle.getBoolean("isFromH5Activity", false);
        title = bundle.getString("title", "");
        gameId = bundle.getString("gameId");
        orientation = bundle.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every value other than portrait becomes SCREEN_ORIENTATION_LANDSCAPE. For example, a
        // reverse or sensor landscape request ends up as plain landscape, so isPortraitMode has
        // exactly two cases.
        orientation = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // The rotation is a static field on CaptureDevice, shared with the capture code: 0 in
        // portrait and 90 in landscape.
        CaptureDevice.cameraRotation = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ? 0 : 90;
        LogUtils.logError("haover", "------ mCameraRotation=" + CaptureDevice.cameraRotation);
        setRequestedOrientation(orientation);
        giftManager = GiftListLoader.getInstance();
        // Preloads the gift list cache. The getGiftById lookups in showGift and showGiftMessage
        // drop any gift the cache cannot resolve.
        giftManager.load(1);//礼物列表缓存
        gamePresenter = new GamePresenter(new GameContract.GameView() {

            // The game button shows when either the remote or the local list has at least one
            // entry. For example, an empty remote list with two local games still shows it.
            @Override
            public void showGameList(GameListBean data) {
                if ((data.getGameData() != null && data.getGameData().size() > 0)
                        || (data.getGameLocal() != null && data.getGameLocal().size() > 0)) {
                    gameListData = data;
                    bottomBar.showGameButton();
                } else {
                    bottomBar.hideGameButton();
                }
            }

            @Override
            public void showGameInfo(final GameBean game) {
                gameId = game.getGameId();
                currentGame = game;
                GameDataManager.getInstance().setGameId(game.getName());
                GameDataManager.getInstance().setGame(game);

                // For a fullScreen 2 game the panel slides away and the float window info learns
                // the anchor, game and stream ids. The game then runs in H5GameActivity, opened
                // after 500 ms unless this activity came from the H5 screen.
                if (2 == currentGame.getFullScreen()) {
                    gameH5View.slideOut(contentLayout, true);
                    gameH5View.helpButton.setVisibility(View.GONE);
                    transparentWebView.setVisibility(View.GONE);
                    FloatWindowManager.LiveWindowInfo liveWindowInfo = FloatWindowManager.getInstance();
                    liveWindowInfo.setAnchorUid(anchorUid);
                    liveWindowInfo.setGameId(currentGame.getGameId());
                    liveWindowInfo.setStreamId(streamId);
                    if (!fromH5Activity) {
                        App.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                final Intent intent = H5GameActivity.createIntent(LiveActivity.this, "", game.getLink(), isPortraitMode());
                                startActivity(intent);
                            }
                        }, 500);
                    } else {
                        final Intent intent = H5GameActivity.createIntent(LiveActivity.this, "", game.getLink(), isPortraitMode());
                        startActivity(intent);
                    }
                    h5GameLaunched = true;

                } else {
                    // For panel games, landscape only sets the status flags and chat height.
                    // Visibility and the content offset change only in portrait.
                    gameH5View.helpButton.setVisibility(View.VISIBLE);
                    gameH5View.setGameBean(game);
                    gameH5View.setShowGameStatus(true);
                    // In portrait, fullScreen 1 shows the transparent overlay web view with the
                    // panel invisible, while other values show the panel in place.
                    if (isPortraitMode()) {
                        if (game.getFullScreen() == 1) {
                            gameH5View.setVisibility(View.INVISIBLE);
                            transparentWebView.setVisibility(View.VISIBLE);
                        } else {
                            gameH5View.setVisibility(View.VISIBLE);
                            gameH5View.setTranslationY(0);
                        }
                        // Moves the content up by the panel height. For example, a gameHeight of
                        // 600 px puts the content at -600; resetGame puts it back at 0.
                        contentLayout.setTranslationY(-GameH5View.gameHeight);
                    }
                    gameH5View.setOrignalGameStatus(true);
                    gameH5View.setCurGameStatus(true);
                    adjustChatHeight(true);
                }
            }

            // Failures are ignored while the current game is fullScreen 2, so its H5 activity
            // state is left alone. Otherwise the panel is torn down like resetGame, without the
            // server report, and the message is toasted.
            @Override
            public void showError(int status, String message) {
                if (currentGame == null || 2 != currentGame.getFullScreen()) {
                    gameH5View.setVisibility(View.GONE);
                    transparentWebView.setVisibility(View.GONE);
                    gameH5View.setShowGameStatus(false);
                    gameH5View.setOrignalGameStatus(false);
                    gameH5View.setCurGameStatus(false);
                    adjustChatHeight(false);
                    ToastUtils.showMessage(message);
                }
            }
        });
    }

    /**
     * Uses the orientation normalized at launch, not the current configuration. layoutGiftAnim, by
     * contrast, checks the live configuration.
     */
    private boolean isPortraitMode() {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * The share dialog is re-laid out for the new size. Landscape turns fullscreen on, uses the
     * compact chat and flower layout and disables the punish game; portrait reverses all three.
     * Any other orientation value changes nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shareDialog != null) {
            shareDialog.setupWindow();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            applyLandscapeLayout();
            //禁止惩罚游戏
            PunishController.getInstance().setPunishEnabled(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            applyPortraitLayout();
            //启用惩罚游戏
            PunishController.getInstance().setPunishEnabled(true);
        }
    }

    /**
     * 应用竖屏模式布局
     */
    private void applyPortraitLayout() {
        // The portrait chat height of 160dp matches the closed height that adjustChatHeight uses.
        // The flower is inset 16dp from the left and 20dp from the bottom, and the full-screen
        // gift view returns to its small-gift layout for the new orientation.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
        params.height = AppUtils.dpToPx(context, 160);
        params.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams flowerParams = (RelativeLayout.LayoutParams) bigFlowerView.getLayoutParams();
        flowerParams.setMargins(AppUtils.dpToPx(context, 16), 0, 0, AppUtils.dpToPx(context, 20));
        layoutGiftAnim(0);
    }

    /**
     * 应用横屏模式布局
     */
    private void applyLandscapeLayout() {
        // In landscape the chat is 130dp and is pushed 50dp below its anchor through a negative
        // bottom margin. The flower view is shifted 100dp off the left edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
        params.height = AppUtils.dpToPx(context, 130);
        params.setMargins(0, 0, 0, -AppUtils.dpToPx(context, 50));
        RelativeLayout.LayoutParams flowerParams = (RelativeLayout.LayoutParams) bigFlowerView.getLayoutParams();
        flowerParams.setMargins(-AppUtils.dpToPx(context, 100), 0, 0, AppUtils.dpToPx(context, 20));
        layoutGiftAnim(0);
    }

    /**
     * Each resume shows the danmaku layer again and reapplies the push video config from
     * orientation and frontCamera.
     */
    @Override
    protected void onResume() {
        LogUtils.logError("haover", "onResume");
        super.onResume();
        danmakuManager.show();
        streamPusher.setVideoConfig(orientation, frontCamera, false);
    }

    /**
     * Danmaku rendering is hidden while the activity is not in front; onResume shows it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        danmakuManager.hide();
    }

    /**
     * The IM login runs on every start, after initLivePresenter has started LiveImManager in
     * onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LiveImManager.getInstance().login();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tears down in this order: danmaku, presenter listeners, EventBus, the AppDataManager flag,
     * game singletons, the id list, the game presenter, dialogs, web views and queued handler
     * work. The Fresco and vote caches are cleared last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logError("haover", "onDestroy");
        danmakuManager.release();
        livePresenter.unregisterListeners();
        unregisterBus();
        AppDataManager.getInstance().setFlag(false);
        // When an H5 game was launched, GameDataManager's record is kept; the punish and lottery
        // handlers are released regardless.
        releaseGame();
        AppDataManager.getInstance().clearAdvertIds();
        if (null != gamePresenter) {
            gamePresenter.destroy();
        }
        if (gameListDialog != null) {
            gameListDialog.stopLoading();
            gameListDialog.cancel();
            gameListDialog = null;
        }
        if (rechargeDialog != null) {
            rechargeDialog.releaseViews();
            rechargeDialog.cancel();
            rechargeDialog = null;
        }
        if (gameConfirmDialog != null) {
            gameConfirmDialog.cancel();
            gameConfirmDialog = null;
        }
        if (gameSwitchDialog != null) {
            gameSwitchDialog.cancel();
            gameSwitchDialog = null;
        }
        // gameWebView and gameH5View are released without null checks, so initViews must have
        // completed.
        gameWebView.release();
        gameH5View.destroy();
        bottomBar.dismissMenu();
        handler.removeCallbacksAndMessages(null);
        clearCaches();
    }

    /**
     * Drops Fresco's memory caches, removes the VoteManager listener set in initPunish so the
     * singleton no longer calls into this activity, and asks the JVM for a collection.
     */
    private void clearCaches() {
        // 清除图片缓存
        Fresco.getImagePipeline().clearMemoryCaches();
        // 清除投票数据
        VoteManager.getInstance().clearListener();
        // GC
        System.gc();
    }

    /**
     * Binds views and their listeners. It must run after initFromIntent: micEnabled and
     * frontCamera decide the initial audio, mirror and camera state, and initGameH5View may call
     * gamePresenter.
     */
    private void initViews() {
        danmakuView = (master.flame.danmaku.ui.widget.DanmakuView) findViewById(R.id.pay_speak_danmaku);
        danmakuManager = new DanmakuManager(this, danmakuView);
        faceParamsView = (FaceParameterSettingView) findViewById(R.id.face_params_set);
        rootView = (RelativeRootView) findViewById(R.id.live_content);
        contentLayout = (RelativeLayout) findViewById(R.id.rrly_content);
        streamPusher = (StreamViewPush) findViewById(R.id.camera_streaming_view);


        bottomBar = (LiveBottomBar) findViewById(R.id.live_bottom_bar);
        bottomBar.setOnActionClickListener(bottomBarListener);
        // 关闭麦克风
        if (!micEnabled) {
            // When the broadcast starts muted, audio is turned off and the bottom bar's sound
            // toggle is flipped so the button matches the stream.
            streamPusher.setAudioEnabled(false);
            bottomBar.toggleMenuSound();
        }
        initLikeView();
        viewerListView = (ViewerListView) findViewById(R.id.viewer_list_view);
        viewerListView.setViewerList(new WatcherList());
        viewerListView.setOnItemClickLitener(viewerItemListener);
        giftShowView = (GiftShowView) findViewById(R.id.gift_show_view);
        chatListView = (ChatListView) findViewById(R.id.chat_list_view);
        chatListView.setOnItemClickListener(chatItemListener);
        anchorInfoLayout = (LinearLayout) findViewById(R.id.anchor_info);
        anchorInfoLayout.setOnClickListener(this);
        viewerCountText = (TextView) findViewById(R.id.txt_viewer_count);
        nickNameText = (TextView) findViewById(R.id.txtNickName);
        ownerLogo = (CircleImageView) findViewById(R.id.imgVideoOwnerLogo);
        wealthCountText = (TextView) findViewById(R.id.wealth_count);
        wealthLayout = (LinearLayout) findViewById(R.id.wealth_layout);
        wealthLayout.setOnClickListener(this);
        charmLayout = (LinearLayout) ViewUtils.findView(this, R.id.charm_layout);
        charmCountText = (TextView) ViewUtils.findView(this, R.id.charm_count);
        charmLayout.setOnClickListener(this);
        bigFlowerView = (BigFlowerView) findViewById(R.id.big_flower_view);
        screenGiftAnimView = (ScreenGiftAnimView) findViewById(R.id.screen_gift_anim_view);
        closeButton = (ImageView) findViewById(R.id.live_btn_close);
        closeButton.setOnClickListener(this);
        punishPlayView = (PunishPlayView) findViewById(R.id.punish_play_view);
        punishPlayView.setVisibility(View.GONE);


        // The front camera starts mirrored and the back camera unmirrored; bottom bar action 8 can
        // change the mirror later.
        streamPusher.setFrontCam(frontCamera);
        streamPusher.setMirror(frontCamera);
        bottomBar.setCameraFacing(frontCamera);
        initDialogs();
        initGameList();
        initGameH5View();
        initMirrorView();
        clearScreenHelper = new ClearScreenHelper(this, rootView);
    }

    /**
     * Registers this activity for push callbacks such as publish failure, kick-out and disconnect,
     * and for danmaku user clicks.
     */
    private void initListeners() {
        streamPusher.setIStreamViewPunish(this);
        danmakuManager.setClickListener(danmakuListener);
    }

    /**
     * Only logs on success; the quality callback below ignores its values.
     */
    @Override
    public void onPublishStarted(String streamId, HashMap<String, Object> info) {
        LogUtils.logError(logTag, "punish ok");
    }

    @Override
    public void onQualityUpdate(String streamId, int quality, double fps, double kbs) {

    }

    /**
     * Each push failure callback in this group toasts a reason and closes the room after
     * closeDelay, through showErrorAndClose.
     */
    @Override
    public void onLoginFailed(int errorCode) {
        LogUtils.logError(logTag, "loginRoomError errorCode=" + errorCode);
        showErrorAndClose("登录房间失败，即将关闭直播间", closeDelay);
    }

    @Override
    public void onPublishFailed(int reason, String roomID) {
        LogUtils.logError(logTag, "livePublishError stateCode=" + reason + " streamID" + roomID);
        showErrorAndClose("推流回调失败，即将关闭直播间", closeDelay);
    }

    @Override
    public void onKickedOut(int state, String roomID) {
        LogUtils.logError(logTag, "livePublishError reason=" + state + " roomID" + roomID);
        showErrorAndClose("您已经被踢出房间，即将关闭直播间", closeDelay);
    }

    @Override
    public void onDisconnected(int state, String roomID) {
        LogUtils.logError(logTag, "zegoRoomonDisconnect errorCode=" + state + " roomID" + roomID);
        showErrorAndClose("断开连接了，即将关闭直播间", closeDelay);
    }

    /**
     * The toast uses the application context so it can outlive the activity. After the delay the
     * stop is posted again to the main thread, so stopLive runs where the views live.
     */
    private void showErrorAndClose(String error, int time) {
        Toast.makeText(App.getContext(), error, Toast.LENGTH_LONG).show();
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error paths close with handDown false; only closeLiveDelayed closes
                        // with true.
                        stopLive(false);
                    }
                });
            }
        }, time);
    }

    /**
     * Inflated once with no parent and reused as the custom toast view; bottom bar action 8
     * rewrites its two lines before each show.
     */
    private void initMirrorView() {
        LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mirrorView = inflater.inflate(R.layout.live_mirror_layout, null);
        mirrorTextOne = (TextView) mirrorView.findViewById(R.id.live_mirror_text_one);
        mirrorTextTwo = (TextView) mirrorView.findViewById(R.id.live_mirror_text_two);
    }

    /**
     * 初始化弹窗
     */
    private void initDialogs() {
        // The two confirm dialogs map buttons differently. closeDialog ends the live on result 0
        // and only dismisses on 1, while exitDialog ends it on 1 and dismisses on 0. closeDialog
        // also cannot be cancelled by touching outside.
        shareDialog = new ShareDialog(context);
        closeDialog = new InfoTipsDialog(context);
        closeDialog.setCanceledOnTouchOutside(false);
        closeDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int type) {
                if (type == 0) {
                    closeDialog.dismiss();
                    stopLive(false);
                } else if (1 == type) {
                    closeDialog.dismiss();
                }
            }
        });
        exitDialog = new InfoTipsDialog(context);
        //退出
        exitDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int type) {
                if (type == 1) {
                    exitDialog.dismiss();
                    stopLive(false);
                } else if (type == 0) {
                    exitDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call. Result 1 opens the recharge dialog, created lazily and
     * shared with the panel's charge listener, on page 1.
     */
    private void showNoCoinsDialog() {
        final InfoTipsDialog dialog = new InfoTipsDialog(context);
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int type) {
                if (type == 1) {
                    if (rechargeDialog == null) {
                        rechargeDialog = new ChargeDialog(getContext());
                    }
                    rechargeDialog.selectPage(1);
                    rechargeDialog.show();
                    dialog.dismiss();
                } else if (type == 0) {
                    dialog.dismiss();
                }
            }
        });
        String msg = context.getResources().getString(R.string.no_coins);
        dialog.showTips(-1, null, msg, "取消", "获取");
    }


    /**
     * The launch game list gets an adapter only when it has items. Otherwise the recycler view is
     * left without one.
     */
    private void initGameList() {
        bottomPlaceHolder = ViewUtils.findView(this, R.id.bottom_place_holder);
        gameWebView = (GameWebView) ViewUtils.findView(this, R.id.game_web_view);
        gameList = (RecyclerView) ViewUtils.findView(this, R.id.game_list);
        if (gameItems != null && !gameItems.isEmpty()) {
            gameListAdapter = new GameListAdapter(gameItems);
            gameListAdapter.setListener(gameItemClickListener);
            new RecyclerViewBuilder.Builder()
                    .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                    .setColumns(1)
                    .setSpacing(1)
                    .build()
                    .into(gameList)
                    .setAdapter(gameListAdapter);
        }
    }

    /**
     * Gives the panel a height of GameH5View.gameHeight, routes its slide and recharge events,
     * optionally starts the launch game and installs the swipe gestures on the root view.
     */
    private void initGameH5View() {
        transparentWebView = (TransparentWebView) findViewById(R.id.transparent_webview);
        gameH5View = (GameH5View) findViewById(R.id.game_h5_view);
        gameH5View.setTransWebView(transparentWebView);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameH5View.getLayoutParams();
        params.height = GameH5View.gameHeight;
        gameH5View.setIGameH5ViewAnimation(gameH5Listener);
        gameH5View.setChargeListener(new GameH5View.ChargeListener() {
            @Override
            public void onRecharge(int type) {
                if (type == 0) {
                    showNoCoinsDialog();
                } else {
                    if (rechargeDialog == null) {
                        rechargeDialog = new ChargeDialog(getContext());
                    }
                    rechargeDialog.show();
                    rechargeDialog.selectPage(1);
                }
            }
        });
        // For example, a launch with a game id from the normal start screen sends a start request.
        // The same id arriving from the H5 screen only hides the panel, since that game is already
        // running elsewhere.
        if (TextUtils.isEmpty(gameId) || fromH5Activity) {
            gameAvailable = false;
            gameH5View.setVisibility(View.INVISIBLE);
            transparentWebView.setVisibility(View.GONE);
        } else {
            gameAvailable = true;
            gamePresenter.startGame(streamId, gameId, 1);
        }

        // Swipes move the panel only in portrait: swiping in opens a hidden panel and swiping out
        // closes a showing one.
        rootView.setFlingListener(new RelativeRootView.FlingListener() {
            @Override
            public void onSwipeIn() {
                if (!gameH5View.isLandscape() && !gameH5View.isGameShowing()) {
                    gameH5View.slideIn(contentLayout, true);
                }
            }

            @Override
            public void onSwipeOut() {
                if (!gameH5View.isLandscape() && gameH5View.isGameShowing()) {
                    gameH5View.slideOut(contentLayout, true);
                }
            }
        });
    }

    /**
     * Field initializers run at construction, before onCreate, so the value assigned in
     * initGameH5View replaces this default.
     */
    private boolean gameAvailable = true; // 是否在进入时开启游戏

    /**
     * The chat height is switched when a slide starts, not when it ends, so the chat shrinks as
     * the panel rises.
     */
    private final GameH5View.AnimationListener gameH5Listener = new GameH5View.AnimationListener() {
        @Override
        public void onSlideStart(boolean isOpen) {
            adjustChatHeight(isOpen);
        }

        @Override
        public void onSlideEnd(boolean isOpen) {
        }
    };

    //调整聊天框高度
    private void adjustChatHeight(boolean isOpen) {
        // The panel open gives 80dp and closed gives 160dp. For example, at a density of 3.0 that
        // is 240 px versus 480 px.
        ViewGroup.LayoutParams params = chatListView.getLayoutParams();
        if (isOpen) {
            params.height = AppUtils.dpToPx(App.getContext(), 80);
        } else {
            params.height = AppUtils.dpToPx(App.getContext(), 160);
        }
        chatListView.setLayoutParams(params);
    }

    private final DanmakuManager.OnUserClickListener danmakuListener = new DanmakuManager.OnUserClickListener() {
        @Override
        public void onUserClick(int uid) {
            showViewerProfile(uid);
        }
    };

    /**
     * Items without a link are ignored. In portrait the web view docks into the bottom
     * placeholder; in landscape it covers the root view.
     */
    private GameListAdapter.GameClickListener gameItemClickListener = new GameListAdapter.GameClickListener() {
        @Override
        public void onClick(View view, GameItem item) {
            if (item == null || TextUtils.isEmpty(item.getLink())) {
                return;
            }
            gameWebView.setGameData(item);
            if (isPortraitMode()) {
                gameWebView.setPortraitMode(bottomPlaceHolder);
            } else {
                gameWebView.setLandscapeMode(rootView);
            }
            gameWebView.loadGame();
            gameWebView.showWebView();
            gameWebView.setShowing(true);
        }
    };

    /**
     * The like view is one third of the screen width, for example 360 px on a 1080 px screen. The
     * bubble animator is configured with that same width.
     */
    private void initLikeView() {
        likeAnimView = (LikeAnimView) findViewById(R.id.like_anim_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) likeAnimView.getLayoutParams();

        params.width = ScreenUtil.getScreenWidth(context) / 3;

        FloatAnimator animator = new FloatAnimator(BubbleAnimator.Config.create(getContext(), params.width));
        likeAnimView.setAnimator(animator);
        likeAnimView.setOnClickListener(likeClickListener);
    }

    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onLikeClick();
        }
    };

    /**
     * Tapping the broadcaster's own avatar in the viewer list does nothing; any other viewer opens
     * a profile.
     */
    WatcherAdapter.OnViewerClickListener viewerItemListener = new WatcherAdapter.OnViewerClickListener() {
        @Override
        public void onViewerClick(View view, BaseViewer viewer, int position) {
            int uid = viewer.getObjectId();
            if (uid != currentUser.getUid()) {
                showViewerProfile(uid);
            }
        }
    };

    //聊天点位
    ChatListView.OnItemClickListener chatItemListener = new ChatListView.OnItemClickListener() {
        @Override
        public void onItemClick(BaseMessage message, int position) {
            // Only viewer-type messages open a profile, and only for uids other than the
            // broadcaster's that are at least 100.
            if (message instanceof BaseViewer) {
                int uid = ((BaseViewer) message).getObjectId();
                if (uid != currentUser.getUid() && uid >= 100) {
                    showViewerProfile(uid);
                }
            }
        }

        @Override
        public void onAvatarClick() {

        }
    };

    /**
     * A new dialog is built for each tap, with the current feed and AppDataManager's id list,
     * which showGag adds to and removes from.
     */
    private void showViewerProfile(int uid) {
        ViewerInfoDialog dialog = new ViewerInfoDialog(context, uid, feedModel, AppDataManager.getInstance().getAdvertIds(), false);
        dialog.show();
    }

    /**
     * The punish game name is stored as GameDataManager's game token before the setup dialog is
     * shown.
     */
    private void startPunishGame() {
        LogUtils.logInfo(logTag, "开始惩罚游戏");
        GameDataManager.getInstance().setGameToken(PunishConfig.GAME_NAME);
        showPunishDialog();
    }

    // 切换美颜参数面板，toggle为false时直接收起
    private void toggleFaceParams(boolean toggle) {
        // With toggle true the beauty panel swaps visibility with the bottom bar and chat list.
        // For example, an open panel closes and brings the bar and chat back. With false it closes
        // unconditionally.
        if (toggle) {
            if (faceParamsView.getVisibility() == View.VISIBLE) {
                faceParamsView.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                chatListView.setVisibility(View.VISIBLE);
            } else {
                faceParamsView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                chatListView.setVisibility(View.INVISIBLE);
            }
        } else {
            faceParamsView.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            chatListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a network connection only a toast is shown. The dialog is created once, with the
     * gameListData present at that moment, and every call restarts its loading.
     */
    private void showGameList() {
        if (!AppUtils.isNetworkConnected()) {
            ToastUtils.showToast("请检查网络!");
        } else {
            if (gameListDialog == null) {
                gameListDialog = new GameListDialog(context, gameListData);

            }
            gameListDialog.startLoading();
        }
    }

    /**
     * Needs publishLive; an empty stream id silently does nothing. When the punish game starts,
     * resetGame closes any running H5 game so both never run together.
     */
    public void showPunishDialog() {
        if (publishLive != null) {
            String streamId = publishLive.getStreamId();
            if (!TextUtils.isEmpty(streamId)) {
                PunishDialog dialog = new PunishDialog(context, streamId);
                dialog.setListener(new PunishDialog.PunishStartListener() {
                    @Override
                    public void onPunishStart() {
                        resetGame();
                        rootView.invalidate();
                    }
                });
                dialog.show();
            }
        } else {
            ToastUtils.showToast("正在上传封面,暂时无法开启游戏");
        }
    }

    /**
     * Dispatches bottom bar actions by type code. Types 3 and 1 handle the back camera, 4 the
     * microphone, 8 the front-camera mirror, 6 the game list, 5 the beauty panel and 7 sharing;
     * any other type is ignored.
     */
    LiveBottomBar.OnActionClickListener bottomBarListener = new LiveBottomBar.OnActionClickListener() {
        @Override
        public void onActionClick(int type, int status) {
            switch (type) {
                case 7:
                    showShareDialog();
                    break;
                case 3:
                    // Only acts while the back camera is in use: status 99 enables video, and any
                    // other status disables it.
                    if (!streamPusher.isFrontCam()) {
                        if (status == 99) {
                            streamPusher.setVideoEnabled(true);
                        } else {
                            streamPusher.setVideoEnabled(false);
                        }
                    }
                    break;
                case 1:
                    // Leaving the back camera turns its video off first. After switching, the new
                    // facing is read back from the pusher and copied to the bar, the mirror and
                    // the float window.
                    if (!streamPusher.isFrontCam()) {
                        streamPusher.setVideoEnabled(false);
                    }
                    streamPusher.switchCamera();
                    bottomBar.setCameraFacing(streamPusher.isFrontCam());
                    streamPusher.setMirror(streamPusher.isFrontCam());
                    FloatWindowManager.getInstance().setCameraFacing(streamPusher.isFrontCam());
                    break;
                case 6:
                    showGameList();
                    break;
                case 5:
                    toggleFaceParams(true);
                    break;
                case 4:
                    // Turning the mic on or off is also recorded in the float window state.
                    if (status == 99) {
                        // The mic state is written to the float window info first and then to the
                        // stream, so both always agree after this case.
                        FloatWindowManager.getInstance().setMicEnabled(true);
                        streamPusher.setAudioEnabled(true);
                    } else {
                        FloatWindowManager.getInstance().setMicEnabled(false);
                        streamPusher.setAudioEnabled(false);
                    }
                    break;
                case 8:
                    // Mirroring applies only to the front camera; with the back camera this action
                    // does nothing, including no toast.
                    if (streamPusher.isFrontCam()) {
                        if (status == 99) {
                            streamPusher.setMirror(true);
                            mirrorTextOne.setText("镜像开启，观众看到的画面");
                            mirrorTextTwo.setText("与你一致");
                            ToastUtils.showView(mirrorView, closeDelay);
                        } else {
                            streamPusher.setMirror(false);
                            mirrorTextOne.setText("镜像关闭，观众看到的画面");
                            mirrorTextTwo.setText("与你相反");
                            ToastUtils.showView(mirrorView, closeDelay);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The platform listener is set again on every call, after show. Picking a platform asks the
     * presenter to share this stream.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.show();
        //分享
        shareDialog.setOnPlatformSelectedListener(new ShareDialog.OnPlatformSelectedListener() {
            @Override
            public void onPlatformSelected(String name) {
                livePresenter.requestShare(context, name, streamId);
            }
        });
    }

    /**
     * The room id comes from the publish info's chat room id, and the title is set along with it.
     */
    public void updateStreamInfo(String roomID, String streamID, String punishTitle) {
        LogUtils.logError("haover", "roomID=" + roomID + " streamID=" + streamID + " punishTitle=" + punishTitle);
        streamPusher.setPunishTitle(punishTitle);
        streamPusher.setRoomId(roomID);
        streamPusher.setmStreamID(streamID);
        streamPusher.startPush(); // 设置好ROOMID与STREAMID后开始推流
    }

    /**
     * Type 3 builds a winner line and leaves the message type unset. Every other type builds a hit
     * line and marks it with type 502.
     */
    @Override
    public void showHitMonster(IMH5HitMonster imh5HitMonster) {
        if (imh5HitMonster.getData().getType() == 3) {  //xiaochengxu
            BaseViewer viewer = new BaseViewer(imh5HitMonster.getData().getUid(), null, imh5HitMonster.getData().getUserName());
            viewer.setLevel(imh5HitMonster.getData().getLevel());
            viewer.setContent(viewer.buildGameWinerInfoText(imh5HitMonster.getData().getMonsterName()));
            addChatMessage(viewer);
        } else { //H5
            BaseViewer viewer = new BaseViewer(imh5HitMonster.getData().getUid(), null, imh5HitMonster.getData().getUserName());
            viewer.setLevel(imh5HitMonster.getData().getLevel());
            viewer.setContent(viewer.buildHitMonsterText(imh5HitMonster.getData().getMonsterName()));
            viewer.setType(502);
            addChatMessage(viewer);
        }

    }

    /**
     * A gag adds the uid to AppDataManager's id list and posts the notice as a chat line from the
     * broadcaster. An ungag only removes the uid and posts nothing.
     */
    @Override
    public void showGag(IMGag imGag) {
        if (imGag.isForbidden()) {
            AppDataManager.getInstance().addAdvertId(imGag.getUid());
            BaseViewer viewer = BaseViewer.createFrom(LoginManager.getCurrentUser());
            viewer.setContent(viewer.bulidAddGagText(imGag.getText()));// 屏蔽语操作
            addChatMessage(viewer);// 屏蔽语提示在列表中显示
        } else {
            AppDataManager.getInstance().removeAdvertId(imGag.getUid());// 移除屏蔽记录
        }
    }

    /**
     * The label shows hundredths dropped by integer division. For example, 123456 is shown as the
     * formatted value 1234, and 99 is shown as 0.
     */
    private void setWealth(long wealth) {
        this.wealth = wealth; // 改变当前财富
        wealthCountText.setText(NumberFormatUtil.formatThousands(wealth / 100)); // 财富显示
    }

    /**
     * Charm arrives as a string from the launch data, EventBus index 145 or danmaku chat;
     * formatting is left to RankNavigator.
     */
    public void updateCharm(String charmValue) {
        RankNavigator.getInstance().updateCharmView(charmCountText, charmValue);
    }

    /**
     * 设置直播间观众数
     */
    @Override
    public void setViewerCount(int count) {
        // A negative count is clamped to 0 before it is stored and formatted with formatWan.
        if (count < 0) {
            count = 0;
        }
        viewerCount = count;
        String countStr = NumberFormatUtil.formatWan(count);
        viewerCountText.setText(countStr);
    }

    /**
     * Combos 0, 2 and 3 resize the full-screen view for their size and play there, while combo 1
     * goes to the combo strip. Any other value is dropped.
     */
    private void showGiftAnim(Gift gift) {
        LogUtils.logInfo("haover", "giftAnimShow getCombo=" + gift.getCombo());
        switch (gift.getCombo()) {
            case 0:
            case 2:
            case 3:
                layoutGiftAnim(gift.getCombo());
                if (null != screenGiftAnimView) {
                    screenGiftAnimView.showGift(gift); // 全屏动画
                }
                break;
            case 1:
                giftShowView.addGift(gift); // 连击样式
                break;
        }
    }

    /**
     * Sizes the full-screen gift view by gift size and the current configuration orientation. Type
     * 0 is a centred 600x800dp box in portrait and 800x600dp in landscape; type 2 fills the
     * parent.
     */
    private void layoutGiftAnim(int type) {
        if (type == 0) {//小礼物
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                LogUtils.logError("haover", "giftLuxuryShow 竖屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = AppUtils.dpToPx(App.getContext(), 600);
                params.height = AppUtils.dpToPx(App.getContext(), 800);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            } else {//横屏
                LogUtils.logError("haover", "giftLuxuryShow 横屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = AppUtils.dpToPx(App.getContext(), 800);
                params.height = AppUtils.dpToPx(App.getContext(), 600);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            }
        } else if (2 == type) {//中礼物
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            screenGiftAnimView.setLayoutParams(params);
        } else if (3 == type) {//大礼物
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                LogUtils.logError("haover", "giftLuxuryShow 竖屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                // Large portrait gifts span the screen width at a 16:9 height, 82dp below the top.
                // For example, 1080 px wide gives 1080*9/16 = 607 px.
                params.width = ScreenUtil.getScreenWidth(getContext());
                params.height = (params.width * 9) / 16;
                params.setMargins(0, AppUtils.dpToPx(getContext(), 82), 0, 0);
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            } else {//横屏
                LogUtils.logError("haover", "giftLuxuryShow 横屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.setMargins(0, 0, 0, 0);
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            }
        }
    }

    private void setLikeAnim(int colorIndex) {
        // An out-of-range index falls back to icon 0. For example, -1 or likeIcons.length both
        // show the first icon.
        if (colorIndex < 0 || colorIndex >= LiveLikeResources.likeIcons.length) {
            likeAnimView.addLikeImage(LiveLikeResources.likeIcons[0]);
        } else {
            likeAnimView.addLikeImage(LiveLikeResources.likeIcons[colorIndex]);
        }
    }

    /**
     * Each join adds one to the count, whatever the server count was before.
     */
    private void addViewer(BaseViewer viewer) {
        viewerListView.addViewer(viewer);
        setViewerCount(viewerCount + 1);
    }

    private void removeViewer(int uid) {
        viewerListView.removeViewer(uid);
        // A leave at a count of 0 removes the viewer from the list but leaves the count unchanged.
        if (viewerCount - 1 >= 0) {
            setViewerCount(viewerCount - 1);
        }
    }

    private void addChatMessage(BaseMessage msg) {
        chatListView.addMessage(msg);
    }

    /**
     * 加载主播信息
     */
    private void loadAnchorInfo() {
        // The broadcaster is the logged-in user, so avatar, nickname and anchorUid all come from
        // currentUser. Nothing is set when publishLive or the user is null.
        if (publishLive != null && currentUser != null) {
            Glide.with(this).load(Uri.parse(currentUser.getPhoto_url())).into(ownerLogo);
            nickNameText.setText(currentUser.getNick());
            anchorUid = currentUser.getUid();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Seeds the counters from the launch publish info: zero viewers, the stored wealth and
        // charm. The game list is then requested; its result arrives in showGameList.
        loadAnchorInfo(); // 加载主播信息
        setViewerCount(0);// 加入房间观众
        setWealth(publishLive.getPeachNumber());// 主播财富值
        updateCharm(publishLive.getCharmValue());// 设置魅力值
        if (null != gamePresenter) {
            gamePresenter.loadGameList();
        }
    }

    /**
     * When the launch extras name a share platform, sharing is requested right after creation.
     */
    private void handleShareName() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("shareName")) {
            String shareName = bundle.getString("shareName");
            if (!TextUtils.isEmpty(shareName)) {
                livePresenter.requestShare(context, shareName, streamId);
            }
        }
    }

    /**
     * 初始化惩罚
     */
    private void initPunish() {
        // Attaches the punish view for this stream and routes punish, vote and lottery events into
        // the wealth label and chat. A reset press on the play view starts a new punish round.
        PunishController.getInstance().attach(context, punishPlayView, streamId, true); // 初始化惩罚视图
        PunishController.getInstance().addPlayListener(new PunishPlayView.OnResetClickListener() {
            @Override
            public void onReset() {
                LogUtils.logInfo("haover", "initGame startPunish");
                startPunishGame();
            }
        });
        PunishController.getInstance().addListener(new PunishPresenter.ComboListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onGiftCombo(Gift gift) {
                showGiftAnim(gift);
            }

            @Override
            public void onCombo(PunishCombo combo) {
                // Each combo carries the anchor's new wealth. When it also carries a user, a
                // one-item gift line is posted: gift id 2 is the knife item and any other id is
                // the shield.
                long wealth = combo.getToAnchor().getWealth();
                setWealth(wealth);
                PunishCombo.UserDataBean user = combo.getUserData();
                if (user != null) {
                    String giftName = "护盾";
                    // The icon "URL" is the cache name that initPunishIcons saves the bitmap
                    // under, with an http prefix.
                    String gitUrl = "http://" + PunishController.helpIconName;
                    if (2 == combo.getGiftId()) {
                        giftName = "小刀";
                        gitUrl = "http://" + PunishController.knifeIconName;
                    }
                    showGiftSenderMessage(user.getUid(), user.getPhotoUrl(), user.getNick(),
                            "", gitUrl, 1, giftName, 1, combo.getUserData().getLevel());
                }
            }
        });
        VoteManager.getInstance().setListener(new VoteManager.Listener() {
            @Override
            public void onGiftAdded(Gift gift) {
            }

            @Override
            public void onWealthChanged(long wealth) {
                setWealth(wealth);
            }
        });
        LotteryManager.getInstance().setWealthListener(new LotteryManager.WealthListener() {
            @Override
            public void onWealthChanged(long wealth) {
                setWealth(wealth);
            }
        });
        initPunishIcons();
    }

    /**
     * 初始化惩罚图标
     */
    private void initPunishIcons() {
        // Decodes the two punish drawables and saves them under PunishController's names, so the
        // chat icons built in onCombo can be found.
        Resources res = getResources();
        ImageCacheUtils.saveBitmap(BitmapFactory.decodeResource(res, R.drawable.punish_ic_help), PunishController.helpIconName);
        ImageCacheUtils.saveBitmap(BitmapFactory.decodeResource(res, R.drawable.punish_ic_knife), PunishController.knifeIconName);
    }

    /**
     * Returns false for every message; the handler is used only so onDestroy can clear its queue.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Writes the extras that initFromIntent reads, under the same keys; isH5Laucnh is stored as
     * "isFromH5Activity". The same launch values are also recorded in the shared float window
     * info, which is marked active before the intent is returned.
     */
    public static Intent createIntent(Context context, PublishLive publishLive,
                                      String shareName, boolean useFrontCamera,
                                      int orientation, boolean enableMic,
                                      String gameId, String title,
                                      boolean isH5Laucnh) {
        Intent intent = new Intent(context, LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("publishLive", publishLive);
        bundle.putBoolean("cameraFacing", useFrontCamera);
        bundle.putBoolean("enableMic", enableMic);
        bundle.putBoolean("isFromH5Activity", isH5Laucnh);
        bundle.putString("shareName", shareName);
        bundle.putInt("orientation", orientation);
        bundle.putString("gameId", gameId);
        bundle.putString("title", title);
        intent.putExtras(bundle);

        FloatWindowManager.LiveWindowInfo info = FloatWindowManager.getInstance();
        info.setActive(true);
        info.setPublishLive(publishLive);
        info.setCameraFacing(useFrontCamera);
        info.setMicEnabled(enableMic);
        info.setShareName(shareName);
        info.setOrientation(orientation);
        info.setGameId(gameId);
        info.setTitle(title);

        return intent;
    }

    @Override
    public void onClick(View v) {/*用户信息  魅力   财富*/
        LogUtils.logError("haover", "----- rotation=" + getWindowManager().getDefaultDisplay().getRotation());
        int i = v.getId();
        // Handles the shown header views: wealth and charm open rank pages for anchorUid with
        // their own code pairs, the anchor info opens the broadcaster's profile, and close asks
        // for confirmation.
        if (i == R.id.camera_streaming_view) {
            onLikeClick();
            toggleFaceParams(false);
        }

        else if (i == R.id.wealth_layout) {
            // The wealth rank opens only when publishLive exists; the charm rank below has no such
            // check.
            if (publishLive != null) {
                EventTracker.trackEvent("live_fans_devote");
                RankNavigator.getInstance().openRank(
                        getContext(),
                        String.valueOf(anchorUid), // 主播id
                        2,
                        4
                );
            }
        }

        else if (i == R.id.anchor_info) {
            ViewerInfoDialog viewerInfoDialog;
            viewerInfoDialog = new ViewerInfoDialog(getContext(),
                    currentUser.getUid(), false);
            viewerInfoDialog.show();


        }

        else if (i == R.id.live_btn_close) {
            confirmExit();
        }

        else if (i == R.id.charm_layout) {
            EventTracker.trackEvent("live_charm_click");
            RankNavigator.getInstance().openRank(
                    getContext(),
                    String.valueOf(anchorUid), // 主播id
                    1,
                    2
            );
        }
    }

    private void onLikeClick() {
    }

    /**
     * Result 1, the second button, ends the live through exitDialog's listener, while result 0
     * only dismisses the dialog.
     */
    private void confirmExit() {
        exitDialog.showTips(-1, "提示", "是否结束直播？", "取消", "结束");
    }

    /**
     * Runs in onDestroy. The punish and lottery handler singletons are released regardless, and
     * the game record is reset only when no H5 game is running on.
     */
    private void releaseGame() {
        if (!h5GameLaunched) {
            GameDataManager.getInstance().reset();
        }
        PunishDispatcher.getInstance().release();
        LotteryMessageHandler.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes the activity directly. It first closes an open game list, and
        // otherwise asks for confirmation; only other keys reach the default handling.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null != gameListDialog && gameListDialog.isShowing()) {
                    gameListDialog.dismiss();
                } else {
                    confirmExit();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only request code 100 with RESULT_OK finishes the activity; other results are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }


    /**
     * Routes game messages by type: 230 to 239 go to punish, 203 to vote, 223 to lottery, and 245
     * or 246 toggle the gift target flag. For example, type 235 goes to punish, while 240 matches
     * nothing and is dropped.
     */
    @Override
    public void handleGameMessage(String data, int type) {
        // 惩罚游戏消息
        if (type > 229 && type < 240) {
            PunishDispatcher.getInstance().dispatch(data, type);
        } else if (type == 203) { // 投票消息
            VoteMessageRouter.getInstance().dispatch(data, type);
        } else if (type == 223) { // 抽奖消息
            LotteryMessageHandler.getInstance().dispatch(data, type);
        } else if (type >= 245 && type <= 246) { // 礼物目标开关
            setGiftTargetFlag(data, type);
        }
    }

    /**
     * Only the action code matters; the data string is ignored.
     */
    private void setGiftTargetFlag(String data, int action) {
        switch (action) {
            case 245:
                showGiftTarget = true;
                break;
            case 246:
                showGiftTarget = false;
                break;
        }
    }

    /**
     * 处理观众进入直播间
     */
    @Override
    public void showJoinMessage(IMText text) {
        // The incoming text is replaced by a fixed join text before the viewer is built. Each join
        // adds one to the viewer count, and showViewerLeave takes one away.
        text.setText("来捧场了");
        BaseViewer viewer = BaseViewer.createFrom(text);
        viewer.setContent(viewer.buildJoinText(text.getText()));
        viewer.setType(2);
        addViewer(viewer);
        addChatMessage(viewer);
        // Besides the chat line, an entrance notice with the user's level and photo is handed to
        // UserNoticeManager for this stream.
        Notice<GiftState> notice = new Notice<>();
        GiftState data = new GiftState();
        data.setLevel(text.getLevel());
        data.setContent(text.getPhoto_url());
        notice.setData(data);
        String noticeMsg = text.getNick() + "进入直播间";
        notice.setNoticeStr(noticeMsg);
        notice.buildSpan(text.getNick());
        UserNoticeManager.getInstance().showGiftNotice(this, streamId, text.getUid(), text.getLevel(), notice);
    }

    /**
     * The chat list is the view that entrance notice popups anchor to.
     */
    @Override
    public View getAnchorView() {
        return chatListView;
    }

    /**
     * Removes the viewer by uid and subtracts one from the count, stopping at 0.
     */
    @Override
    public void showViewerLeave(IMText text) {
        removeViewer(text.getUid());
    }

    @Override
    public void setColorIndex(int index) {
        setLikeAnim(index);// 设置点赞的颜色index
    }

    /**
     * Every text goes into chat. Texts flagged as danmaku, with a value of 1, also fly as danmaku
     * with a level badge and, when they carry anchor info, copy charm and experience into the
     * user's Level and refresh wealth and charm. A failure is logged and the rest of the message
     * is dropped.
     */
    @Override
    public void showChatMessage(IMText text) {
        try {
            BaseViewer viewer = BaseViewer.createFrom(text);
            addChatMessage(viewer);
            LogUtils.logInfo("haover", "dealTextMessage getIs_danmaku="+viewer.getIs_danmaku());
            if(viewer.getIs_danmaku()==1){
                Bitmap bitmap = UserLevelHelper.getInstance().getLevelBitmap(viewer.getLevel());
                danmakuManager.addUserDanmaku(viewer.getObjectId(), viewer.getAvatar() , viewer.getTextContent(), viewer.getNickname(), bitmap);
                IMText.anchorInfo anchor_info = text.getAnchor_info();
                if (anchor_info != null) {
                    MKUser currentUser = LoginManager.getCurrentUser();
                    if (currentUser != null) {
                        Level level = currentUser.getLevel();
                        if ( level != null) {
                            level.setCharm_value(String.valueOf(anchor_info.getCharm_value()));
                            level.setExperience(String.valueOf(anchor_info.getExperience()));
                            setWealth(anchor_info.getWealth());
                            updateCharm(String.valueOf(anchor_info.getCharm_value()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError(logTag, "userId:" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void showFollowMessage(IMText text) {
        try {
            // A follow becomes a fixed chat line under the follower's name, avatar and level.
            BaseViewer viewer = new BaseViewer(text.getUid(), text.getPhoto_url(), text.getNick());
            viewer.setContent(" 关注了主播");
            viewer.setLevel(text.getLevel());
            viewer.buildSpan();
            addChatMessage(viewer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that income changed and posts index 110 before anything is drawn, so the income
     * notice goes out even if the gift cannot be shown. The wealth label then takes the receiver's
     * peach count.
     */
    @Override
    public void showGift(final IMGift gift) {
        if (gift != null) {
            final IMGift.FromUserBean fromUser = gift.getFromUser();
            final IMGift.ToUserBean toUser = gift.getToUser();
            if (fromUser == null) {
                LogUtils.logError("haover", "fromUser null");
                return;
            }
            // Returning on a missing sender happens before this point, so no income change is
            // recorded for such gifts.
            BoolPrefs.saveBoolean("income_record", true);// 记录收入改变
            // 通知收入变化
            EventBus.getDefault().post(
                    new IndexedValues.IndexedValue<>(
                            110, ""));

            if (gift.getCombo() == 1) {
                final int comboStart = gift.getComboStart();
                final int comboEnd = gift.getComboStart()
                        + gift.getAddCombo();
                LogUtils.logError("haover", "dealGiftMessage comboStart="
                        + comboStart + " comboEnd=" + comboEnd);
                // Plays each step from comboStart+1 through comboStart+addCombo. For example,
                // start 5 and add 3 give steps 6, 7 and 8, each with its own animation and chat
                // line.
                for (int i = comboStart + 1; i < comboEnd + 1; i++) {
                    Gift item = GiftListLoader.getInstance().getGiftById(gift.getGiftId());
                    if (item != null) {
                        item.setCombo(gift.getCombo());
                        item.setComboCount(i);
                        item.setBundleNum(gift.getBundleNum());
                        item.setUserId(fromUser.getUid());
                        item.setAvatar(fromUser.getPhotoUrl());
                        item.setNickname(fromUser.getNick());
                        item.setSeqId(gift.getSeqId());
                        if (showGiftTarget && gift.getToUser() != null) {
                            item.setToUserName(gift.getToUser()
                                    .getNick());// 设置接收者
                        }
                        showGiftAnim(item);// 进行显示
                    }
                    // The chat line is added on every step even when the cache lookup above
                    // failed; showGiftMessage then repeats the lookup and returns if it fails
                    // again.
                    showGiftMessage(gift, fromUser.getUid(),fromUser.getPhotoUrl(),fromUser.getNick(),toUser != null ? toUser.getNick() : "");
                }

                if (gift.getToUser() != null) {
                    setWealth(gift.getToUser().getPeachCount());// 设置当前主播的财富值
                }
            } else {
                Gift item = null;
                // Non-combo gifts are looked up by size: combo 0 in the main table, 2 in the
                // vertical table and 3 in the horizontal table. A missing entry or unknown combo
                // returns before wealth and chat are touched.
                if (gift.getCombo() == 0) { //小礼物
                    item = GiftListLoader.getInstance().getGiftById(
                            gift.getGiftId());
                    if (item == null) {
                        return;
                    }
                    item.setCombo(gift.getCombo());
                    item.setComboCount(0);
                    item.setUserId(fromUser.getUid());
                    item.setAvatar(fromUser.getPhotoUrl());
                    item.setNickname(fromUser.getNick());
                    item.setSeqId(gift.getSeqId());
                    showGiftAnim(item);

                    //小礼物和道具礼物入队显示
                    Gift queueGift = new Gift();
                    // Besides the animation, a short notice with sender, gift name and, if
                    // enabled, the receiver joins the gift queue player.
                    queueGift.setAvatar(gift.getFromUser().getPhotoUrl());
                    queueGift.setNickname(gift.getFromUser().getNick());
                    queueGift.setGiftName(item.getGiftName());
                    if (showGiftTarget && gift.getToUser() != null) {
                        queueGift.setToUserName(gift.getToUser()
                                .getNick());// 设置接收者
                    }
                    GiftQueuePlayer.getInstance().enqueue(context, queueGift);

                } else if (gift.getCombo() == 2) { //中礼物
                    item = GiftListLoader.getInstance()
                            .getVerticalGiftById(gift.getGiftId());
                    if (item == null) {
                        return;
                    }
                    item.setCombo(gift.getCombo());
                    item.setComboCount(0);
                    item.setUserId(fromUser.getUid());
                    item.setAvatar(fromUser.getPhotoUrl());
                    item.setNickname(fromUser.getNick());
                    item.setSeqId(gift.getSeqId());
                    showGiftAnim(item);// 进行显示

                    //小礼物和道具礼物入队显示
                    Gift queueGift = new Gift();
                    queueGift.setAvatar(gift.getFromUser().getPhotoUrl());
                    queueGift.setNickname(gift.getFromUser().getNick());
                    queueGift.setGiftName(item.getGiftName());
                    if (showGiftTarget && gift.getToUser() != null) {
                        queueGift.setToUserName(gift.getToUser()
                                .getNick());// 设置接收者
                    }
                    GiftQueuePlayer.getInstance().enqueue(context, queueGift);
                } else if (gift.getCombo() == 3) { //大礼物
                    item = GiftListLoader.getInstance()
                            .getHorizontalGiftById(gift.getGiftId());
                    if (item == null) {
                        return;
                    }
                    item.setCombo(gift.getCombo());
                    item.setComboCount(0);
                    item.setUserId(fromUser.getUid());
                    item.setAvatar(fromUser.getPhotoUrl());
                    item.setNickname(fromUser.getNick());
                    item.setSeqId(gift.getSeqId());
                    showGiftAnim(item);// 进行显示

                    //小礼物和道具礼物入队显示
                    Gift queueGift = new Gift();
                    queueGift.setAvatar(gift.getFromUser().getPhotoUrl());
                    queueGift.setNickname(gift.getFromUser().getNick());
                    queueGift.setGiftName(item.getGiftName());
                    if (showGiftTarget && gift.getToUser() != null) {
                        queueGift.setToUserName(gift.getToUser()
                                .getNick());// 设置接收者
                    }
                    GiftQueuePlayer.getInstance().enqueue(context, queueGift);
                } else {
                    return;
                }

                if (gift.getToUser() != null) {
                    setWealth(gift.getToUser().getPeachCount());// 设置当前主播的财富值
                }
                showGiftMessage(gift, fromUser.getUid(),fromUser.getPhotoUrl(),fromUser.getNick(),toUser != null ? toUser.getNick() : "");
            }
        }
    }

    /**
     * 显示礼物消息
     *
     * @param gift     礼物详情
     * @param uid      送礼人id
     * @param avatar   送礼人头像
     * @param nick     送礼人昵称
     * @param toNick   接收者昵称
     */
    private void showGiftMessage(IMGift gift,int uid, String avatar,String nick,String toNick) {
        // Uses the same size-to-table mapping as showGift. The sender's level is read from the
        // gift's fromUser, not from a parameter.
        Gift item = null;//保存礼物信息
        if (gift.getCombo() == 2) { //中礼物
            item = GiftListLoader.getInstance().getVerticalGiftById(gift.getGiftId());
        } else if (gift.getCombo() == 3) { //大礼物
            item = GiftListLoader.getInstance().getHorizontalGiftById(gift.getGiftId());
        } else {
            item = GiftListLoader.getInstance().getGiftById(gift.getGiftId());

        }
        if (item == null) {
            return;
        }
        showGiftSenderMessage(uid,avatar,nick,toNick,item.getImgUrl(),item.getCombo(),item.getGiftName(),gift.getBundleNum(),gift.getFromUser().getLevel());
    }

    /**
     * Combo 1 lines include the bundle count, while all other combos use the plain sender text.
     * Both include the receiver only while showGiftTarget is set.
     */
    private void showGiftSenderMessage(int uid, String avatar,String nick,String toName, String icon, int combo, String giftName, int bundelNum, Level level) {
        BaseViewer viewer = new BaseViewer(uid, avatar, nick);
        viewer.setIcon(icon);
        viewer.setLevel(level);
        if ((1 == combo)) {
            viewer.setContent(viewer.buildGiftAndbundleNumSenderText(giftName,bundelNum,showGiftTarget,toName));
        } else {
            viewer.setContent(viewer.buildGiftSenderText(giftName,showGiftTarget,toName));
        }
        addChatMessage(viewer);
    }

    @Override
    public void closeLiveDelayed(IMText text) {
        // new Handler() binds to the calling thread's Looper, so the caller needs one. As a local
        // handler, it is not cleared by onDestroy's removeCallbacksAndMessages.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LogUtils.logError("haover", "closeVideoWindow dealYellow");
                // Unlike the error and confirm paths, this close passes handDown true.
                stopLive(true);
            }
        }, 2000);
    }

    @Override
    public void stopLive(boolean handDown) {
        // The push view is released first, when bound, and then StreamPushManager receives the
        // flag and this activity to finish shutdown.
        if (null != streamPusher) {
            streamPusher.releaseView();
        }
        StreamPushManager.getInstance().stopLive(handDown, this);
    }

}
