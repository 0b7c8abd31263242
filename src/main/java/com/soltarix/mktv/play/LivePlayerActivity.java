/*
 * Runs a viewer's live room: playback, chat, viewer list, gifts, likes, danmaku, mini-games,
 * treasure chest, red envelopes and orientation. onCreate checks login and the entry ban, then
 * initPlayer reads the intent, builds views and enters the room. initLiveIfReady, run at once for
 * a FeedModel intent or later from showLiveInfo, connects the IM and stream managers, starts the
 * orientation listener and picks the play URL. Presenter and IM callbacks feed the chat list and
 * animation views, and integer-indexed EventBus events carry signals to and from other screens.
 * The four orientation flags are shared by the click, back and sensor handlers.
 */
package com.soltarix.mktv.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.BaseLiveCommonActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.floatwindow.FloatWindowManager;
import com.soltarix.mktv.common.hongbao.HongbaoManager;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoPresenter;
import com.soltarix.mktv.common.util.KeyboardVisibilityObserver;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenCallback;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenHelper;
import com.soltarix.mktv.common.util.clearscreenhelper.View.RelativeRootView;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.LiveErrorDialog;
import com.soltarix.mktv.common.view.TransparentWebView;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.game.lottery.control.LotteryManager;
import com.soltarix.mktv.game.lottery.control.LotteryMessageHandler;
import com.soltarix.mktv.game.lottery.control.LotteryPlayPresenter;
import com.soltarix.mktv.game.lottery.view.LotteryPlayView;
import com.soltarix.mktv.game.punish.controller.PunishController;
import com.soltarix.mktv.game.punish.controller.PunishDispatcher;
import com.soltarix.mktv.game.punish.view.PunishPlayView;
import com.soltarix.mktv.game.vote.manager.VoteManager;
import com.soltarix.mktv.game.vote.manager.VoteMessageRouter;
import com.soltarix.mktv.game.vote.view.VotePlayMainView;
import com.soltarix.mktv.gift.GiftState;
import com.soltarix.mktv.gift.cache.CachedDataLoader;
import com.soltarix.mktv.gift.cache.GiftListLoader;
import com.soltarix.mktv.gift.callback.TextCallback;
import com.soltarix.mktv.gift.directional.DirectionalGiftContract;
import com.soltarix.mktv.gift.directional.DirectionalGiftPresenter;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftList;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.gift.model.Notice;
import com.soltarix.mktv.gift.queue.GiftNoticeQueue;
import com.soltarix.mktv.gift.queue.GiftQueuePlayer;
import com.soltarix.mktv.gift.queue.ViewVisibilityRestorer;
import com.soltarix.mktv.gift.view.EnterNoticePopup;
import com.soltarix.mktv.gift.view.GiftDialogFragment;
import com.soltarix.mktv.gift.view.GiftShowView;
import com.soltarix.mktv.gift.view.ScreenGiftAnimView;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.live.adapter.WatcherAdapter;
import com.soltarix.mktv.live.animation.BubbleAnimator;
import com.soltarix.mktv.live.animation.LikeAnimator;
import com.soltarix.mktv.live.danmaku.DanmakuManager;
import com.soltarix.mktv.live.im.IMMessageParser;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMH5StartGame;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.like.LiveLikeResources;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.view.AutoViewerInfoView;
import com.soltarix.mktv.live.view.ChatListView;
import com.soltarix.mktv.live.view.LikeAnimView;
import com.soltarix.mktv.live.view.SimpleViewerInfoDialog;
import com.soltarix.mktv.live.view.ViewerListView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.im.LiveImManager;
import com.soltarix.mktv.play.live.LivePlayerPresenter;
import com.soltarix.mktv.play.live.VideoPlayContract;
import com.soltarix.mktv.play.model.ChestTreasure;
import com.soltarix.mktv.play.model.WatcherList;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.util.UserNoticeManager;
import com.soltarix.mktv.play.view.ChestView;
import com.soltarix.mktv.play.view.GameH5View;
import com.soltarix.mktv.play.view.LivePlayerBottomBar;
import com.soltarix.mktv.play.view.TaskDialog;
import com.soltarix.mktv.ranking.RankNavigator;
import com.soltarix.mktv.ranking.UserLevelHelper;
import com.soltarix.mktv.message.contract.MessageContract;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.rongcloudutils.ChatMessageSender;
import com.soltarix.mktv.usercentre.view.TaskRecordDialog;
import com.soltarix.mktv.util.DensityUtil;
import com.soltarix.mktv.util.KeyboardWatcher;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.BaseLivePlayerBottomBar;
import com.soltarix.mktv.view.H5GameActivity;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.WebViewUserInfo;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.livestream.LiveStreamPlayManager;
import com.soltarix.mktv.view.livestream.StreamViewPlayLive;
import com.bumptech.glide.Glide;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.IDanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间播放界面
 */
public class LivePlayerActivity extends BaseLiveCommonActivity<LivePlayerBottomBar> implements Handler.Callback,
        View.OnClickListener, HongbaoContract.View, MessageContract.View,
        CachedDataLoader.LoadListener<GiftList>, TextCallback, GiftDialogFragment.GiftSendCallback,
        EnterNoticePopup.ViewProvider, VideoPlayContract.VideoPlayView, StreamViewPlayLive.PlayListener {
    /**
     * Preference keys for checkSpeakCooldown: the first holds how many quick messages were allowed
     * in the current burst, the second the time in milliseconds of the last allowed one. Being
     * preferences, both outlive this activity.
     */
    private static final String KEY_CLICK_TIME = "key_click_time";
    private static final String KEY_CURRENT_TIME = "key_current_time";

    /**
     * Milliseconds between the kick-out or disconnect toast and closeWindow in showKickOutToast.
     * It is static and not final, so a change applies to every instance.
     */
    private static int exitDelayMs = 4000;

    /**
     * Set in initPlayer and refreshed by canSpeak and updateUserLevel; gift echo, join messages
     * and the self-checks compare ids against it, so it must be non-null once the login check has
     * passed.
     */
    private MKUser currentUser;

    /**
     * Comes from the intent's "feedmodel" extra, or stays null for a streamId/anchorId intent
     * until showLiveInfo replaces it with the server's liveInfo. initPresenter, gift sending,
     * following and play-URL selection dereference it, so they rely on one of those having set it.
     */
    private FeedModel feedModel;
    /**
     * Null until the first showLiveInfo; speak and the pay-speak hints check it and its user info
     * before use, and exitRoom reads the cover and start time from it.
     */
    private ViewLiveModel liveModel;
    /**
     * 流id
     **/
    private String streamId;
    /**
     * 0 when a streamId intent carries no anchor, in which case initPlayer closes the room.
     * onResume skips the anchor request while it is 0.
     */
    private int anchorId;
    /**
     * Created with this activity as its callback; handleMessage returns false, so any message sent
     * to it falls through to Handler's own handling.
     */
    private Handler handler;

    /**
     * Assigned in initPresenter from the stream manager, so it is null until initLiveIfReady has
     * run. sendEnterMessage and the like click check for null; sendMessage uses it directly when
     * the price is 0.
     */
    private ChatMessageSender messageSender;

    private ImageView backgroundImage;
    /**
     * 主页面View
     */
    private RelativeRootView rootLayout;

    private ViewerListView viewerListView;
    private ChatListView chatListView;

    private TransparentWebView webView;
    private GiftShowView giftShowView;

    private ScreenGiftAnimView screenGiftAnimView;

    private CircleImageView anchorLogo;
    private ImageView closeButton;
    private TextView nickNameText;
    private TextView viewerCountText;

    private TextView wealthCountText;
    private LinearLayout wealthLayout;
    private LinearLayout charmLayout;
    private TextView charmCountText;
    private View followButton;
    private LinearLayout anchorInfoLayout;

    private StreamViewPlayLive streamView;

    private LikeAnimView likeAnimView;

    private GiftDialogFragment giftDialog;
    private DirectionalGiftPresenter giftPresenter;

    private GiftListLoader giftManager;
    private TaskRecordDialog taskRecordDialog;
    private ShareDialog shareDialog;

    private ChargeDialog rechargeDialog;

    /**
     * Created on the first event 33, which hides the bottom bar, chat list and task-award view;
     * event 34 brings them back, and releaseResources clears what it saved.
     */
    private ViewVisibilityRestorer viewRestorer;

    /**
     * Orientation state shared by setFullScreen, setPortraitOrientation, onKeyDown and the sensor
     * listener. fullScreenMode is true while landscape is wanted; orientationChanging marks a
     * button-requested rotation the sensor has not yet confirmed. exitAllowed turns false when the
     * full-screen button is pressed and true once the sensor confirms landscape; portraitRequested
     * turns false when the exit button is pressed and true once the sensor confirms upright.
     */
    private boolean fullScreenMode = false;
    private boolean orientationChanging = false;
    private boolean exitAllowed = true;
    private boolean portraitRequested = true;

    /**
     * Created by initOrientationListener, and disabled before replacement there, in
     * applyPortraitLayout for orientation-2 feeds, and in onDestroy.
     */
    private OrientationEventListener orientationListener;

    private ImageView fullScreenButton;
    private ImageView landscapeCloseButton;
    private ImageView portraitCloseButton;

    /**
     * Created once in initPlayer and kept across onNewIntent; onDestroy releases it and sets it to
     * null, which the null checks in retryRunnable and requestAnchorInfo account for.
     */
    private VideoPlayContract.VideoPlayPresenterContract playPresenter;
    /**
     * Number of retry rounds since the last successful room login; it also sets the next retry
     * delay in seconds, see retryPlay.
     */
    private int retryCount = 0;
    /**
     * Chosen in checkPlayAndLoadSettings from the feed's RTMP, HLS or FLV URL according to the
     * server's pull type.
     */
    private String playUrl;

    private String gameId = "";
    private GameBean gameBean = null;

    private int[] likeColors;

    /**
     * Guards initLiveIfReady so room setup runs once per initPlayer call; initPlayer resets it,
     * which lets a new intent set up its room again.
     */
    private boolean initialized = false;
    /**
     * Set by hideBackgroundCover after a successful room login; applyPortraitLayout shows the
     * full-screen button for landscape-capable feeds only after this.
     */
    private boolean streamStarted = false;
    private ClearScreenHelper clearScreenHelper;

    private ChestView chestView;

    /**
     * True between the clear-screen helper's onScreenCleared and onScreenRestored callbacks; while
     * true, showGiftMessage queues no combo notices.
     */
    private boolean cleanScreenActive = false;
    private ImageView cleanScreenCloseButton;

    private AsyncImageView weekStarEntrance;

    /**
     * Taken in onResume so onPause can report the time spent in the room since then.
     */
    private long lastResumeTime;

    private LiveImManager playSession = null;
    private LiveStreamPlayManager streamManager = null;

    /**
     * 过滤屏蔽的用户发言
     */
    private List<Integer> gaggedUserIds = new ArrayList<>();
    /**
     * Local count shown in viewerCountText; setViewerCount keeps it at 0 or above, joins and
     * leaves move it by one, and showLiveInfo overwrites it with the server's realtime number.
     */
    private int viewerCount;
    /**
     * Raw anchor wealth as received; the label shows it divided by 100.
     */
    private long wealthValue;
    private TaskDialog taskDialog;
    private View topLayout;
    private View keyboardLayout;
    private ImageView taskAwardView;
    private ImageView doudizhuIcon = null;

    /**
     * Turned on by directional message 245 and off by 246; while on, gift animations, notices and
     * chat lines include the receiver's nickname.
     */
    private boolean showToUserName;
    /**
     * Taken from the "isFromTvPageType" extra and read only by reportSessionDuration; a missing
     * extra leaves it null, which matches none of its cases.
     */
    private String fromPageType = "";
    /**
     * Reset by initPlayer; reportSessionDuration measures from here to onDestroy.
     */
    private long startTime = System.currentTimeMillis();

    private HongbaoManager hongbaoManager = null;
    private HongbaoPresenter hongbaoPresenter = null;
    private HongbaoConfigBean hongbaoConfig = null;
    private UserLevelHelper liveStateReporter = null;
    /**
     * Cleared in onPause and set in onResume; the red-envelope callbacks drop their results while
     * it is false.
     */
    private boolean resumed = true;
    private long resumeTime = 0L;
    private UserNoticeManager entryNoticeSender = null;
    private IDanmakuView danmakuView;
    private DanmakuManager danmakuController;
    private SimpleViewerInfoDialog viewerInfoDialog;
    /**
     * Not reset by initPlayer, so the own-entry notice and join message go out at most once per
     * activity instance, even after onNewIntent.
     */
    private boolean entryNoticeSent = false;
    private PunishPlayView punishView;
    private AutoViewerInfoView autoViewerInfoView;

    /**
     * Each run bumps the counter and asks the presenter to re-check the live status. Trace: the
     * first room error posts with delay 0 and the run makes the count 1; the next error waits 1 s
     * and makes it 2, and so on. The run that reaches 10 resets the count and returns without
     * checking. A successful login also resets it.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            Log.e("amy", "mRetryPlayCount=" + retryCount);
            if (retryCount > 9) {
                retryCount = 0;
                return;
            }
            if (playPresenter != null)
                playPresenter.checkLiveStatus(streamId, anchorId);
        }
    };

    /**
     * 弹幕用户点击事件
     */
    private final DanmakuManager.OnUserClickListener danmakuClickListener = new DanmakuManager.OnUserClickListener() {
        @Override
        public void onUserClick(int userId) {
            // Clicking a user's danmaku opens the same profile dialog as a chat or viewer-list
            // click.
            showViewerProfile(userId);
        }
    };

    /**
     * Reacts to the soft keyboard: while it shows, the bottom bar collapses and the top layout and
     * task-award view go transparent (alpha 0, still laid out); when it hides, they come back and
     * the keyboard layout's translation is reset.
     */
    private KeyboardVisibilityObserver.OnKeyboardVisibilityListener keyboardListener = new KeyboardVisibilityObserver.OnKeyboardVisibilityListener() {

        // Orientation seen on the previous callback. A callback whose orientation differs from it
        // only records the new value and returns, so a keyboard change reported together with a
        // rotation leaves the layout alone.
        private int lastOrentation = Configuration.ORIENTATION_PORTRAIT;

        @Override
        public void onVisibilityChanged(boolean visible) {
            int currentOrientation = getResources().getConfiguration().orientation;
            if (lastOrentation != currentOrientation) {
                lastOrentation = currentOrientation;
                return;
            }

            if (visible) {
                bottomBar.collapse();
                webpAnimView.setAlpha(0.0f);
                topLayout.setAlpha(0.0f);
            } else {
                keyboardLayout.setTranslationY(0.0f);
                webpAnimView.setAlpha(1.0f);
                topLayout.setAlpha(1.0f);
            }
        }
    };

    /**
     * Called by the H5 game view as it slides: the chat list becomes 80 dp tall when isHide is
     * true and 160 dp otherwise, then open overlays are closed.
     */
    private final GameH5View.AnimationListener gameH5Listener = new GameH5View.AnimationListener() {

        @Override
        public void onSlideStart(boolean isHide) {
            setChatHeight(isHide);
            handleBack();
        }

        @Override
        public void onSlideEnd(boolean isHide) {
        }
    };

    /**
     * 游戏的结果分享
     */
    private final LotteryPlayPresenter.StageQueryListener lotteryListener = new LotteryPlayPresenter.StageQueryListener() {
        @Override
        public void onStageQuery(String srtings) {
            // The lottery hands back a string that the share dialog uses as a local image path.
            showShareDialog(srtings);
        }
    };

    /**
     * Callbacks from the vote panel: awarded gifts go to the gift bar, closing the panel reloads
     * the follow status, and showing it closes every other overlay and both task dialogs.
     */
    private final VotePlayMainView.IVotePlayCallback votePlayListener = new VotePlayMainView.IVotePlayCallback() {
        @Override
        public void onGiftAwarded(Gift gift) {
            giftShowView.showGift(gift);
        }

        @Override
        public void onPanelDismissed() {
            requestAnchorInfo(anchorId);
        }

        @Override
        public void onShowChanged(boolean show) {
            if (show) {
                // Passing null makes overlayClickListener only close overlays; a like is never
                // played for a null view.
                overlayClickListener.onClick(null);
                handleBack();
                dismissTaskDialog();
                if (taskRecordDialog != null) {
                    taskRecordDialog.cancel();
                    taskRecordDialog = null;
                }
            }
        }
    };

    /**
     * Posted by showTaskDialog when auto-dismiss is asked; taskDialog exists by then because it is
     * created before the post.
     */
    private Runnable dismissTaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (taskDialog.isShowing()) {
                taskDialog.dismiss();
            }
        }
    };

    /**
     * 点击空白取消直播间动画
     */
    View.OnTouchListener chatTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hands chat-list touches to gestureDetector. Its onDown returns the default false, so
            // the down event is not consumed and the list can still scroll; a single tap is
            // consumed only when handleBack closed something.
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Every touch-down on the chat list closes overlays without a like; a single tap-up then
     * reports whether handleBack had anything to close.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return handleBack();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            overlayClickListener.onClick(null);
            return super.onDown(e);
        }
    });

    ChatListView.OnItemClickListener chatItemListener = new ChatListView.OnItemClickListener() {

        @Override
        public void onItemClick(BaseMessage msg, int position) {
            // Only BaseViewer rows open a profile, and ids below 100 are ignored.
            if (msg instanceof BaseViewer) {
                BaseViewer viewer = (BaseViewer) msg;
                int uid = viewer.getObjectId();
                if (uid < 100) {
                    return;
                }
                showViewerProfile(uid);
            }
        }

        @Override
        public void onAvatarClick() {
            overlayClickListener.onClick(null);
            handleBack();
        }

    };

    /**
     * A viewer avatar opens that user's profile and closes the task dialog.
     */
    WatcherAdapter.OnViewerClickListener viewerItemListener = new WatcherAdapter.OnViewerClickListener() {
        @Override
        public void onViewerClick(View view, BaseViewer viewer, int pos) {
            int uid = viewer.getObjectId();
            showViewerProfile(uid);
            dismissTaskDialog();
        }
    };

    /**
     * Shared handler for taps on the like view, the root layout and several overlay-closing paths.
     * Order: close the task dialog, let handleBack close any open panel, and only if nothing was
     * open play a random like and maybe send it.
     */
    View.OnClickListener overlayClickListener = new View.OnClickListener() {
        // Minimum gap in ms between like messages sent to the room; animations are not throttled.
        // Taps at 0, 300 and 500 ms animate three times but send at 0 and 500 ms only, since
        // lastClickTime moves only when a message goes out.
        private long threshold = 400L;
        private long lastClickTime = 0L;

        @Override
        public void onClick(View v) {
            dismissTaskDialog();

            // When handleBack() reports true, the tap was used to close something, so no like
            // is shown.
            if (handleBack()) {
                // Puts the top layout back at its normal offset when the tap closed a panel.
                topLayout.setTranslationY(0.0f);
                return;
            }
            if (v == null)
                return;
            // The same random index, 0 to 4, picks the local like icon and goes out in the typed
            // message.
            int index = randomLikeIndex();
            playLikeAnim(index);
            // Before initLiveIfReady there is no sender, so the like shows only locally.
            if (messageSender == null)
                return;

            if ((System.currentTimeMillis() - lastClickTime) >= threshold) {
                lastClickTime = System.currentTimeMillis();
                messageSender.sendTypedMessage(index);
            }
        }
    };

    /**
     * 底部Bar的点击事件
     */
    BaseLivePlayerBottomBar.OnActionClickListener bottomBarListener = new BaseLivePlayerBottomBar.OnActionClickListener() {

        @Override
        public void onActionChanged(int action, int state) {
            switch (action) {
                case 1:
                    // 通用发言
                    EventTracker.trackEvent("live_click_speak");
                    LogUtils.logDebug("mobclickAgent", "live_click_speak:直播间-点击发言框");
                    showKeyboard();
                    // Opening the speak box also hides the vote and lottery panels.
                    VoteManager.getInstance().setActive(true);
                    votePlayView.hide();
                    LotteryManager.getInstance().setVisible(true);
                    lotteryPlayView.hideView();

                    // Only has an effect in landscape, where the chat list is lifted 46 dp above
                    // the bottom edge.
                    setChatBottomMargin(46);
                    // 发言是弹幕发言
                    if (AppPrefs.getLivePaySpeak() == 99) {
                        if (playPresenter != null) {  // 设置发言价格
                            if (liveModel != null && liveModel.getUserInfo() != null)
                                bottomBar.setEditInputHint(
                                        playPresenter.buildPaySpeakHint(liveModel.getUserInfo().getFloatingScreenFreeTimes()));
                        }
                    } else {
                        bottomBar.setEditInputHint(App.getContext().getResources().getString(R.string.live_input_deault));
                    }

                    break;
                case 4:
                    // 点赞
                    likeAnimView.performClick();
                    break;
                case 5:
                    // 公屏发言
                    String text = bottomBar.getInputMessage();
                    // Whitespace-only input is refused, but the text sent is read again untrimmed.
                    if (TextUtils.isEmpty(text.trim())) {
                        showToast("内容不能为空");
                        return;
                    }
                    speak(bottomBar.getInputMessage(), false, 0);
                    break;
                case 6:
                    // 礼物
                    showGiftDialog();
                    break;
                case 7:
                    // 分享
                    openSharePanel();
                    break;
                case 8:
                    // 关闭直播间
                    closeWindow();
                    break;
                case 9:
                    // 退出全屏
                    setPortraitOrientation();
                    break;
                case 10:
                    // 个人中心
                    openUserCenter();
                    break;
                case 11:
                    // 切换发言类型
                    LogUtils.logInfo("amy", "pay speak state=" + state);
                    // Same hint choice as action 1, driven by the state the bar reports instead of
                    // the stored preference.
                    if (state == 99) {
                        if (playPresenter != null) {
                            if (liveModel != null && liveModel.getUserInfo() != null)
                                bottomBar.setEditInputHint(
                                        playPresenter.buildPaySpeakHint(liveModel.getUserInfo().getFloatingScreenFreeTimes()));
                        }
                    } else {
                        bottomBar.setEditInputHint(App.getContext().getResources().getString(R.string.live_input_deault));
                    }
                    break;
                case 9999:
                    toggleQuickMore();
                    break;
                default:
                    break;
            }
        }

        // Quick replies are sent with isQuick true and from 1, so they go through the spam
        // cooldown and leave the input box alone.
        @Override
        public void onQuickContentSelected(String text) {
            speak(text, true, 1);
        }

    };

    /**
     * 重置发言计数
     */
    Runnable clearClickCountRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logDebug("bob", "PreferenceKey.KEY_CLICK_TIME");
            // Clears only the count; the stored timestamp stays, so the next gap is still measured
            // from the last allowed message.
            PreferenceUtil.putInt(getContext(), KEY_CLICK_TIME, 0);
        }
    };

    /**
     * Set only by reloadAnchorRunnable; showFollowStatus shows the anchor panel once and clears it.
     */
    private boolean pendingAnchorRefresh = false;

    /**
     * Marks the next follow-status result as one that should open the anchor card, then asks for
     * it.
     */
    Runnable reloadAnchorRunnable = new Runnable() {
        @Override
        public void run() {
            pendingAnchorRefresh = true;
            requestAnchorInfo(anchorId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(activityName, "onCreate");
        // Draws behind a transparent status bar on Lollipop and later, and uses a translucent
        // status bar on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Both early exits happen before setContentView, so no views or presenters exist for these
        // finishes.
        if (!LoginManager.isLoggedIn()) {
            finish();
            return;
        }
        // A non-empty forb_4 value on the logged-in user blocks entry with a toast.
        if (!TextUtils.isEmpty(LoginManager.getCurrentUser().getForbidden().getForb_4())) {
            ToastUtils.showMessage("您已经变成了妖怪，大圣只能把您堵在门外！");
            finish();
            return;
        }
        // Keeps the screen on for as long as the room is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.player_live_activity);
        initPlayer();
    }

    /**
     * Sets up everything that does not need server room data; called from onCreate and again from
     * onNewIntent. Singletons and the presenter are reused, while views are looked up again in the
     * same layout.
     */
    private void initPlayer() {
        hongbaoManager = HongbaoManager.getInstance();
        hongbaoPresenter = new HongbaoPresenter(this);
        liveStateReporter = UserLevelHelper.getInstance();
        liveStateReporter.setListener(this);
        entryNoticeSender = UserNoticeManager.getInstance();
        // Reset so initLiveIfReady runs for the room named by this intent.
        initialized = false;
        context = this;
        handler = new Handler(this);
        currentUser = LoginManager.getCurrentUser();
        if (playPresenter == null) {
            playPresenter = new LivePlayerPresenter(this);
        }
        initGiftPresenter();
        // Posted with "0" here and with "1" in onDestroy, bracketing the room's lifetime for other
        // subscribers.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(114, "0"));
        startTime = System.currentTimeMillis();

        Intent intent = getIntent();
        // The two intent shapes come from the createIntent overloads. With a FeedModel the room is
        // set up at once; with only a stream id and anchor id, initLiveIfReady waits for
        // showLiveInfo to supply the feed.
        feedModel = (FeedModel) intent.getSerializableExtra("feedmodel");
        if (feedModel != null) {
            streamId = feedModel.getStreamId();
            anchorId = feedModel.getUser().getUid();

            fromPageType = intent.getStringExtra("isFromTvPageType");
            LogUtils.logError("amy", "mVideoId=" + streamId);
            initViews();
            initLiveIfReady();
        } else {
            streamId = intent.getStringExtra("streamId");
            anchorId = intent.getIntExtra("anchorId", 0);
            // An intent without an anchor id closes the room right away.
            if (anchorId == 0)
                closeWindow();
            initViews();
        }

        // Runs for both intent shapes: refreshes the account and enters the room by stream id and
        // anchor id.
        initLiveService();
        registerBus();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.hold);
    }

    /**
     * The presenter's callbacks are left empty; directional gift lists reach the gift dialog
     * through onDirectionalMessage.
     */
    private void initGiftPresenter() {
        giftPresenter = new DirectionalGiftPresenter(new DirectionalGiftContract.DirectionalGiftView() {
            @Override
            public void onPlayerListLoaded(List<DirectionalPlayBean> list) {

            }

            @Override
            public void onSupportListLoaded(List<DirectionalPlayBean> list) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Needs feedModel with its chatroom id. Binds the presenter, the IM manager and the stream
     * manager to the same stream, anchor and chatroom, and takes messageSender from the stream
     * manager last, after it has entered the room.
     */
    private void initPresenter() {
        LogUtils.logError("amy", "initPresenter mVideoId=" + streamId + " mAnchorId=" +
                anchorId + " getChatroomId=" + feedModel.getChatroomId());
        playPresenter.setRoomInfo(streamId, anchorId, feedModel.getChatroomId());
        playSession = LiveImManager.getInstance();
        playSession.init(streamId, anchorId, feedModel.getChatroomId());
        playPresenter.attachMessageManager(playSession);

        streamManager = LiveStreamPlayManager.getInstance();
        streamManager.enterRoom(streamId, feedModel.getChatroomId(), anchorId);
        messageSender = streamManager.getImManager();
    }

    /**
     * Tracks which listing the room came from; categories other than hot, pgc and game are not
     * tracked.
     */
    private void reportLiveCategory() {
        LogUtils.logError("amy", "live type=" + feedModel.getCategoryType());
        String category = feedModel.getCategoryType();
        if ("hot".equals(category)) {
            EventTracker.trackEvent("more_popular");
        } else if ("pgc".equals(category)) {
            EventTracker.trackEvent("more_program");
        } else if ("game".equals(category)) {
            EventTracker.trackEvent("more_game");
        }
    }

    /**
     * Runs inside initLiveIfReady after the presenter is bound. Feeds with orientation 2 are
     * locked to portrait and get a portrait gift panel; every other value gets the landscape gift
     * panel. giftDialog must already exist from initViews.
     */
    private void initGiftAndRecharge() {
        AppDataManager.getInstance().setCurrentFeed(feedModel);

        giftManager = GiftListLoader.getInstance();
        giftManager.addListener(this);
        // The loader reports to this activity as a LoadListener; its callbacks here are empty.
        giftManager.load(1);
        likeColors = LiveLikeResources.pickRandomPair();

        if (feedModel.getOrientation() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            giftDialog.setLandscape(false);
        } else {
            giftDialog.setLandscape(true);
        }

        // Loads the room's gag list, which arrives in setGaggedUserIds.
        refreshRoomInfo();
        // One recharge dialog shared by the vote panel and the lottery manager, so their recharge
        // prompts reuse it.
        rechargeDialog = new ChargeDialog(getContext());
        votePlayView.setChargeDialog(rechargeDialog);
        LotteryManager.getInstance().setRechargeDialog(rechargeDialog);
    }

    private void refreshRoomInfo() {
        playPresenter.loadGagList();
    }

    @Override
    public void setGaggedUserIds(List<Integer> gaggedUserIds) {
        this.gaggedUserIds.addAll(gaggedUserIds);
    }

    public void showDirectionalGifts(List<DirectionalPlayBean> list) {
        if (giftDialog != null) {
            giftDialog.setDirectionalPlayList(list);
        }
    }

    public void hideDirectionalGifts() {
        if (giftDialog != null) {
            giftDialog.clearDirectionalView();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each resume reloads the follow status, warns once about mobile data, reloads the
     * red-envelope config, reports the entry and restarts playback if the stream view is in play
     * mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(activityName, "onResume");
        lastResumeTime = System.currentTimeMillis();
        // Pairs with hide in onPause so danmaku only draws while the room is in front.
        danmakuController.show();
        if (anchorId != 0)
            requestAnchorInfo(anchorId);
        NetStateReceiver.warnMobileOnce(App.getContext(), "preLivePlayNotice");
        resumed = true;
        resumeTime = System.currentTimeMillis();
        hongbaoPresenter.loadConfig(HongbaoManager.TYPE_LIVE);
        if (liveStateReporter != null) {
            liveStateReporter.reportEnter(2, streamId);
        }
        if (streamView.isPlayView()) {
            streamView.startPlaying();
        }
    }

    /**
     * Reports the time since the last onResume, then stops the red-envelope countdown; resumed
     * becomes false so pending red-envelope results are ignored.
     */
    @Override
    protected void onPause() {
        LogUtils.logDebug(activityName, "onPause");
        danmakuController.hide();
        EventTracker.trackEventWithDuration("live_liveroom_enter", System.currentTimeMillis() - lastResumeTime);
        super.onPause();
        resumed = false;
        pauseHongbao();
        if (liveStateReporter != null) {
            liveStateReporter.reportPause();
        }
    }

    /**
     * Handles app-wide events by index. Values are strings: 17 carries a stream id, 52 an integer
     * status, 113 "0" or "1" for pause and resume. Unlisted indexes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<String> bus) {
        int what = bus.getIndex();
        // Index 17 with "0" shows the error dialog; any other value is a stream id, which triggers
        // a one-time mobile-data warning for it, a fresh settings load and play, and closes the
        // error dialog.
        if (17 == what) {
            String streamId = bus.getValue();
            if ("0".equals(streamId)) {
                LiveErrorDialog.showDialog(context, "大圣跟妖怪在掐架，没伤到您吧！");
            } else {
                NetStateReceiver.warnMobileOnceForType(this, "preLivePlayNotice", streamId);
                checkPlayAndLoadSettings();
                LiveErrorDialog.dismissDialog();
            }
        } else if (33 == what) {
            if (viewRestorer == null) {
                viewRestorer = new ViewVisibilityRestorer();
            }
            // Index 33 hides the bottom bar, chat list and task-award view and remembers them; 34
            // restores whatever was saved.
            viewRestorer.hideViews(bottomBar, chatListView, webpAnimView);
        } else if (34 == what) {
            if (viewRestorer != null) {
                viewRestorer.restoreViews();
            }
        } else if (35 == what) {
            if ("true".equals(bus.getValue())) {
                EventTracker.trackEvent("live_show_taskbubble");
                LogUtils.logDebug("mobclickAgent", "live_show_taskbubble:直播间-任务气泡展示");
            }
        } else if (41 == what) {
            // Index 41 means the account logged in elsewhere: a long toast, then the room closes.
            ToastUtils.makeToast("用户账户在其他设备登录，本机会被踢掉线。", Toast.LENGTH_LONG).show();
            closeWindow();
        } else if (113 == what) {
            String state = bus.getValue();
            if ("0".equals(state)) {
                streamView.pausePlayer();
            } else if ("1".equals(state)) {
                streamView.resumePlayer();
            }
        } else if (52 == what) {
            // Index 52 carries a follow status as text; a non-numeric value throws
            // NumberFormatException.
            int status = Integer.valueOf(bus.getValue());
            showFollowStatus(status);
        } else if (112 == what) {
            // Index 112 always closes the room; the ban toast shows only when a value is given.
            if (!TextUtils.isEmpty(bus.getValue())) {
                ToastUtils.showMessage("您已经变成了妖怪，大圣只能把您堵在门外！");
            }
            closeWindow();
        } else if (54 == what) {
            // Index 54 reapplies the landscape chat size only while in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyLandscapeLayoutChat();
            }
        } else if (123 == what) {
            showGiftDialog();
        } else if (145 == what) {
            showCharmValue(bus.getValue());
        } else if (146 == what) {
            // Index 145 shows a given charm value; 146 asks the presenter to reload it.
            playPresenter.loadAnchorCharm(String.valueOf(anchorId));
        } else if (151 == what) {
            // Index 151 lowers the landscape chat list to 20 dp from the bottom. Index 129
            // finishes this activity; stopLiveCleanup posts it too.
            setChatBottomMargin(20);
        } else if (129 == what) {
            finish();
        }
    }

    /**
     * Landscape only: sets a 12 dp left margin and the given bottom margin in dp. The params are
     * changed in place, so the change shows at the next layout pass.
     */
    private void setChatBottomMargin(int integer) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
            chatParams.setMargins(DensityUtil.dp2px(context, 12.0f), 0, 0, DensityUtil.dp2px(context, integer));
        }
    }

    /**
     * 横屏下，直播间聊天软件位置
     */
    private void applyLandscapeLayoutChat() {
        // Short screens get a 60 dp chat list instead of 128 dp; both are 280 dp wide. The -50 dp
        // bottom margin set here is overwritten when applyLandscapeLayout calls this, since it
        // resets the margins right after.
        if (DensityUtil.isShortScreen()) {
            RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
            chatParams.setMargins(0, 0, 0, -DensityUtil.dp2px(context, 50.0f));
            chatParams.height = DensityUtil.dp2px(context, 60.0f);
            chatParams.width = DensityUtil.dp2px(context, 280.0f);
        } else {
            RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
            chatParams.setMargins(0, 0, 0, -DensityUtil.dp2px(context, 50.0f));
            chatParams.height = DensityUtil.dp2px(context, 128.0f);
            chatParams.width = DensityUtil.dp2px(context, 280.0f);
        }
        chatListView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the system on rotation and directly by initLiveIfReady. Resizes dialog windows,
     * hides the clear-screen close buttons, re-enables overlays, then applies the portrait or
     * landscape layout and tells the task dialog, chest and game panels which side they are on.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        LogUtils.logInfo(activityName, "onConfigurationChanged begin");
        if (shareDialog != null) {
            shareDialog.setupWindow();
        }

        // Index 49 is posted on every configuration change, with an empty value.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(49, ""));
        if (viewerInfoDialog != null) {
            viewerInfoDialog.setupWindow();
        }
        if (rechargeDialog != null) {
            rechargeDialog.adjustWindow();
        }

        closeButton.setVisibility(View.GONE);
        cleanScreenCloseButton.setVisibility(View.GONE);
        rootLayout.restore(clearScreenHelper);

        refreshLayoutsAfterRotate();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
            if (taskDialog != null)
                taskDialog.onLandscape();
            if (chestView != null) {
                chestView.alignBottomRight();
            }
            // The punishment panel is disabled in landscape and enabled again in portrait.
            PunishController.getInstance().setPunishEnabled(false);
            if (votePlayView != null) {
                votePlayView.setRightButtonMargin(false);
            }
            if (lotteryPlayView != null) {
                lotteryPlayView.setExpanded(false);
            }
            if (viewerInfoDialog != null) {
                viewerInfoDialog.setLandscapeWidth();
            }

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
            if (taskDialog != null)
                taskDialog.onPortrait();
            if (chestView != null) {
                chestView.alignTopRight();
            }
            PunishController.getInstance().setPunishEnabled(true);
            if (votePlayView != null) {
                votePlayView.setRightButtonMargin(true);
            }
            if (lotteryPlayView != null) {
                lotteryPlayView.setExpanded(true);
            }
            if (viewerInfoDialog != null) {
                viewerInfoDialog.setPortraitWidth();
            }
        }
    }

    /**
     * The portrait chat list is 238 × 180 dp, 65 dp above the bottom; the gift bar sits 24 dp up
     * and the week-star icon 20 dp up.
     */
    private void applyPortraitLayout() {
        portraitCloseButton.setVisibility(View.VISIBLE);
        landscapeCloseButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
        chatParams.height = DensityUtil.dp2px(context, 180.0f);
        chatParams.width = DensityUtil.dp2px(context, 238.0f);
        chatParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, 65.0f));
        chatListView.setVisibility(View.VISIBLE);

        bottomBar.switchToPortrait();

        RelativeLayout.LayoutParams starParams = (RelativeLayout.LayoutParams) weekStarEntrance.getLayoutParams();
        starParams.setMargins(DensityUtil.dp2px(context, 12.0f), 0, 0, DensityUtil.dp2px(context, 20.0f));

        // The tag holds the last full-screen gift type (0 if unset) so its layout is rebuilt for
        // the new orientation.
        int type = screenGiftAnimView.getTag() != null ? (int) screenGiftAnimView.getTag() : 0;
        setGiftAnimLayout(type);

        RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) giftShowView.getLayoutParams();
        giftParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, 24.0f));

        // Feeds with orientation 2 fill the screen in portrait and have no sensor rotation or
        // full-screen button.
        if (feedModel != null && 2 == feedModel.getOrientation()) {
            if (orientationListener != null) {
                orientationListener.disable();
            }
            fullScreenButton.setVisibility(View.GONE);
            streamView.setViewMode(1);
            RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) streamView.getLayoutParams();
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.setMargins(0, 0, 0, 0);
        } else {
            // Other feeds get a 16:9 box under the top bar: a 1080 px wide screen gives 1080 × 9 /
            // 16 = 607 px (integer division), placed 82 dp plus getTopOffset from the top. The
            // full-screen button appears only after the stream has started.
            if (streamStarted) {
                fullScreenButton.setVisibility(View.VISIBLE);
            }
            streamView.setViewMode(0);
            RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) streamView.getLayoutParams();
            playerParams.width = ScreenUtil.getScreenWidth(getContext());
            playerParams.height = playerParams.width * 9 / 16;
            playerParams.setMargins(0, DensityUtil.dp2px(82.0f) + getTopOffset(), 0, 0);
        }

        if (taskRecordDialog != null) {
            taskRecordDialog.applyWindowSize(false);
        }
        // If the speak box was open, the keyboard is closed and the views keyboardListener made
        // transparent are shown again.
        if (bottomBar.isSpeakMode()) {
            hideKeyboard();
            webpAnimView.setAlpha(1.0f);
            topLayout.setAlpha(1.0f);
        }
    }

    /**
     * In landscape the player fills the screen, the full-screen button is hidden, the chat list
     * keeps the sizes from applyLandscapeLayoutChat but gets a 12 dp left and 20 dp bottom margin,
     * and the gift bar moves 10 dp below its usual spot.
     */
    private void applyLandscapeLayout() {
        portraitCloseButton.setVisibility(View.GONE);
        landscapeCloseButton.setVisibility(View.VISIBLE);
        applyLandscapeLayoutChat();
        bottomBar.switchToLandscape();
        RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
        chatParams.setMargins(DensityUtil.dp2px(context, 12.0f), 0, 0, DensityUtil.dp2px(context, 20.0f));
        chatListView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams starParams = (RelativeLayout.LayoutParams) weekStarEntrance.getLayoutParams();
        starParams.setMargins(DensityUtil.dp2px(context, 12.0f), 0, 0, DensityUtil.dp2px(context, 8.0f));
        int type = screenGiftAnimView.getTag() != null ? (int) screenGiftAnimView.getTag() : 0;
        setGiftAnimLayout(type);

        RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) giftShowView.getLayoutParams();
        giftParams.setMargins(0, 0, 0, -DensityUtil.dp2px(context, 10.0f));

        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) streamView.getLayoutParams();
        playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerParams.setMargins(0, 0, 0, 0);

        fullScreenButton.setVisibility(View.GONE);
        // View mode 1 is used for orientation-1 feeds here and for orientation-2 feeds in
        // portrait; all other cases use mode 0.
        if (feedModel != null && 1 == feedModel.getOrientation()) {
            streamView.setViewMode(1);
        } else {
            streamView.setViewMode(0);
        }

        if (taskRecordDialog != null) {
            taskRecordDialog.applyWindowSize(true);
        }
        if (bottomBar.isSpeakMode()) {
            hideKeyboard();
            webpAnimView.setAlpha(1.0f);
            topLayout.setAlpha(1.0f);
        }
    }

    /**
     * Dividing by density and multiplying by density / 2 leaves half the status-bar height in
     * pixels, truncated. Example: a 75 px status bar at density 3 gives (75 / 3.0) × 1.5 = 37.5,
     * returned as 37.
     */
    protected int getTopOffset() {
        int statusBarHeight = DensityUtil.getStatusBarHeight(getContext());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) ((statusBarHeight / metrics.density) * (metrics.density / 2.0f));
    }

    /**
     * setIntent comes first so initPlayer reads the new extras. The existing layout is reused, and
     * entryNoticeSent is kept, so no second join notice is sent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initPlayer();
    }

    /**
     * Looks up and wires every view of the layout. It must run before anything that touches the
     * views, including initLiveIfReady and the layout methods, and before clearScreenHelper is
     * given the views.
     */
    private void initViews() {
        danmakuView = (IDanmakuView) findViewById(R.id.pay_speak_danmaku);
        danmakuController = new DanmakuManager(this, danmakuView);
        danmakuController.setClickListener(danmakuClickListener);
        backgroundImage = (ImageView) findViewById(R.id.img_video);
        chestView = (ChestView) findView(R.id.cv_liveplayer);
        streamView = (StreamViewPlayLive) findViewById(R.id.video_player_view);
        streamView.setIStreamViewPlayLive(this);
        KeyboardVisibilityObserver.attach(ViewUtils.findView(this, R.id.keyboard_observer_view), keyboardListener);

        bottomBar = (LivePlayerBottomBar) findViewById(R.id.live_play_bottom_bar);
        bottomBar.setOnActionClickListener(bottomBarListener);
        bottomBar.setVisibility(View.VISIBLE);

        taskAwardView = bottomBar.getTaskAwardView();

        listenKeyboard(bottomBar.getEditInput());
        initLikeViewInternal();

        viewerListView = (ViewerListView) findViewById(R.id.viewer_list_view);
        viewerListView.setOnItemClickLitener(viewerItemListener);

        giftShowView = (GiftShowView) findViewById(R.id.gift_show_view);

        chatListView = (ChatListView) findViewById(R.id.chat_list_view);
        // Stays invisible until a portrait or landscape layout pass sets its size and shows it.
        chatListView.setVisibility(View.INVISIBLE);
        chatListView.setOnItemClickListener(chatItemListener);
        chatListView.setOnTouchListener(chatTouchListener);

        topLayout = findViewById(R.id.live_top_layout);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // Pushes the top bar down by getTopOffset because the window draws under the status bar.
        topParams.setMargins(0, getTopOffset(), 0, 0);

        viewerCountText = (TextView) findViewById(R.id.txt_viewer_count);

        anchorLogo = (CircleImageView) findViewById(R.id.imgVideoOwnerLogo);

        closeButton = (ImageView) findViewById(R.id.live_play_close);
        closeButton.setOnClickListener(this);

        cleanScreenCloseButton = (ImageView) ViewUtils.findView(this, R.id.clean_screen_close_btn);
        cleanScreenCloseButton.setOnClickListener(this);
        cleanScreenCloseButton.setVisibility(View.GONE);

        weekStarEntrance = (AsyncImageView) ViewUtils.findView(this, R.id.iv_week_star_h5_entrance);
        weekStarEntrance.setOnClickListener(this);

        nickNameText = (TextView) findViewById(R.id.txtNickName);
        wealthCountText = (TextView) findViewById(R.id.wealth_count);

        wealthLayout = (LinearLayout) findViewById(R.id.wealth_layout);
        wealthLayout.setOnClickListener(this);

        charmLayout = (LinearLayout) ViewUtils.findView(this, R.id.charm_layout);
        charmLayout.setVisibility(View.GONE);
        charmCountText = (TextView) ViewUtils.findView(this, R.id.charm_count);
        charmLayout.setOnClickListener(this);
        doudizhuIcon = (ImageView) ViewUtils.findView(this, R.id.doudizhu_iv);
        doudizhuIcon.setOnClickListener(this);

        followButton = findViewById(R.id.btn_follow);
        followButton.setVisibility(View.GONE);
        followButton.setOnClickListener(this);

        anchorInfoLayout = (LinearLayout) findViewById(R.id.ll_anchor_information);
        anchorInfoLayout.setOnClickListener(this);

        screenGiftAnimView = (ScreenGiftAnimView) findViewById(R.id.screen_gift_anim_view);
        // Starts the gift-animation type at 0 so the layout methods always read an int tag.
        screenGiftAnimView.setTag(0);

        // slideView, recyclerView and webpAnimView are not declared in this class; keyboardLayout
        // and slideView are the same view.
        slideView = keyboardLayout = findViewById(R.id.keyboard_layout);
        recyclerView = (RecyclerView) findViewById(R.id.live_play_speak_quick);
        webpAnimView = (WebpAnimView) findViewById(R.id.rlyt_task_award);
        webpAnimView.setOnClickListener(this);
        keyboardLayout.setOnClickListener(this);
        fullScreenButton = (ImageView) ViewUtils.findView(this, R.id.open_full_screen_btn);

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen();
            }
        });

        portraitCloseButton = (ImageView) ViewUtils.findView(this, R.id.live_play_close_btn);
        portraitCloseButton.setOnClickListener(this);

        landscapeCloseButton = (ImageView) ViewUtils.findView(this, R.id.live_play_close_full_screen);
        landscapeCloseButton.setOnClickListener(this);

        initGiftDialog();

        setFullscreen(true);

        rootLayout = (RelativeRootView) findViewById(R.id.root_layout);
        // A tap on an empty part of the root goes through overlayClickListener with a real view,
        // so it can play and send a like when no panel is open; handleBack and the task dialog are
        // then checked again.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayClickListener.onClick(view);
                handleBack();
                dismissTaskDialog();
            }
        });

        // These calls assign punishView, votePlayView, lotteryPlayView and autoViewerInfoView,
        // which attachViews reads next, so they have to stay ahead of it.
        initQuickTalk();
        initPunishView();
        initVotePlayView();
        initLotteryView();
        initAnchorInfoView();

        clearScreenHelper = new ClearScreenHelper(this, rootLayout);
        // Only the views handed over here are cleared and restored together; the player, chat list
        // and gift bar are not among them.
        clearScreenHelper.attachViews(
                topLayout,
                webpAnimView,
                keyboardLayout,
                screenGiftAnimView,
                punishView,
                chestView,
                votePlayView,
                fullScreenButton,
                lotteryPlayView,
                bottomBar,
                webView,
                autoViewerInfoView,
                doudizhuIcon,
                danmakuView.getView());
        clearScreenHelper.setCallback(new ClearScreenCallback() {
            @Override
            public void onScreenCleared() {
                // In landscape the one close button stays, showing the full-screen close icon; in
                // portrait it is hidden and the separate clean-screen close button is shown
                // instead. GiftQueuePlayer is released when the screen clears.
                closeButton.setVisibility(View.VISIBLE);
                cleanScreenActive = true;
                GiftQueuePlayer.getInstance().release();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    closeButton.setImageResource(R.drawable.btn_close_full_screen);
                    cleanScreenCloseButton.setVisibility(View.GONE);
                } else {
                    closeButton.setVisibility(View.GONE);
                    closeButton.setImageResource(R.drawable.live_bottombar_close);
                    cleanScreenCloseButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSingleTap() {
                handleBack();
            }

            @Override
            public void onScreenRestored() {
                cleanScreenActive = false;
                closeButton.setVisibility(View.GONE);
                cleanScreenCloseButton.setVisibility(View.GONE);
            }

            @Override
            public void onRestoreStart() {
                refreshLayoutsAfterRotate();
            }

            @Override
            public void onClearStart() {
                // When clearing starts, the task and punishment overlays are hidden;
                // onRestoreStart shows them again through refreshLayoutsAfterRotate.
                if (taskDialog != null) {
                    taskDialog.hideOverlay();
                }
                PunishController.getInstance().setOverlayEnabled(false);
            }
        });
        LogUtils.logDebug("amy", "initView end");
    }

    /**
     * The anchor card hides itself through this listener.
     */
    private void initAnchorInfoView() {
        autoViewerInfoView = (AutoViewerInfoView) ViewUtils.findView(this, R.id.follow_anchor_view);
        autoViewerInfoView.setOnHideListener(new AutoViewerInfoView.OnHideListener() {
            @Override
            public void onHide() {
                autoViewerInfoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 调整聊天列表高度
     *
     * @param flag true 时使用较小高度
     */
    private void setChatHeight(boolean flag) {
        ViewGroup.LayoutParams layoutParams = chatListView.getLayoutParams();
        if (flag) {
            layoutParams.height = DensityUtil.dp2px(App.getContext(), 80.0f);
        } else {
            layoutParams.height = DensityUtil.dp2px(App.getContext(), 160.0f);
        }
        // Setting the params back makes the list lay out again, unlike the in-place changes in the
        // orientation layouts.
        chatListView.setLayoutParams(layoutParams);
        chatListView.setVisibility(View.VISIBLE);
    }

    private void initPunishView() {
        punishView = (PunishPlayView) findViewById(R.id.punish_play_view);
        punishView.setVisibility(View.GONE);
        punishView.setAnchorId(anchorId);
        // The punishment controller gets the full-screen state at this moment; gifts sent from the
        // panel are shown locally through showGift.
        PunishController.getInstance().attach(context, punishView, streamId, fullScreenMode);
        punishView.setIPunishPlaySendGift(new PunishPlayView.OnSendGiftListener() {
            @Override
            public void onSendGift(Gift gift) {
                showGift(gift);
            }
        });
    }

    /**
     * Vote and lottery panels start hidden and are bound to this anchor; their results come back
     * through votePlayListener and lotteryListener.
     */
    private void initVotePlayView() {
        votePlayView = (VotePlayMainView) findViewById(R.id.vote_play);
        votePlayView.setVisibility(View.GONE);
        votePlayView.setIVotePlayCallback(votePlayListener);
        votePlayView.setAnchorId(String.valueOf(anchorId));
    }

    private void initLotteryView() {
        lotteryPlayView = (LotteryPlayView) findViewById(R.id.lottery_mian_view);
        lotteryPlayView.setVisibility(View.GONE);
        LotteryManager.getInstance().setStageQueryListener(lotteryListener);
        LotteryManager.getInstance().setAnchorInfo(String.valueOf(anchorId), String.valueOf(anchorId));
    }

    /**
     * The platform listener is set again on each call; the share carries only the local image
     * path, with empty title, text and URL.
     */
    private void showShareDialog(final String result) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.show();
        shareDialog.setOnPlatformSelectedListener(new ShareDialog.OnPlatformSelectedListener() {
            @Override
            public void onPlatformSelected(String platformName) {
                ShareDataBean shareData = new ShareDataBean.Builder().setPlatform(platformName).setTittle("")
                        .setText("").setImagePath(result).setUrl("")
                        .build();
                ShareUtils.shareLocalImage(shareData);
            }

        });
    }

    /**
     * Shows the task and punishment overlays again; called after rotation and when a cleared
     * screen starts to restore.
     */
    private void refreshLayoutsAfterRotate() {
        if (taskDialog != null)
            taskDialog.showOverlay();
        PunishController.getInstance().setOverlayEnabled(true);
    }

    private void dismissTaskDialog() {
        if (taskDialog != null && taskDialog.isShowing()) {
            taskDialog.dismiss();
        }
    }

    /**
     * The dialog is created once, and its refresh listener redraws the chest closed and refreshes
     * the account. If the dialog is already up it only reloads the presenter's treasure URL;
     * otherwise it opens on that URL and, when autoDismiss is true, closes after the presenter's
     * interval in ms.
     */
    private void showTaskDialog(boolean autoDismiss) {
        if (taskDialog == null) {
            taskDialog = new TaskDialog(this);
            taskDialog.setOnRefreshListener(new WebViewUserInfo.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (chestView != null) {
                        chestView.showChest(playPresenter.getTreasureIcon(), false, false);
                        playPresenter.refreshAccountAndNotify();
                    }
                }
            });
        }
        taskDialog.setAutoDismiss(false);
        taskDialog.setLiveModel(liveModel);
        if (taskDialog.isShowing()) {
            taskDialog.loadUrl(playPresenter.getTreasureUrl());
        } else {
            taskDialog.showUrl(playPresenter.getTreasureUrl());
            if (autoDismiss) {
                App.postDelay(dismissTaskRunnable, playPresenter.getIntervalMillis());
            }
        }
    }

    @Override
    protected void sendQuickContent(String text) {
        speak(text, true, 1);
    }

    /**
     * gift dialog init
     */
    private void initGiftDialog() {
        giftDialog = new GiftDialogFragment();
        giftDialog.setRechargeListener(this);
        giftDialog.setGiftSendCallback(this);
        giftDialog.setDirectionalPlay(anchorId, streamId);
        // A share dialog is created here as well, so openSharePanel and showShareDialog normally
        // reuse it.
        shareDialog = new ShareDialog(context);
    }

    /**
     * The watcher reports to KeyboardStateListener, which posts bus events 6 and 7 when the
     * keyboard opens and closes.
     */
    private void listenKeyboard(EditText editText) {
        new KeyboardWatcher(editText, new KeyboardStateListener());
    }

    /**
     * Only a gift sent by the current user changes anything: the sender's new level is saved to
     * the login session and to currentUser.
     */
    private void updateUserLevel(IMGift.FromUserBean fromUser) {
        MKUser user = LoginManager.getCurrentUser();
        if (user != null && fromUser != null && user.getUid() == fromUser.getUid()) {
            user.setLevel(fromUser.getLevel());
            LoginManager.saveUser(user);
            currentUser = user;
        }
    }

    /**
     * Turns one IM gift message into one animation and one chat line per combo step. Example:
     * comboStart 3 and addCombo 2 give steps 4 and 5, so two animations with combo counts 4 and 5
     * and two chat lines. With addCombo 0 nothing is shown and no notice is queued.
     */
    @Override
    public void showGiftMessage(IMGift gift) {
        if (gift == null) {
            return;
        }
        IMGift.FromUserBean fromUser = gift.getFromUser();
        IMGift.ToUserBean toUser = gift.getToUser();
        if (fromUser == null) {
            LogUtils.logError("amy", "fromUser null");
            return;
        }
        updateUserLevel(fromUser);
        LogUtils.logError(activityName, "gift id: " + gift.getGiftId());
        int comboStart = gift.getComboStart();
        int comboEnd = comboStart + gift.getAddCombo();
        Gift lastGift = null;
        // Combo 2 gifts come from the vertical list, combo 3 from the horizontal list, all others
        // from the normal list.
        for (int count = comboStart + 1; count < comboEnd + 1; count++) {
            Gift animGift;
            if (gift.getCombo() == 2) {
                animGift = GiftListLoader.getInstance().getVerticalGiftById(gift.getGiftId());
            } else if (gift.getCombo() == 3) {
                animGift = GiftListLoader.getInstance().getHorizontalGiftById(gift.getGiftId());
            } else {
                animGift = GiftListLoader.getInstance().getGiftById(gift.getGiftId());
            }
            // An unknown gift id ends the method, so the wealth update and event 127 are skipped
            // too.
            if (animGift == null) {
                return;
            }
            animGift.setCombo(gift.getCombo());
            animGift.setComboCount(count);
            animGift.setSeqId(gift.getSeqId());
            animGift.setBundleNum(gift.getBundleNum());
            animGift.setUserId(fromUser.getUid());
            animGift.setAvatar(fromUser.getPhotoUrl());
            animGift.setNickname(fromUser.getNick());
            if (showToUserName && toUser != null) {
                animGift.setToUserName(toUser.getNick());
            }
            // 自己送出的礼物已在发送时展示
            if (currentUser.getUid() != fromUser.getUid()) {
                showGift(animGift);
            }
            // The gift is looked up a second time for the chat line and the notice below.
            if (gift.getCombo() == 2) {
                lastGift = GiftListLoader.getInstance().getVerticalGiftById(gift.getGiftId());
            } else if (gift.getCombo() == 3) {
                lastGift = GiftListLoader.getInstance().getHorizontalGiftById(gift.getGiftId());
            } else {
                lastGift = GiftListLoader.getInstance().getGiftById(gift.getGiftId());
            }
            if (lastGift == null) {
                return;
            }
            addGiftChatMessage(fromUser.getUid(), fromUser.getPhotoUrl(), fromUser.getNick(), toUser != null ? toUser.getNick() : "",
                    lastGift.getImgUrl(), lastGift.getCombo(), lastGift.getGiftName(), gift.getBundleNum(),
                    fromUser.getLevel());
        }
        // The receiver's peach count becomes the shown wealth.
        if (gift.getToUser() != null) {
            setWealthValue(gift.getToUser().getPeachCount());
        }
        // Gifts whose combo is not 1 also go into the on-screen notice queue, unless the screen is
        // cleared.
        if (gift.getCombo() != 1 && lastGift != null) {
            Gift noticeGift = new Gift();
            noticeGift.setAvatar(gift.getFromUser().getPhotoUrl());
            noticeGift.setNickname(gift.getFromUser().getNick());
            noticeGift.setGiftName(lastGift.getGiftName());
            if (showToUserName && gift.getToUser() != null) {
                noticeGift.setToUserName(gift.getToUser().getNick());
            }
            if (!cleanScreenActive) {
                GiftQueuePlayer.getInstance().enqueue(context, noticeGift);
            }
        }
        // Index 127 is posted after every gift message that got this far.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(127, ""));
    }

    /**
     * Combo-1 gifts mention the bundle number in the chat text; other combos use the plain sender
     * text. The receiver's name is included only while showToUserName is on.
     */
    private void addGiftChatMessage(int uid, String avatar, String nickname, String toUserName, String icon,
                                    int combo, String giftName, int bundleNum, Level level) {
        BaseViewer viewer = new BaseViewer(uid, avatar, nickname);
        viewer.setLevel(level);
        viewer.setIcon(icon);
        if (1 == combo) {
            viewer.setContent(viewer.buildGiftAndbundleNumSenderText(giftName, bundleNum, showToUserName, toUserName));
        } else {
            viewer.setContent(viewer.buildGiftSenderText(giftName, showToUserName, toUserName));
        }
        addChatMessage(viewer);
    }

    /**
     * Combo 0, 2 and 3 use the full-screen animation view after sizing it for that type; combo 1
     * goes to the gift bar; other values are not shown. Queue state 2 is set either way.
     */
    private void showGift(Gift gift) {
        gift.setQueueState(2);
        switch (gift.getCombo()) {
            case 0:
            case 2:
            case 3:
                setGiftAnimLayout(gift.getCombo());
                if (screenGiftAnimView != null) {
                    screenGiftAnimView.showGift(gift);
                }
                break;
            case 1:
                giftShowView.addGift(gift);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the full-screen animation view for a gift type and stores the type as its tag. Type 0
     * is a centred 600 × 800 dp box in portrait and 800 × 600 dp in landscape; type 2 fills the
     * parent; type 3 fills it in landscape and in portrait takes the portrait player's 16:9 size,
     * 82 dp from the top without the status-bar offset the player adds. Other types only update
     * the tag.
     */
    private void setGiftAnimLayout(int type) {
        if (type == 0) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtils.logError("amy", "普通礼物 竖屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = DensityUtil.dp2px(App.getContext(), 600.0f);
                params.height = DensityUtil.dp2px(App.getContext(), 800.0f);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            } else {
                LogUtils.logError("amy", "普通礼物 横屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = DensityUtil.dp2px(App.getContext(), 800.0f);
                params.height = DensityUtil.dp2px(App.getContext(), 600.0f);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            }
        } else if (2 == type) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            screenGiftAnimView.setLayoutParams(params);
        } else if (3 == type) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtils.logError("amy", "豪华礼物 竖屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = ScreenUtil.getScreenWidth(getContext());
                params.height = params.width * 9 / 16;
                params.setMargins(0, DensityUtil.dp2px(getContext(), 82.0f), 0, 0);
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            } else {
                LogUtils.logError("amy", "豪华礼物 横屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.setMargins(0, 0, 0, 0);
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            }
        }
        screenGiftAnimView.setTag(type);
    }

    /**
     * After a balance change the gift dialog's wealth text and any open recharge dialog are
     * refreshed; a failed change leaves them.
     */
    @Override
    public void onBalanceChanged(boolean success) {
        if (success) {
            giftDialog.updateWealthText();
            if (rechargeDialog != null) {
                rechargeDialog.refreshChargeViews();
            }
        }
    }

    /**
     * Sends a normal gift to the anchor; needs feedModel for the chatroom id.
     */
    @Override
    public void sendGiftWithCount(Gift gift, int position, String seqId, int bundleNum) {
        LogUtils.logError("amy",
                "onGiftHttp  seqId=" + seqId + " getComboCount=" + gift.getComboCount() + " getStartCombo="
                        + gift.getStartCombo() + " bundleNum=" + bundleNum);
        playPresenter.sendGift(gift, anchorId, seqId, gift.getGiftId(), gift.getComboCount(), bundleNum,
                feedModel.getChatroomId(), gift.getStartCombo());
    }

    /**
     * Sends a gift aimed at a chosen user in the anchor's room; also needs feedModel.
     */
    @Override
    public void sendDirectionalGift(Gift gift, int toUserId, int position, String seqId, int bundleNum) {
        playPresenter.sendDirectionalGift(gift, anchorId, streamId, toUserId, seqId, gift.getGiftId(),
                gift.getComboCount(), bundleNum, feedModel.getChatroomId(), gift.getStartCombo());
    }

    /**
     * Shows the current user's own gift right away with their name and avatar; showGiftMessage
     * skips the IM echo of it, so it is not shown twice.
     */
    @Override
    public void showSentGift(Gift gift, int comboCount, String seqId, int bundleNum, String toUserName) {
        gift.setUserId(currentUser.getUid());
        gift.setNickname(currentUser.getNick());
        gift.setAvatar(currentUser.getPhoto_url());
        gift.setComboCount(comboCount);
        gift.setSeqId(seqId);
        gift.setBundleNum(bundleNum);
        LogUtils.logInfo("amy", "onGiftSend getCombo=" + gift.getCombo());
        if (!TextUtils.isEmpty(toUserName)) {
            gift.setToUserName(toUserName);
        }
        showGift(gift);
    }

    /**
     * The gift's item id picks the prompt: 1 shows the diamond message with a recharge button, 2
     * the coin message with a get button. Any other id shows nothing.
     */
    @Override
    public void onBalanceTooLow(Gift gift) {
        showRechargePrompt(gift.getItemId());
    }

    private void showRechargePrompt(int type) {
        final InfoTipsDialog dialog = new InfoTipsDialog(context);
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int which) {
                // Button 1 opens the mall; button 0 only closes the dialog.
                if (which == 1) {
                    MallDialogActivity.start(LivePlayerActivity.this, null, 0);
                    dialog.dismiss();
                } else if (which == 0) {
                    dialog.dismiss();
                }
            }
        });
        if (1 == type) {
            dialog.showTips(-1, null, App.getContext().getResources().getString(R.string.no_diamond),
                    "取消", "充值");
        } else if (2 == type) {
            dialog.showTips(-1, null, App.getContext().getResources().getString(R.string.no_coins),
                    "取消", "获取");
        }
    }

    /**
     * Any text change reported through TextCallback opens the mall screen.
     */
    @Override
    public void onTextChanged(String source) {
        MallDialogActivity.start(this, null, 0);
    }

    /**
     * Marks the chest as joined and makes it clickable. The first click opens it because joined is
     * true, and openChest sets joined false when it opens; later clicks open it again unless the
     * task dialog reports a draw, which shows a toast.
     */
    @Override
    public void showChest() {
        playPresenter.setChestJoined(true);
        chestView.setVisibility(View.VISIBLE);
        chestView.setEnabled(true);
        chestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playPresenter.isChestJoined()) {
                    openChest();
                } else if (taskDialog != null && taskDialog.isDrawn()) {
                    Toast.makeText(context, "您已抽奖,期待下一轮吧~", Toast.LENGTH_SHORT).show();
                } else {
                    openChest();
                }
            }
        });
    }

    /**
     * A tap that closed a panel through handleBack does not open the chest.
     */
    private void openChest() {
        if (!handleBack()) {
            showTaskDialog(false);
            playPresenter.setChestJoined(false);
        }
    }

    @Override
    public void setChestIcon(String icon, boolean animate, boolean opened) {
        chestView.showChest(icon, animate, opened);
    }

    /**
     * Sends the default room message and shows a local join line (type 2) for the current user;
     * without a sender nothing happens.
     */
    public void sendEnterMessage() {
        if (messageSender != null) {
            messageSender.sendDefaultMessage();
            BaseViewer viewer = BaseViewer.createFrom(currentUser);
            viewer.setContent(viewer.buildJoinText("来捧场了"));
            viewer.setType(2);
            addChatMessage(viewer);
        }
    }

    public void hideChest() {
        chestView.setVisibility(View.GONE);
    }

    /**
     * Once opened, clicking the chest only shows a toast.
     */
    @Override
    public void showChestOpened() {
        chestView.setVisibility(View.VISIBLE);
        chestView.setEnabled(true);
        chestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "您已抽奖,期待下一轮吧~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化程序点赞效果,设置点击事件
     */
    private void initLikeViewInternal() {
        // The like view is a third of the screen wide, and the bubble animator is sized from that
        // width; taps on it go through overlayClickListener.
        likeAnimView = (LikeAnimView) findViewById(R.id.like_anim_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) likeAnimView.getLayoutParams();
        params.width = ScreenUtil.getScreenWidth(context) / 3;
        BubbleAnimator.Config config = BubbleAnimator.Config.create(getContext(), params.width);
        LikeAnimator likeAnimator = new LikeAnimator(config);
        likeAnimView.setAnimator(likeAnimator);
        likeAnimView.setOnClickListener(overlayClickListener);
    }

    /**
     * 按消息类型区间分发小游戏消息
     */
    @Override
    public void onGameMessage(String content, int type) {
        // Ranges: 200–209 vote, 220–229 lottery, 230–239 punishment, 241–242 chest, 245–246
        // directional gifts. Types 210–219, 240 and 243–244 fall through and are dropped.
        if (type > 199 && type < 210) {
            VoteMessageRouter.getInstance().route(content, type);
        } else if (type > 219 && type < 230) {
            LotteryMessageHandler.getInstance().handleMessage(content, type);
        } else if (type > 229 && type < 240) {
            PunishDispatcher.getInstance().dispatch(content, type);
        } else if (type >= 241 && type <= 242) {
            onChestMessage(content, type);
        } else if (type >= 245 && type <= 246) {
            onDirectionalMessage(content, type);
        }
    }

    /**
     * Both chest types parse the same ChestTreasure payload; onChestTreasure decides by the type
     * and returns on null data.
     */
    private void onChestMessage(String content, int type) {
        switch (type) {
            case 241:
                onChestTreasure(IMMessageParser.parse(content, ChestTreasure.class).getData(), 241);
                break;
            case 242:
                onChestTreasure(IMMessageParser.parse(content, ChestTreasure.class).getData(), 242);
                break;
            default:
                break;
        }
    }

    /**
     * showToUserName is set from the type even when the payload fails to parse.
     */
    private void onDirectionalMessage(String content, int type) {
        switch (type) {
            case 245: {
                showToUserName = true;
                IMMessageParser parser = IMMessageParser.parse(content);
                if (parser != null) {
                    showDirectionalGifts((List) parser.getData());
                }
                break;
            }
            case 246:
                showToUserName = false;
                if (IMMessageParser.parse(content) != null) {
                    hideDirectionalGifts();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showTextMessage(IMText text) {
    }

    /**
     * The count is used as a like icon index; a value outside the icon array, such as a negative
     * one, shows the first icon.
     */
    @Override
    public void setLikeCount(int count) {
        playLikeAnim(count);
    }

    @Override
    public void showHitMonsterGame(IMH5HitMonster text) {
        // Type 3 gets the winner text; any other type shows a hit line with message type 502.
        if (text.getData().getType() == 3) {
            BaseViewer viewer = new BaseViewer(text.getData().getUid(), null, text.getData().getUserName());
            viewer.setLevel(text.getData().getLevel());
            String hints = text.getData().getMonsterName();
            viewer.setContent(viewer.buildGameWinerInfoText(hints));
            addChatMessage(viewer);
        } else {
            BaseViewer viewer = new BaseViewer(text.getData().getUid(), null, text.getData().getUserName());
            viewer.setLevel(text.getData().getLevel());
            String hints = text.getData().getMonsterName();
            viewer.setContent(viewer.buildHitMonsterText(hints));
            viewer.setType(502);
            addChatMessage(viewer);
        }
    }

    @Override
    public void showStartGame(IMH5StartGame text) {
    }

    /**
     * Only the game whose id matches gameId hides the web view, restores the 160 dp chat list and
     * resets the bottom views' offset.
     */
    @Override
    public void updateStartGame(IMH5StartGame text) {
        if (text.getGameId().equals(gameId)) {
            webView.setVisibility(View.GONE);
            setChatHeight(false);
            setBottomViewsTranslationY(0);
        }
    }

    @Override
    public void showGagMessage(IMGag imgag) {
        // 添加到禁言列表
        if (imgag.isForbidden()) {
            // The chat line is built from the current user's data with the server text.
            gaggedUserIds.add(imgag.getUid());
            BaseViewer viewer = BaseViewer.createFrom(currentUser);
            viewer.setContent(viewer.bulidAddGagText(imgag.getText()));
            addChatMessage(viewer);
        } else {
            // 从禁言列表中移除
            if (gaggedUserIds.contains(imgag.getUid())) {
                // Boxing the id makes List.remove(Object) remove that value; remove(int) would
                // treat it as an index. Only one occurrence is removed.
                gaggedUserIds.remove(new Integer(imgag.getUid()));
            }
        }
    }

    /**
     * Type 241 shows the chest, swaps in an animated icon when one is given and stores a new
     * treasure URL when given; any other type hides it. Empty fields keep what was there.
     */
    public void onChestTreasure(ChestTreasure treasure, int type) {
        if (treasure == null) {
            return;
        }
        if (type == 241) {
            showChest();
            if (!TextUtils.isEmpty(treasure.getTreasureIcon())) {
                chestView.showChest(treasure.getTreasureIcon(), true, false);
            }
            if (!TextUtils.isEmpty(treasure.getTreasureUrl())) {
                playPresenter.setTreasureUrl(treasure.getTreasureUrl());
            }
        } else {
            hideChest();
        }
    }

    /**
     * Overwrites the incoming text with the fixed join phrase, then adds the user to the list
     * (count +1), writes a chat line and asks the notice manager to show an entry banner. Any
     * exception is logged and the rest is skipped.
     */
    @Override
    public void showJoinMessage(IMText showIMText) {
        try {
            showIMText.setText("来捧场了");
            BaseViewer data = BaseViewer.createFrom(showIMText);
            data.setLevel(showIMText.getLevel());
            data.setContent(data.buildJoinText(showIMText.getText()));
            data.setType(2);
            addViewer(data);
            addChatMessage(data);
            final Notice<GiftState> notice = new Notice<>();
            GiftState giftState = new GiftState();
            giftState.setLevel(showIMText.getLevel());
            giftState.setContent(showIMText.getPhoto_url());
            notice.setData(giftState);
            notice.setNoticeStr(showIMText.getNick() + "进入直播间");
            notice.buildSpan(showIMText.getNick());

            UserNoticeManager.getInstance().showGiftNotice(this, streamId,
                    showIMText.getUid(), showIMText.getLevel(), notice);
        } catch (Exception e) {
            LogUtils.logError(activityName, "userId:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Entry-notice popups are anchored to the chat list.
     */
    @Override
    public View getAnchorView() {
        return chatListView;
    }

    @Override
    public void showViewerLeave(IMText text) {
        removeViewer(text.getUid());
    }

    /**
     * Every room message goes to chat. A danmaku message from another user is also drawn as
     * danmaku; the current user's own one is drawn locally by sendMessage, so here it only updates
     * wealth and charm from the attached anchor info.
     */
    @Override
    public void showRoomMessage(IMText showIMText) {
        if (showIMText == null) {
            return;
        }
        try {
            BaseViewer viewData = BaseViewer.createFrom(showIMText);
            viewData.setLevel(showIMText.getLevel());//每个用户的等级
            addChatMessage(viewData);
            if (viewData.getIs_danmaku() == 1) {
                if (viewData.getObjectId() != LoginManager.getCurrentUser().getUid()) {
                    danmakuController.addUserDanmaku(viewData.getObjectId(), viewData.getAvatar(),
                            viewData.getTextContent(), viewData.getNickname(), null);
                } else {
                    IMText.anchorInfo anchorInfo = showIMText.getAnchor_info();
                    if (null != anchorInfo) {
                        setWealthValue(anchorInfo.getWealth());
                        showCharmValue(String.valueOf(anchorInfo.getCharm_value()));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError(activityName, "userId:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows a chat line when someone follows the anchor; bad data is logged and dropped.
     */
    @Override
    public void showFollowMessage(IMText text) {
        try {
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
     * The label shows wealth / 100 with thousands formatting; integer division drops the rest, so
     * 199 shows 1 and 123456 shows 1234 formatted.
     */
    public void setWealthValue(long wealth) {
        wealthValue = wealth;
        wealthCountText.setText(NumberFormatUtil.formatThousands(wealth / 100L));
    }

    /**
     * Shows the charm value, not the window title.
     */
    @Override
    public void showCharmValue(String charmValue) {
        RankNavigator.getInstance().showCharmValue(charmCountText, charmValue);
    }

    /**
     * Negative counts show as 0; the text is formatted by formatWan.
     */
    @Override
    public void setViewerCount(int count) {
        if (count < 0) {
            count = 0;
        }
        viewerCount = count;
        viewerCountText.setText(NumberFormatUtil.formatWan(count));
    }

    /**
     * Always closes overlays, releases the stream and IM managers and finishes. Only with success
     * is the end screen opened, using the cover and start time from liveModel when known;
     * closeWindow passes false, so it just leaves.
     */
    @Override
    public void exitRoom(int viewerNum, long peachCount, long totalTime, boolean success) {
        handleBack();
        String coverUri = "";
        long showTime = 0L;
        stopLiveCleanup();
        if (success) {
            if (liveModel != null) {
                coverUri = liveModel.getLiveInfo().getCover();
                showTime = liveModel.getLiveInfo().getCreateTime();
            }

            startActivity(LiveEndActivity.createIntent(
                    context, streamId, false, viewerNum, coverUri, showTime, LiveEndActivity.TYPE_LIVE_ENDED, peachCount,
                    "-1", totalTime, String.valueOf(anchorId)));

            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }

        finish();
    }

    /**
     * A new Random per call gives 0 to 4.
     */
    private int randomLikeIndex() {
        Random random = new Random();
        return random.nextInt(5);
    }

    private void playLikeAnim(int index) {
        if (index < 0 || index >= LiveLikeResources.likeIcons.length) {
            likeAnimView.addLikeImage(LiveLikeResources.likeIcons[0]);
        } else {
            likeAnimView.addLikeImage(LiveLikeResources.likeIcons[index]);
        }
    }

    private void addViewer(BaseViewer viewer) {
        viewerListView.addViewer(viewer);
        setViewerCount(viewerCount + 1);
    }

    /**
     * The count stops at 0.
     */
    private void removeViewer(int userId) {
        viewerListView.removeViewer(userId);
        if (viewerCount - 1 >= 0) {
            setViewerCount(viewerCount - 1);
        }
    }

    private void addChatMessage(BaseMessage msg) {
        chatListView.addMessage(msg);
    }

    /**
     * Only price 0 is sent over messageSender and added to chat here. A priced message arrives
     * through onPaySpeakSent and is only echoed as danmaku when flagged. from 0 means typed in the
     * bar, so only then is the input cleared.
     */
    private void sendMessage(String text, int price, boolean ischarge, int from) {
        if (TextUtils.isEmpty(text))
            return;
        BaseViewer data = BaseViewer.createFrom(currentUser, text, price);

        if (price == 0) {
            //普通发言
            messageSender.sendSizedMessage(text, from, anchorId, price);
            addChatMessage(data);
        }
        if (data.getIs_danmaku() == 1) {
            danmakuController.addUserDanmaku(data.getObjectId(), data.getAvatar(), data.getTextContent(),
                    data.getNickname(), null);
        }
        if (from == 0) {
            bottomBar.clearInput();
        }
    }

    /**
     * @return true 表示当前不能发言
     */
    private boolean canSpeak(boolean isQuick) {
        // Re-reads the current user each time. The gag list and the forb_2 ban refuse any message;
        // the cooldown applies only to quick messages, so typed ones are never rate-limited here.
        currentUser = LoginManager.getCurrentUser();
        if (gaggedUserIds.contains(currentUser.getUid())) {
            ToastUtils.showMessage("大圣给您下了封言咒，先歇一会儿吧！");
            return true;
        }

        if (!TextUtils.isEmpty(currentUser.getForbidden().getForb_2())) {
            ToastUtils.showMessage("大圣给您下了封言咒，先歇一会儿吧！");
            return true;
        }
        return isQuick && checkSpeakCooldown();
    }

    /**
     * Free mode (pref 100) sends straight away. In any other mode the text goes to the presenter
     * as a floating-screen message, whose result comes back in onPaySpeakSent or onPaySpeakFailed;
     * typed input is cleared before the request.
     */
    private void speak(String text, boolean isQuick, int from) {
        if (canSpeak(isQuick)) {
            return;
        }

        if (AppPrefs.getLivePaySpeak() == 100) {
            EventTracker.trackEvent("live_general_speak");
            LogUtils.logDebug("mobclickAgent", "live_general_speak:直播间-普通发言");
            sendMessage(text, 0, isQuick, from);
            return;
        }

        if (liveModel != null && liveModel.getUserInfo() != null) {
            if (from == 0)
                bottomBar.clearInput();
            playPresenter.sendFloatingScreen(streamId, anchorId, from, text, 0, text, 1, isQuick, from);
        } else {
            ToastUtils.showMessage("数据异常，无法发言！");
        }
    }

    /**
     * Echoes the paid message through sendMessage with the returned price, then stores the new
     * free count and rebuilds the hint from it. liveModel is non-null here because speak checked
     * it before sending.
     */
    @Override
    public void onPaySpeakSent(String text, int price, boolean showBar, int from, int freeCount) {
        EventTracker.trackEvent("live_payspeak_num");
        sendMessage(text, price, showBar, from);
        liveModel.getUserInfo().setFloatingScreenFreeTimes(freeCount);
        bottomBar.setEditInputHint(playPresenter.buildPaySpeakHint(freeCount));
    }

    /**
     * Code 80003 closes the keyboard and shows the diamond recharge prompt; other failures show
     * the server's message when there is one.
     */
    @Override
    public void onPaySpeakFailed(int code, String msg) {
        if (80003 == code) {
            hideKeyboard();
            showRechargePrompt(1);
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(msg);
        }
    }

    /**
     * A new task-record dialog replaces the stored one each time; overlays are closed first.
     */
    private void openUserCenter() {
        overlayClickListener.onClick(null);
        taskRecordDialog = new TaskRecordDialog(LivePlayerActivity.this);
        taskRecordDialog.show();
    }

    /**
     * 刷屏限制：5秒内连续发言3次后暂停15秒
     *
     * @return true 表示已被限制
     */
    private boolean checkSpeakCooldown() {
        // Count and timestamp live in preferences, so they carry across rooms and restarts. The
        // window is the gap since the previous allowed message, not a fixed 5 s. Messages at 0 s,
        // 2 s and 4 s count 1, 2 and 3 and all pass. The next attempt is refused until the 15 s
        // reset clears the count or 15 s have passed since the last allowed message. A gap over
        // 5 s restarts the count at 1.
        boolean limited = true;
        if (PreferenceUtil.getInt(getContext(), KEY_CLICK_TIME, 0) >= 3
                && System.currentTimeMillis() - PreferenceUtil.getLong(getContext(), KEY_CURRENT_TIME, 0L) <= 15000L) {
            ToastUtils.showMessage("刷屏的不是乖宝宝，歇会儿吧~");
            // Each refused attempt re-posts the reset, so repeated attempts push it out by another
            // 15 s.
            bottomBar.removeCallbacks(clearClickCountRunnable);
            bottomBar.postDelayed(clearClickCountRunnable, 15000L);
        } else {
            // On first use the timestamp is set to now, so the first gap is 0 and counts toward
            // the burst.
            if (PreferenceUtil.getLong(getContext(), KEY_CURRENT_TIME, 0L) == 0L) {
                PreferenceUtil.putLong(getContext(), KEY_CURRENT_TIME, System.currentTimeMillis());
            }
            int count = PreferenceUtil.getInt(getContext(), KEY_CLICK_TIME, 0);
            long timeCount = System.currentTimeMillis() - PreferenceUtil.getLong(getContext(), KEY_CURRENT_TIME, 0L);
            if (timeCount <= 5000L) {
                count++;
            } else {
                count = 1;
            }
            PreferenceUtil.putInt(getContext(), KEY_CLICK_TIME, count);
            // The timestamp moves only on allowed messages.
            PreferenceUtil.putLong(getContext(), KEY_CURRENT_TIME, System.currentTimeMillis());
            limited = false;
        }
        return limited;
    }

    /**
     * Requests portrait and sets portraitRequested false with orientationChanging true; until the
     * sensor reports an upright angle, landscape readings are ignored, so a phone still held
     * sideways does not rotate back.
     */
    private void setPortraitOrientation() {
        orientationChanging = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreenMode = false;
        portraitRequested = false;
    }

    /**
     * Requests landscape with exitAllowed false and orientationChanging true; upright readings are
     * ignored until the sensor reports landscape, so a phone still held upright stays in full
     * screen.
     */
    private void setFullScreen() {
        EventTracker.trackEvent("live_click_full_screen");
        orientationChanging = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreenMode = true;
        exitAllowed = false;
    }

    /**
     * Any previous listener is disabled first, so a second run after onNewIntent leaves only one
     * active.
     */
    private final void initOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                // 0–30 and 330–359 degrees count as upright, 230–310 as landscape; other angles
                // and the unknown value -1 (device lying flat) change nothing. With no rotation
                // pending, the sensor switches orientation itself.
                if ((orientation >= 0 && orientation <= 30) || (orientation >= 330)) {
                    if (orientationChanging) {
                        // A pending rotation is confirmed upright only when full screen is off or
                        // exitAllowed is true.
                        if (!fullScreenMode || exitAllowed) {
                            portraitRequested = true;
                            orientationChanging = false;
                            fullScreenMode = false;
                        }
                    } else if (fullScreenMode) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        fullScreenMode = false;
                        orientationChanging = false;
                    }
                } else if ((orientation >= 230) && (orientation <= 310)) {
                    if (orientationChanging) {
                        // A pending rotation is confirmed in landscape only when fullScreenMode or
                        // portraitRequested is true.
                        if (fullScreenMode || portraitRequested) {
                            exitAllowed = true;
                            orientationChanging = false;
                            fullScreenMode = true;
                        }
                    } else if (!fullScreenMode) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        fullScreenMode = true;
                        orientationChanging = false;
                    }
                }
            }
        };

        orientationListener.enable();
    }

    private void showGiftDialog() {
        // isAdded keeps a second tap from adding the same fragment twice.
        if (giftDialog != null && !giftDialog.isAdded())
            giftDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 打开分享面板
     */
    public void openSharePanel() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.show();
        // Share info for the chosen platform is requested from the presenter; the listener is
        // replaced on every open.
        shareDialog.setOnPlatformSelectedListener(new ShareDialog.OnPlatformSelectedListener() {

            @Override
            public void onPlatformSelected(String platformName) {
                playPresenter.requestShareInfo(platformName);
            }

        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Refreshes the account and enters the room by id; initPlayer calls it for both intent shapes.
     */
    private void initLiveService() {
        playPresenter.refreshAccount();
        playPresenter.enterRoom(streamId, anchorId);
    }

    private void initLiveIfReady() {
        if (initialized) {
            return;
        }
        initialized = true;
        // initPresenter comes first because it sets messageSender, which sendEnterMessage and
        // sendMessage need.
        initPresenter();
        initOrientationListener();
        // Shows the loading cover or the full-screen button, then loads the settings that pick the
        // URL and start playback.
        checkPlayAndLoadSettings();
        //  对操作按钮进行显示或隐藏操作
        onConfigurationChanged(getResources().getConfiguration());
        // May lock an orientation-2 feed to portrait, and follows the first layout pass.
        initGiftAndRecharge();
        reportLiveCategory();
    }

    @Override
    public void showLiveInfo(ViewLiveModel viewLiveModel) {
        // Null data or a destroyed activity is ignored.
        if (viewLiveModel == null || isDestroyed()) {
            LogUtils.logError("amy", "viewLiveModel == null");
            return;
        }
        liveModel = viewLiveModel;

        // When present, the server's liveInfo replaces the intent's FeedModel before
        // initLiveIfReady, so initPresenter and the play URL use server data. Its user is rebuilt
        // from anchorInfo; with no anchorInfo it is an empty bean.
        if (liveModel.getLiveInfo() != null) {
            feedModel = liveModel.getLiveInfo();
        }
        if (feedModel == null) {
            LogUtils.logError("amy", "liveInfo == null");
            return;
        }
        if (feedModel.getHasActivity() == 1) {
            weekStarEntrance.setVisibility(View.VISIBLE);
        } else {
            weekStarEntrance.setVisibility(View.GONE);
        }
        // Built fresh so the feed's user carries the anchor's uid, nickname and photo from
        // anchorInfo; without anchorInfo it stays empty.
        FeedModel.UserBean userBean = new FeedModel.UserBean();
        ViewLiveModel.AnchorInfoBean anchorInfo = liveModel.getAnchorInfo();
        if (anchorInfo != null) {
            userBean.setUid(anchorInfo.getUid());
            userBean.setNick(anchorInfo.getNickName());
            userBean.setPhotoUrl(anchorInfo.getPhotoUrl());
        }
        feedModel.setUser(userBean);
        // On the first call this sets up the room; later calls return at once.
        initLiveIfReady();

        bottomBar.setVisibility(View.VISIBLE);

        // Top users come without nicknames; only uid, photo and level are set.
        List<ViewLiveModel.TopUserListBean> topUserList = viewLiveModel.getTopUserList();
        WatcherList viewers = new WatcherList();
        if (topUserList != null) {
            for (ViewLiveModel.TopUserListBean item : topUserList) {
                BaseViewer viewer = BaseViewer.createFrom(item.getUid(), item.getPhotoUrl(), "");
                viewer.setLevel(item.getLevel());
                viewers.add(viewer);
            }
        }

        viewerListView.setViewerList(viewers);

        // Adding the current user raises the count by one, but setViewerCount below replaces it
        // with the server's realtime number whenever liveInfo is present.
        addViewer(BaseViewer.createFrom(currentUser));
        final Notice<GiftState> notice = new Notice<>();
        GiftState giftState = new GiftState();
        giftState.setLevel(currentUser.getLevel());
        giftState.setContent(currentUser.getPhoto_url());
        notice.setData(giftState);
        notice.setNoticeStr(currentUser.getNick() + "进入直播间");
        notice.buildSpan(currentUser.getNick());

        if (!entryNoticeSent) {
            entryNoticeSent = true;
            UserNoticeManager.getInstance().showGiftNotice(this, streamId,
                    currentUser.getUid(), currentUser.getLevel(), notice);
            // If messageSender is still null, the join message is skipped, and the flag above
            // prevents a later attempt.
            sendEnterMessage();
        }

        FeedModel live = liveModel.getLiveInfo();

        if (live != null) {
            setViewerCount(live.getRealtimeViewerNum());
        }

        if (null != anchorInfo) {
            setWealthValue(anchorInfo.getPeachNumber());// 财富
            showCharmValue(anchorInfo.getCharmValue());//魅力
            nickNameText.setText(anchorInfo.getNickName());
            Glide.with(this).load(Uri.parse(anchorInfo.getPhotoUrl())).into(anchorLogo);
            anchorLogo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissTaskDialog();
                    showViewerProfile(anchorId);
                }
            });

            // The follow button shows only when the user does not follow the anchor and is not the
            // anchor.
            if (anchorInfo.getAttetionStatus() == 1) {
                followButton.setVisibility(View.GONE);
            } else if (anchorInfo.getUid() == currentUser.getUid()) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the anchor card for the given user after closing the keyboard.
     */
    private void showAnchorInfo(int uid) {
        hideKeyboard();
        autoViewerInfoView.setUserId(uid);
        autoViewerInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing in the user's own room; otherwise asks the presenter for the follow status.
     */
    public void requestAnchorInfo(int anchorId) {
        if (currentUser.getUid() == anchorId) {
            LogUtils.logInfo("amy", "不能看自己的");
            return;
        }
        if (playPresenter != null) {
            playPresenter.loadFollowStatus(anchorId);
        }
    }

    /**
     * Status 1 or 3 hides the follow button and drops a pending anchor refresh. Any other status
     * leaves the button alone and opens the anchor card only when reloadAnchorRunnable asked for
     * it.
     */
    @Override
    public void showFollowStatus(int status) {
        if (status == 1 || status == 3) {
            followButton.setVisibility(View.GONE);
            pendingAnchorRefresh = false;
            return;
        }
        if (pendingAnchorRefresh) {
            showAnchorInfo(anchorId);
            pendingAnchorRefresh = false;
        }
    }

    /**
     * Shows the placeholder image and loading indicator until the room login succeeds.
     */
    private void showBackgroundCover() {
        backgroundImage.setVisibility(View.VISIBLE);
        backgroundImage.setImageResource(R.drawable.live_video_background_player);
        showDefaultLoading();
    }

    /**
     * Called on login success; marks the stream started and shows the full-screen button for
     * orientation-1 feeds not yet in full screen.
     */
    private void hideBackgroundCover() {
        backgroundImage.setVisibility(View.GONE);
        dismissLoading();
        streamStarted = true;
        if (feedModel != null && 1 == feedModel.getOrientation() && !fullScreenMode) {
            fullScreenButton.setVisibility(View.VISIBLE);
        }
    }

    //加载视频流数据
    public void checkPlayAndLoadSettings() {
        // If no stream is playing the cover is shown; if one is already running, only the
        // full-screen button is set from the floating window's feed. Settings then pick the URL:
        // "hls" and "flv" choose those URLs, anything else the RTMP one, and startPlay runs. A
        // null settings result shows the ban toast and finishes.
        if (LiveStreamPlayManager.getInstance().isIdle()) {
            showBackgroundCover();
        } else {
            FeedModel windowFeed = FloatWindowManager.getLiveWindowInfo().getFeedModel();
            if (windowFeed != null && 1 == windowFeed.getOrientation() && !fullScreenMode) {
                fullScreenButton.setVisibility(View.VISIBLE);
            }
        }

        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean result) {
                if (result == null) {
                    ToastUtils.showMessage("您已经变成了妖怪，大圣只能把您堵在门外！");
                    finish();
                } else {
                    String type = result.getPullType();
                    String url = feedModel.getRtmpPlayUrl();
                    if ("hls".equals(type)) {
                        url = feedModel.getHlsPlayUrl();
                    } else if ("flv".equals(type)) {
                        url = feedModel.getFlvPlayUrl();
                    }
                    playUrl = url;
                    startPlay();
                }
            }
        });
    }

    /**
     * The URL is only logged and checked for a substring that brings up a warning toast; playback
     * still starts, with the stream id given to the view as both room and stream id.
     */
    @Override
    public void startPlay() {
        LogUtils.logInfo("amy", "startPlay mPlayUrl=" + playUrl);
        if (!TextUtils.isEmpty(playUrl) && playUrl.contains("pili")) {
            ToastUtils.showToast("视频流是七牛的流，无法正常播放！");
        }
        streamView.setRoomId(streamId);
        streamView.setmStreamID(streamId);
        streamView.startPlaying();
    }

    /**
     * Reuses one profile dialog and passes it the feed and the gag list; when it closes, the
     * follow status is reloaded through requestAnchorInfo.
     */
    private void showViewerProfile(int uid) {
        hideKeyboard();
        if (viewerInfoDialog == null) {
            viewerInfoDialog = new SimpleViewerInfoDialog(context);
        }
        viewerInfoDialog.showForUser(uid, feedModel, gaggedUserIds);
        viewerInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requestAnchorInfo(anchorId);
            }
        });
    }

    /**
     * The FeedModel overload lets the room start before server data arrives; initPlayer checks the
     * "feedmodel" extra first.
     */
    public static Intent createIntent(Context context, FeedModel feedModel) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("feedmodel", feedModel);

        return intent;
    }

    /**
     * Adds the listing type that reportSessionDuration tracks.
     */
    public static Intent createIntent(Context context, FeedModel feedModel, String isfromtvpage) {
        Intent intent = createIntent(context, feedModel);
        intent.putExtra("isFromTvPageType", isfromtvpage);
        return intent;
    }

    /**
     * A Video opens its room by stream id and its owner's uid (0 when it carries no owner).
     */
    public static Intent createIntent(Context context, Video video) {
        return createIntent(context, video.getStreamId(), video.getOwner() != null ? video.getOwner().getUid() : 0);
    }

    /**
     * Without a feed, initPlayer waits for showLiveInfo; anchorId 0 closes the room on entry.
     */
    public static Intent createIntent(Context context, String streamId, int anchorId) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("streamId", streamId);
        intent.putExtra("anchorId", anchorId);

        return intent;
    }

    @Override
    public void onClick(View v) {
        if (v == followButton) {
            followUser(anchorId);
        } else if (v.getId() == R.id.wealth_layout) {
            if (feedModel != null) {
                EventTracker.trackEvent("live_fans_devote");
                RankNavigator.getInstance().openRank(getContext(), String.valueOf(anchorId), 2, 4);
            }
        } else if (v.getId() == R.id.rlyt_task_award) {
            overlayClickListener.onClick(null);
            taskRecordDialog = new TaskRecordDialog(LivePlayerActivity.this);
            taskRecordDialog.show();
        } else if (v.getId() == R.id.live_play_close) {
            // The top close button leaves full screen in landscape and exits the room in portrait,
            // posting index 103 first.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setPortraitOrientation();
            } else {
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(103, ""));
                closeWindow();
            }
        } else if (v.getId() == R.id.ll_anchor_information) {
            showViewerProfile(anchorId);
        } else if (v.getId() == R.id.live_play_close_btn || v.getId() == R.id.clean_screen_close_btn) {
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(103, ""));
            closeWindow();
        } else if (v.getId() == R.id.live_play_close_full_screen) {
            setPortraitOrientation();
        } else if (v.getId() == R.id.iv_week_star_h5_entrance) {
            EventTracker.trackEvent("live_weekstar_click");
            RankNavigator.getInstance().openWeekStar(getContext(), String.valueOf(anchorId));
        } else if (v.getId() == R.id.charm_layout) {
            EventTracker.trackEvent("live_charm_click");
            RankNavigator.getInstance().openRank(getContext(), String.valueOf(anchorId), 1, 2);
        } else if (v.getId() == R.id.doudizhu_iv) {
            // Returns before the final dismissTaskDialog when there is no feed or no game.
            if (feedModel == null || gameBean == null)
                return;

            // Before opening the H5 game, the floating-window info records this room's ids, feed
            // and live model; the last argument is true for orientation-2 feeds.
            FloatWindowManager.LiveWindowInfo windowInfo = FloatWindowManager.getLiveWindowInfo();
            windowInfo.setVisible(false);
            windowInfo.setAnchorId(anchorId);
            windowInfo.setStreamId(streamId);
            windowInfo.setFeedModel(feedModel);
            windowInfo.setLiveModel(liveModel);
            EventTracker.trackEvent("live_doudizhu_click");
            startActivity(
                    H5GameActivity.createIntent(this, streamId, gameBean.getLink(), 2 == feedModel.getOrientation()));
        }
        dismissTaskDialog();
    }

    /**
     * Needs feedModel for the chatroom id; the result arrives in onFollowResult.
     */
    private void followUser(int userId) {
        playPresenter.addFriend(userId, feedModel.getChatroomId());
    }

    /**
     * On success the follow button hides and index 133 is posted.
     */
    @Override
    public void onFollowResult(boolean result) {
        if (result) {
            followButton.setVisibility(View.GONE);
            EventTracker.trackEvent("live_click_follow");
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(133, ""));
            showToast("关注成功");
        } else {
            showToast("关注失败");
        }
    }

    /**
     * Danmaku resumes in onStart and pauses in onStop, alongside show and hide in onResume and
     * onPause.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logDebug(activityName, "onStart");
        danmakuController.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logDebug(activityName, "onStop");
        danmakuController.pause();
    }

    /**
     * Releases the vote, lottery and punishment message handlers, which are singletons, and closes
     * the task dialog.
     */
    private void stopGames() {
        VoteMessageRouter.getInstance().destroy();
        LotteryMessageHandler.getInstance().release();
        PunishDispatcher.getInstance().release();
        dismissTaskDialog();
    }

    private void stopAllGames() {
        stopGames();
    }

    /**
     * Closes the dialogs this screen owns and the clear-screen helper, then the keyboard.
     */
    protected void releaseResources() {
        if (giftDialog != null) {
            giftDialog.onRefresh();
        }
        if (taskRecordDialog != null) {
            taskRecordDialog.cancel();
            taskRecordDialog = null;
        }

        if (rechargeDialog != null) {
            rechargeDialog.cancel();
            rechargeDialog = null;
        }

        if (viewRestorer != null) {
            viewRestorer.clearSaved();
        }
        if (clearScreenHelper != null) {
            clearScreenHelper.release();
            clearScreenHelper = null;
        }
        hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logDebug(activityName, "onSaveInstanceState");
    }

    /**
     * Order: danmaku and gift queues, releaseTaskWatch, shared feed data, index 114 "1", games,
     * dialogs, the presenter, the player, the orientation listener, the duration event, and last
     * the game data, gift listener, retry callback and state reporter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(activityName, "onDestroy");

        if (danmakuController != null) {
            danmakuController.release();
        }

        GiftQueuePlayer.getInstance().release();
        GiftNoticeQueue.getInstance().release();

        releaseTaskWatch();
        // The app-wide current feed set in initGiftAndRecharge is cleared here.
        AppDataManager.getInstance().setCurrentFeed((FeedModel) null);
        AppDataManager.getInstance().clearSearchHistory();
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(114, "1"));
        stopAllGames();
        releaseResources();
        forceGarbageCollect();

        if (playPresenter != null) {
            // The presenter is set to null so later null checks, such as in retryRunnable, skip
            // it.
            playPresenter.release();
            playPresenter = null;
        }
        if (streamView != null) {
            streamView.releaseView();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        reportSessionDuration();
        releaseGameAndChat();
    }

    private void releaseGameAndChat() {
        GameDataManager.getInstance().reset();
        if (giftManager != null) {
            giftManager.removeListener(this);
        }
        // Removing retryRunnable keeps a pending retry from running after the room is gone.
        App.removiewHandler(retryRunnable);
        if (liveStateReporter != null) {
            liveStateReporter.release();
        }
    }

    /**
     * Only chess, poker and beauty listings report a duration, measured from initPlayer to now.
     */
    private void reportSessionDuration() {
        long duration = System.currentTimeMillis() - startTime;
        if ("chess".equals(fromPageType)) {
            EventTracker.trackEventWithDuration("tv_chess", duration);
        } else if ("poker".equals(fromPageType)) {
            EventTracker.trackEventWithDuration("tv_poker", duration);
        } else if ("beauty".equals(fromPageType)) {
            EventTracker.trackEventWithDuration("tv_beauty", duration);
        }
    }

    /**
     * Leaves without the end screen.
     */
    @Override
    public void closeWindow() {
        LogUtils.logInfo(activityName, "closeWindow");
        exitRoom(0, 0L, 0L, false);
    }

    @Override
    public ViewLiveModel getCurrentLiveModel() {
        return liveModel;
    }

    /**
     * 强制虚拟机进行垃圾回收操作
     */
    private void forceGarbageCollect() {
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Order: close whatever handleBack() handles, then the task
        // dialog, then leave full screen, and only then exit the room.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleBack()) {
                if (taskDialog != null && taskDialog.isShowing()) {
                    taskDialog.dismiss();
                } else if (fullScreenMode) {
                    setPortraitOrientation();
                } else {
                    // exitLive closes the room first, then stops the player; index 103 is posted
                    // after.
                    exitLive();
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(103, ""));
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Releases the shared stream and IM managers. Index 129 is also handled by onEventMainThread
     * here, which finishes this activity.
     */
    private void stopLiveCleanup() {
        LiveStreamPlayManager.getInstance().release();
        LiveImManager.getInstance().release();
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(129, ""));
    }

    private void exitLive() {
        closeWindow();
        streamView.stopPlaying();
    }

    /**
     * Opens the end screen from the feed's data, passing -1 for peach count and total time; this
     * activity is not finished here.
     */
    @Override
    public void showLiveEndScreen() {
        if (feedModel != null) {
            startActivity(LiveEndActivity.createIntent(
                    context, feedModel.getStreamId(), false, feedModel.getTotalViewerNum(), feedModel.getCover(), 0L,
                    LiveEndActivity.TYPE_LIVE_ENDED, -1L, "-1", -1L, String.valueOf(anchorId)));
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
    }

    @Override
    public void onLoginFailed(int loginError) {
        LogUtils.logError(activityName, "loginRoomError errorCode=" + loginError);
    }

    /**
     * A successful room login resets the retry counter and removes the cover.
     */
    @Override
    public void onLoginSuccess() {
        retryCount = 0;
        hideBackgroundCover();
    }

    @Override
    public void onRoomError(int errorId, String errorMessage) {
        LogUtils.logError(activityName, "livePlayerError stateCode=" + errorId);
        // Each room error schedules another status check with a growing delay.
        retryPlay();
    }

    @Override
    public void onKickOut(int reason, String roomId) {
        LogUtils.logError(activityName, "zegoRoomOnKickOut reason=" + reason);
        // Kick-out and disconnect both show a toast, then close after exitDelayMs.
        showKickOutToast("您已经被踢出房间，即将关闭直播间", exitDelayMs);
    }

    @Override
    public void onDisconnected(int errorCode, String roomId) {
        LogUtils.logError(activityName, "zegoRoomonDisconnect errorCode=" + errorCode);
        showKickOutToast("断开连接了，即将关闭直播间", exitDelayMs);
    }

    @Override
    public void onStreamsUpdated(int stateCode, ZegoStreamInfo[] streamInfoArray, String roomId) {

    }

    @Override
    public void onQualityUpdate(String key, int code, double quality, double paakeRatio) {

    }

    /**
     * The delay is retryCount seconds: 0 for the first error, then 1 s, 2 s and so on up to 9 s,
     * after which the counter resets.
     */
    private void retryPlay() {
        App.postDelay(retryRunnable, retryCount * 1000);
    }

    private void showKickOutToast(String content, int delay) {
        Toast.makeText(App.getContext(), content, Toast.LENGTH_LONG).show();
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                // The delayed run moves to the main thread before closeWindow, which touches views
                // and finishes the activity.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWindow();
                    }
                });
            }
        }, delay);
    }

    @Override
    public void onGiftsLoaded(GiftList gifts) {
    }

    @Override
    public void onVerticalLoaded(GiftList gifts) {
    }

    @Override
    public void onHorizontalLoaded(GiftList gifts) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setBottomViewsTranslationY(int transY) {
        webpAnimView.setTranslationY(transY);
        bottomBar.setTranslationY(transY);
    }

    /**
     * Ignored when finishing or paused. Stores the config for the later callbacks and, if a red
     * envelope can still be sent today, starts the countdown; when it ends, a send request
     * follows.
     */
    @Override
    public void onConfigLoaded(HongbaoConfigBean config) {
        if (isFinishing() || !resumed)
            return;
        hongbaoConfig = config;
        if (hongbaoManager.canSendToday()) {
            hongbaoManager.start(config, HongbaoManager.TYPE_LIVE, new HongbaoManager.OnCountdownFinish() {
                @Override
                public void onFinish() {
                    hongbaoPresenter.sendHongbao(HongbaoManager.TYPE_LIVE);
                }
            });
        }
    }

    @Override
    public void onSendLoaded(HongbaoSendBean send) {
        // Only acts in portrait. Switch value 1 opens the send dialog; otherwise the envelope is
        // opened straight away. hongbaoConfig must have been set by onConfigLoaded first.
        if (isFinishing() || !resumed || !isPortrait())
            return;
        if (1 == hongbaoConfig.getRed_package_switch()) {
            hongbaoManager.showSendDialog(this, hongbaoPresenter, send, hongbaoConfig);
        } else {
            hongbaoPresenter.openHongbao(send.getId());
        }
    }

    /**
     * Like the other red-envelope results, dropped while finishing or paused, and shown with the
     * stored config.
     */
    @Override
    public void onOpenLoaded(HongbaoOpenBean open) {
        if (isFinishing() || !resumed)
            return;
        hongbaoManager.showOpenDialog(this, hongbaoPresenter, open, hongbaoConfig);
    }

    @Override
    public void onPoundLoaded(HongbaoPoundBean pound) {
        if (isFinishing() || !resumed)
            return;
        hongbaoManager.showPoundDialog(this, hongbaoPresenter, pound);
    }

    /**
     * Red-envelope errors show the server message as a toast.
     */
    @Override
    public void onError(int code, String msg) {
        showToast(msg);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void pauseHongbao() {
        if (hongbaoManager != null) {
            hongbaoManager.stop();
        }
    }

    @Override
    public void onMessageSent() {
        LogUtils.logError(activityName, "onWatchTimeSubmit, Submit Success");
    }

    /**
     * Shows the server's speak error text only when isSpeak is true.
     */
    @Override
    public void onMessageResult(boolean isSpeak, int speak_err_code, String speak_err_content) {
        if (isSpeak) {
            showToast(speak_err_content);
        }
    }

    /**
     * 软键盘显示/隐藏监听
     */
    private final class KeyboardStateListener implements KeyboardWatcher.KeyboardListener {

        public KeyboardStateListener() {
        }

        /**
         * Index 6 is posted when the keyboard opens and 7 when it closes. When it closes and the
         * quick-reply list is gone, overlays are closed through overlayClickListener with a null
         * view, so no like is played.
         */
        @Override
        public void onKeyboardShown(int keyboardSize) {
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(6, ""));
            LogUtils.logInfo("amy", "onSoftKeyboardShown");
        }

        @Override
        public void onKeyboardHidden(int keyboardSize) {
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(7, ""));
            LogUtils.logInfo("amy", "onSoftKeyboardHidden");
            if (recyclerView.getVisibility() == View.GONE) {
                overlayClickListener.onClick(null);
            }
        }
    }
}
