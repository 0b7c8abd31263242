/*
 * Plays back a recorded stream: it fetches the video record by id, plays its HLS url in the player
 * view, and replays the stream's chat in step with the playback position. Position reports from
 * the media controller pass through a main-looper handler into five-minute message sections, which
 * ReplayMessageManager downloads into Realm and which are then queried by position or by range and
 * fed to the chat list. Layout follows the device orientation, and manual full-screen toggles are
 * reconciled with the orientation sensor through a few shared flags. Around playback it offers
 * sharing, following, reporting (or deleting, for the owner), user cards from chat rows, timed
 * hongbao prompts through HongbaoManager and HongbaoPresenter, and an end page when playback stops
 * or fails.
 */
package com.soltarix.mktv.play;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ShareText;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.hongbao.HongbaoManager;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoPresenter;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenHelper;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenListener;
import com.soltarix.mktv.common.util.clearscreenhelper.View.RelativeRootView;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.ReportDialog;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.ranking.UserLevelHelper;
import com.soltarix.mktv.message.contract.MessageContract;
import com.soltarix.mktv.play.util.ReplayMessageManager;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.live.view.ChatListView;
import com.soltarix.mktv.live.view.LikeAnimView;
import com.soltarix.mktv.live.view.SimpleViewerInfoDialog;
import com.soltarix.mktv.play.model.MessageContent;
import com.soltarix.mktv.play.model.NewReplayMessage;
import com.soltarix.mktv.play.model.PlaybackVideo;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.view.ZegoMediaControllerView;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player callbacks, the hongbao view and the message view, so playback events and
 * presenter results all arrive as calls on this one activity and share its fields.
 */
public class PlayBackActivity extends BaseCompatActivity implements View.OnClickListener
        , HongbaoContract.View, MessageContract.View
        , TXVideoPlayView.PlayListener {
    private TXVideoPlayView videoPlayView;
    private RelativeLayout videoParent;
    private PlaybackVideo playbackVideo;
    private ZegoMediaControllerView mediaController;
    /**
     * Starts true and is cleared in onResume; the reconnect message in the handler acts only while
     * it is false.
     */
    private boolean paused = true;//是否前后台状态切换
    /**
     * Holds the orientation this activity last requested or accepted from the sensor, not the
     * current configuration; the back key and the orientation listener read it.
     */
    private boolean landscape = false;

    /**
     * Set by a manual full-screen toggle; while it is true the orientation listener does not
     * override the requested orientation until the device is physically turned to match it.
     */
    private boolean orientationPending = false;
    /**
     * Each flag is cleared by the toggle toward that orientation and set again once the sensor
     * reports the device in the requested orientation; the listener reads them together with
     * landscape while a toggle is pending.
     */
    private boolean allowLandscape = true;
    private boolean allowPortrait = true;

    private String videoId;
    private String anchorIdText;
    private ImageView openFullScreenButton;
    private RelativeLayout topLayout;
    private ImageView reportButton;
    private ImageView closeButton;
    private ImageView hideButton;
    private ImageView watermark;
    private Context hostContext;
    private ImageView ownerLogo;
    private TextView nickNameText;
    private ImageView followButton;
    private ImageView openScreenButton;
    private ReportDialog reportDialog;
    private InfoTipsDialog deleteDialog;
    private ChatListView chatListView;
    private ClearScreenHelper clearScreenHelper;
    private RelativeRootView rootLayout;
    private FeedModel feedModel;
    private TextView viewerCountText;
    private LikeAnimView likeAnimView;
    /**
     * Serialises player and controller events on the main looper: what 1 retries playback after a
     * network drop, 2 carries a new playback position in arg1, and 3 carries a seek target in
     * arg1; releaseResources removes every queued message on destroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtils.logError(activityName, "重连");
                    // Reconnects only while resumed; without a network it re-queues itself through
                    // retryPlaybackSeek after 500 ms, otherwise it restarts the stream and seeks
                    // to seekPosition.
                    if (msg.what == 1
                            && !paused) {
                        if (!AppUtils.isNetworkConnected()) {
                            retryPlaybackSeek();
                        } else {
                            LogUtils.logInfo(activityName, "mHandler seekto: " + seekPosition);
                            playHls();
                            videoPlayView.seekTo((int) seekPosition);
                        }
                    }
                    break;
                case 2:
                    int position = msg.arg1;
                    LogUtils.logInfo(activityName, "REPLAY_MESSAGE_POSITION_CHANGE: " + position);
                    // Repeated reports of the same position are dropped, so each position triggers
                    // section loading and message display once; for example, reports of 120, 120
                    // and 121 run onPositionChanged for 120 and 121 only.
                    if (lastPosition != position) {
                        lastPosition = position;
                        onPositionChanged(position);
                    }
                    break;
                case 3:
                    LogUtils.logInfo(activityName, "REPLAY_MESSAGE_POSITION_CHANGE: " + seekPosition);
                    int startDe = msg.arg1;
                    // Only a seek that lands at or before the last handled position reloads
                    // history, and a forward seek does nothing here. The range covers the 60
                    // positions before the target, clamped at 0: a seek from 400 back to 200 loads
                    // 140..200, and a seek back to 30 loads 0..30.
                    if (lastPosition >= startDe) {
                        int depose = startDe - 60;
                        if (lastPosition != startDe) {
                            lastPosition = startDe;
                            loadSectionRange(depose > 0 ? depose : 0, startDe);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Forwards controller callbacks to the handler instead of acting on them directly, so all
     * position handling runs on the main looper in the order the messages were sent.
     */
    private ZegoMediaControllerView.PositionChangerListener positionListener = new ZegoMediaControllerView.PositionChangerListener() {
        @Override
        public void onPositionChanged(int newPosition) {
            Message msg = new Message();
            msg.arg1 = newPosition;
            msg.what = 2;
            handler.sendMessage(msg);
        }

        @Override
        public void onSeekRange(int newPosition) {
            Message msg = new Message();
            msg.arg1 = newPosition;
            msg.what = 3;
            handler.sendMessage(msg);
        }
    };
    /**
     * Pausing the video stops any hongbao countdown and resuming restarts it, so a prompt only
     * advances while the video plays.
     */
    private ZegoMediaControllerView.MediaPlayListener mediaPlayListener = new ZegoMediaControllerView.MediaPlayListener() {
        @Override
        public void onMediaPause() {
            hideHongbao();
        }

        @Override
        public void onMediaPlay() {
            tryShowHongbao();
        }
    };
    /**
     * Last position acted on by the handler, shared by the position and seek cases; it is reset to
     * 0 for a new intent.
     */
    private long lastPosition;
    /**
     * Position that the reconnect step seeks to after restarting the stream.
     */
    private long seekPosition;
    /**
     * Indices of the five-minute message sections already requested; it is replaced by the list
     * that ReplayMessageManager returns and emptied for a new intent.
     */
    private List<Integer> loadedSections = new ArrayList<>();
    /**
     * Toggled each time onSeekRange runs.
     */
    boolean sectionFlip = false;
    private ReplayMessageManager replayMessageManager;
    private ShareDialog shareDialog;
    /**
     * Default Realm opened in initIntentData; it is wiped at start and on destroy, and
     * dispatchReplayMessage reopens it if it was closed.
     */
    private Realm realm;
    /**
     * Time of onCreate; onPause reports the span since then under live_video_enter, so each pause
     * reports the whole stay so far rather than only the last resumed span.
     */
    private long enterTime;
    private boolean isOwner = false;
    private OrientationEventListener orientationListener;
    private String fromPageType = "";
    private ImageView coverImage;
    /**
     * Reset in initIntentData and onResume; reportPlayDuration measures from it.
     */
    private long resumeTime = System.currentTimeMillis();
    private ImageView backgroundImage;
    private HongbaoManager hongbaoManager = null;
    private HongbaoPresenter hongbaoHelper = null;
    /**
     * Null until the presenter delivers a config; tryShowHongbao requests it first and starts a
     * countdown only once it is set.
     */
    private HongbaoConfigBean hongbaoConfig = null;
    private UserLevelHelper levelHelper = null;
    private View waitingLayout;
    /**
     * False between onPause and onResume; presenter callbacks that arrive while it is false are
     * dropped, so no dialog opens over a backgrounded screen.
     */
    private boolean isActive = true;

    /**
     * Invoked through ReplayMessageManager once a section's messages are loaded, so display can
     * wait for the download.
     */
    public interface SectionCallback {

        void onSectionLoaded();
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and initViews must
     * run before onConfigurationChanged touches them. The direct onConfigurationChanged call
     * applies the layout for the starting orientation, and the video request later fills in the
     * real data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentStatusBar(false);
        super.onCreate(savedInstanceState);
        hostContext = this;
        enterTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.playback_activity);
        initIntentData();
        initViews();
        initOrientationListener();
        onConfigurationChanged(getResources().getConfiguration());
        requestVideo();
        registerBus();
    }

    /**
     * Reuses this instance for another video. Section bookkeeping is reset and the Realm is closed
     * before initIntentData reopens and wipes it, then the same setup steps as onCreate run
     * against the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadedSections = new ArrayList<>();
        lastPosition = 0;
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }

        initIntentData();
        initViews();
        initOrientationListener();
        onConfigurationChanged(getResources().getConfiguration());
        requestVideo();
        registerBus();
    }

    /**
     * Also called directly from onCreate, onNewIntent and after the video loads, so it must work
     * while playbackVideo is still null. Index 10 is posted with "0" for landscape and "1" for
     * portrait so other components can follow the orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shareDialog != null) {
            shareDialog.setupWindow();
        }
        // The open-screen button is hidden on every configuration change and comes back only
        // through onScreenShown in landscape.
        openScreenButton.setVisibility(View.GONE);
        rootLayout.setClearScreenHelper(clearScreenHelper);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout(newConfig);
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(10, "0"));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout(newConfig);
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(10, "1"));
        }
    }

    /**
     * A portrait-shot video fills the screen, turns off the orientation listener and hides the
     * full-screen button. Any other video sits in a 16:9 box 82 dp below the top; a 1080 px wide
     * screen gives 1080 * 9 / 16 = 607 px of height by integer division. Before the video loads,
     * playbackVideo is null, so the 16:9 branch is taken.
     */
    private void applyPortraitLayout(Configuration newConfig) {
        closeButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) watermark.getLayoutParams();
        mLayoutParams.setMargins(0, AppUtils.dpToPx(getContext(), 45), AppUtils.dpToPx(getContext(), 10), 0);
        mediaController.setPadding(0, 0, 0, AppUtils.dpToPx(hostContext, 12));
        mediaController.setPortraitMode();
        if (playbackVideo != null && PlaybackVideo.ORIENTATION_PORTRAIT == playbackVideo.getLiveInfo().getOrientation()) {
            if (orientationListener != null) {
                orientationListener.disable();
            }
            hideFullScreenButton();
            backgroundImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoParent.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.setMargins(0, 0, 0, 0);
        } else {
            showFullScreenButton();
            backgroundImage.setVisibility(View.VISIBLE);
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoParent.getLayoutParams();
            lp.width = ScreenUtil.getScreenWidth(getContext());
            lp.height = lp.width * 9 / 16;
            lp.setMargins(0, AppUtils.dpToPx(getContext(), 82), 0, 0);
        }
    }

    /**
     * Landscape stretches the video over the whole screen, hides the close and full-screen
     * buttons, and moves the watermark up to 10 dp from the top.
     */
    private void applyLandscapeLayout(Configuration newConfig) {
        closeButton.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) watermark.getLayoutParams();
        mLayoutParams.setMargins(0, AppUtils.dpToPx(getContext(), 10), AppUtils.dpToPx(getContext(), 10), 0);
        mediaController.setPadding(0, 0, 0, AppUtils.dpToPx(hostContext, 4));
        mediaController.setLandscapeMode();
        hideFullScreenButton();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoParent.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(0, 0, 0, 0);
    }

    public void hideFullScreenButton() {
        openFullScreenButton.setVisibility(View.GONE);
    }

    public void showFullScreenButton() {
        openFullScreenButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the extras and prepares per-video state. The viewer counts as the owner only when
     * logged in with a uid equal to anchorId, which turns the report button into delete. The Realm
     * is opened and wiped so a previous video's messages cannot match position queries; index 113
     * is posted with "0" here and with "1" on destroy.
     */
    private void initIntentData() {
        hongbaoManager = HongbaoManager.getInstance();
        hongbaoHelper = new HongbaoPresenter(this);
        levelHelper = UserLevelHelper.getInstance();
        levelHelper.setView(this);
        videoId = getIntent().getStringExtra("videoId");
        int anchorId = getIntent().getIntExtra("anchorId", 0);
        anchorIdText = String.valueOf(anchorId);
        if (LoginManager.getCurrentUser() != null) {
            isOwner = LoginManager.getCurrentUser().getUid() == anchorId;
        } else {
            isOwner = false;
        }
        if (getIntent().hasExtra("isFromTvPageType")) {
            fromPageType = getIntent().getStringExtra("isFromTvPageType");
        }
        resumeTime = System.currentTimeMillis();
        realm = Realm.getDefaultInstance();
        clearRealm();
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(113, "0"));
    }

    /**
     * Looks up every view and wires its listeners; the media controller stays hidden until the
     * video data arrives. ClearScreenHelper is given the top bar, chat list, controller and report
     * button to hide and show together, and its callbacks keep the full-screen buttons in line
     * with the orientation.
     */
    private void initViews() {
        videoParent = (RelativeLayout) findViewById(R.id.video_rl_parent);
        openFullScreenButton = (ImageView) findViewById(R.id.open_full_screen);
        openFullScreenButton.setOnClickListener(this);
        videoPlayView = (TXVideoPlayView) findViewById(R.id.video_player_view);
        videoPlayView.setLisener(this);
        mediaController = (ZegoMediaControllerView) findViewById(R.id.media_controller_view);
        mediaController.setPositionChangerListener(positionListener);
        mediaController.setOnMediaPlayListener(mediaPlayListener);
        mediaController.setVisibility(View.GONE);
        likeAnimView = (LikeAnimView) findViewById(R.id.like_anim_view);
        chatListView = (ChatListView) findViewById(R.id.chat_list_view);
        chatListView.setOnItemClickListener(chatItemListener);
        chatListView.clearMessages();
        rootLayout = (RelativeRootView) findViewById(R.id.root_layout);
        rootLayout.setDoubleTapListener(new RelativeRootView.DoubleTapListener() {
            @Override
            public void onDoubleTap() {
                Log.e(activityName, "on Double Tap");
            }
        });
        topLayout = (RelativeLayout) findViewById(R.id.play_back_top_layout);
        viewerCountText = (TextView) findViewById(R.id.txt_viewer_count);
        ownerLogo = (ImageView) findViewById(R.id.imgVideoOwnerLogo);
        backgroundImage = (ImageView) findViewById(R.id.img_background_video);
        followButton = (ImageView) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.play_back_close);
        watermark = (ImageView) ViewUtils.findView(this, R.id.water_mark);
        openScreenButton = (ImageView) findViewById(R.id.play_back_open_screen);
        hideButton = (ImageView) findViewById(R.id.mediacontroller_play_hide_imgbtn);
        reportButton = (ImageView) findView(R.id.ib_report);
        reportButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        openScreenButton.setOnClickListener(this);
        nickNameText = (TextView) findViewById(R.id.txtNickName);
        waitingLayout = findViewById(R.id.waiting_layout);
        coverImage = (ImageView) findViewById(R.id.img_video);

        mediaController.setOnClickShareButtom(new ZegoMediaControllerView.ShareClickListener() {
            @Override
            public void onShareClick() {
                showShareDialog();
            }
        });
        mediaController.setOnClickHideButtom(new ZegoMediaControllerView.HideClickListener() {
        });
        mediaController.setOnCloseFullScreen(new ZegoMediaControllerView.CloseFullScreenListener() {
            @Override
            public void onCloseFullScreen() {
                exitFullScreen();
            }
        });
        clearScreenHelper = new ClearScreenHelper(this, rootLayout);
        clearScreenHelper.setViews(topLayout, chatListView, mediaController, reportButton);
        clearScreenHelper.setListener(new ClearScreenListener() {
            @Override
            public void onScreenShown() {
                // When the overlay reappears in landscape, the open-screen button is shown with
                // the close-full-screen image; tapping it calls exitFullScreen, so this is the
                // on-screen way back to portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    openScreenButton.setVisibility(View.VISIBLE);
                    openScreenButton.setImageResource(R.drawable.btn_close_full_screen);
                }
                hideFullScreenButton();
            }

            @Override
            public void onScreenHidden() {

            }

            @Override
            public void onScreenLocked() {

            }

            @Override
            public void onScreenRestored() {
                // On restore the full-screen button comes back only for a landscape video watched
                // in portrait, matching applyPortraitLayout.
                openScreenButton.setVisibility(View.GONE);
                if (playbackVideo != null) {
                    if (PlaybackVideo.ORIENTATION_LANDSCAPE == playbackVideo.getLiveInfo().getOrientation()
                            && getContext().getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) {
                        showFullScreenButton();
                    }
                }
            }

            @Override
            public void onScreenUnlocked() {

            }
        });
        // Owners see a delete background on the same button; onClick uses the same isOwner flag to
        // open the delete dialog instead of the report dialog.
        if (isOwner) {
            reportButton.setBackgroundResource(R.drawable.bg_shortvideo_delete_selector);
        }
        initDialogs();
    }

    /**
     * 初始化对话框
     */
    private void initDialogs() {
        shareDialog = new ShareDialog(hostContext);
        reportDialog = new ReportDialog(hostContext);
        // For both dialogs, result 1 means confirm and 0 means cancel. A confirmed report with
        // empty or whitespace-only text keeps the dialog open and shows a prompt; otherwise the
        // dialog closes and the text is sent.
        reportDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int msg) {
                if (msg == 1) {
                    String inputText = reportDialog.getInputText();
                    if (TextUtils.isEmpty(inputText) || inputText.trim().length() == 0) {
                        ToastUtils.showMessage("请输入举报内容");
                    } else {
                        reportDialog.dismiss();
                        reportVideo(reportDialog.getInputText());
                    }
                } else if (msg == 0) {
                    reportDialog.dismiss();
                }
            }
        });
        deleteDialog = new InfoTipsDialog(hostContext);
        // Owner's delete confirmation: 1 closes the dialog and deletes the video, 0 only closes
        // it.
        deleteDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int msg) {
                if (msg == 1) {
                    deleteDialog.dismiss();
                    deleteVideo();
                } else if (msg == 0) {
                    deleteDialog.dismiss();
                }
            }
        });
    }

    /**
     * 举报视频
     */
    private void reportVideo(String reportReason) {
        // Posts the stream id, the anchor id from the intent and the reason. Only code 0 counts as
        // success; any other code or a transport failure shows the same failure toast.
        new ApiClient.RequestBuilder()
                .addParam("stream_id", videoId)
                .addParam("report_uid", anchorIdText)
                .addParam("reason", reportReason)
                .setKeepData(false)
                .setUrl(ApiUrls.liveVideoReport)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> object, String responseString, int statusCode) {
                        if (object.getCode() == 0) {
                            ToastUtils.showMessage("举报成功");
                        } else {
                            ToastUtils.showMessage("举报失败！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String throwable) {
                        ToastUtils.showMessage("举报失败！");
                    }
                });
    }

    /**
     * 删除自己的视频
     */
    private void deleteVideo() {
        // Deletes by PATCH to the playback url with the video id appended. On code 0, index 115 is
        // posted for other listeners and the activity closes; a server error code shows the
        // server's message.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.livePlaybackDelete + "/" + videoId)
                .setKeepData(false)
                .build()
                .patch(new JsonCallback<ResultData<PlaybackVideo>>() {
                    @Override
                    public void onSuccess(ResultData<PlaybackVideo> object, String responseString, int statusCode) {
                        if (object.getCode() == 0) {
                            EventTracker.trackEvent("mv_play_delete");
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(115, "0"));
                            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            ToastUtils.showMessage(object.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String throwable) {
                        ToastUtils.showMessage("删除失败！");
                    }
                });
    }

    /**
     * Shows the waiting layer with the default background as its cover until onFirstFrame hides
     * it.
     */
    private void showWaiting() {
        waitingLayout.setVisibility(View.VISIBLE);
        coverImage.setImageResource(R.drawable.live_video_background_player);
    }

    private void hideWaiting() {
        waitingLayout.setVisibility(View.GONE);
    }


    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        // Forces portrait and marks a pending toggle. Clearing allowPortrait keeps the orientation
        // listener from switching back to landscape while the device is still held sideways, until
        // the sensor reports an upright angle.
        orientationPending = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        landscape = false;
        allowPortrait = false;
    }

    /**
     * 进入全屏
     */
    private void enterFullScreen() {
        // Mirrors exitFullScreen: it forces landscape and stops the sensor from returning to
        // portrait until the device is actually turned to 230 to 310 degrees.
        orientationPending = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        landscape = true;
        allowLandscape = false;
    }

    /**
     * 申请获取视频数据
     */
    private void requestVideo() {
        // Shows the loading dialog and waiting cover; they go away on the first frame, and the
        // activity finishes on any failure.
        LoadingDialog.showDialog(hostContext);
        showWaiting();
        LogUtils.logInfo("MyCustomReceiver", "mVideoId=" + videoId);
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.livePlayback)
                .addParam("stream_id", videoId)
                .addParam("anchor_id", anchorIdText)
                .setKeepData(true)
                .build()
                .post(new JsonCallback<ResultData<PlaybackVideo>>() {
                    @Override
                    public void onSuccess(ResultData<PlaybackVideo> object, String responseString, int statusCode) {
                        LogUtils.logDebug(activityName, "requestVideo success");
                        if (object != null) {
                            if (object.getCode() == 0) {
                                // On code 0 the feed model for the user card is built from the
                                // anchor's uid, which must parse as a decimal int. Then the
                                // controller is shown, playback starts, and the layout is
                                // recomputed now that the video's orientation is known.
                                playbackVideo = object.getData();
                                feedModel = new FeedModel();
                                feedModel.setStreamId(videoId);
                                FeedModel.UserBean userBean = new FeedModel.UserBean();
                                if (userBean != null) {
                                    userBean.setUid(Integer.parseInt(playbackVideo.getAnchorInfo().getUid()));
                                    feedModel.setUser(userBean);
                                }
                                mediaController.setVisibility(View.VISIBLE);
                                showAnchorInfo();
                                playHls();
                                onConfigurationChanged(getResources().getConfiguration());
                            } else {
                                // A non-zero code shows the server message, if there is one, and
                                // closes the screen; a transport failure below does the same with
                                // a fixed toast.
                                String message = object.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.showMessage(message);
                                }
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String throwable) {
                        ToastUtils.showToast("获取视频数据失败，请重试");
                        finish();
                        LogUtils.logError(activityName, "responseString:" + throwable + " | throwable:" + throwable);
                    }
                });
    }

    /**
     * The viewer count is always set through formatWan; the name, avatar and the avatar's
     * user-card click are set only when anchor info is present.
     */
    private void showAnchorInfo() {
        viewerCountText.setText(NumberFormatUtil.formatWan(playbackVideo.getLiveInfo().getTotalViewerNum()));
        if (playbackVideo.getAnchorInfo() != null) {
            nickNameText.setText(playbackVideo.getAnchorInfo().getNickname());
            ImageLoader.loadImage(getContext(), playbackVideo.getAnchorInfo().getPhotoUrl(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, ownerLogo);
            ownerLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserCard(Integer.parseInt(playbackVideo.getAnchorInfo().getUid()));
                }
            });
        }
    }

    /**
     * Opens a viewer card for uid with the feed model built in requestVideo and an empty list.
     */
    private void openUserCard(int uid) {
        new SimpleViewerInfoDialog(hostContext).showForUser(uid, feedModel, new ArrayList<>());
    }

    /**
     * Plays the HLS url, while the MP4 url is only logged. Portrait-shot videos also lock the
     * activity to portrait. The reconnect step calls this too.
     */
    private void playHls() {
        LogUtils.logInfo("PlayBackPath", "---- path=" + playbackVideo.getLiveInfo().getHlsPlaybackUrl() + " pathMp4="
                + playbackVideo.getLiveInfo().getHlsPlaybackUrlMp4());
        String url = playbackVideo.getLiveInfo().getHlsPlaybackUrl();
        videoPlayView.playWithRender(url, false, true);
        if (playbackVideo.getLiveInfo().getOrientation() == PlaybackVideo.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 分享处理
     */
    public void showShareDialog() {
        // The dialog is normally created in initDialogs and is made here only when missing; the
        // platform listener is attached after show on every call.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(hostContext);
        }
        shareDialog.show();
        shareDialog.setOnPlatformSelectedListener(new ShareDialog.OnPlatformSelectedListener() {
            @Override
            public void onPlatformSelected(String platform) {
                shareTo(platform);
            }
        });
    }

    /**
     * Maps the platform name to the number the share-text request expects: SinaWeibo 1, Wechat 2,
     * WechatMoments 3, QQ 4, QZone 5, anything else 0. Nothing happens without video data, an
     * anchor uid or a video id. On code 0 the returned title, text, cover and link go to
     * ShareUtils with type playback; other codes do nothing.
     */
    public void shareTo(final String platform) {
        if (playbackVideo == null || playbackVideo.getAnchorInfo() == null) {
            return;
        }
        String mAnchorId = playbackVideo.getAnchorInfo().getUid();
        if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(mAnchorId)) {
            int platNumber = 0;
            switch (platform) {
                case "SinaWeibo":
                    platNumber = 1;
                    break;
                case "Wechat":
                    platNumber = 2;
                    break;
                case "WechatMoments":
                    platNumber = 3;
                    break;
                case "QQ":
                    platNumber = 4;
                    break;
                case "QZone":
                    platNumber = 5;
                    break;
            }
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.liveShare)
                    .addParam("stream_id", videoId)
                    .addParam("anchor_id", mAnchorId)
                    .addParam("platfrom", platNumber)
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<ShareInfoBean>>() {
                        @Override
                        public void onSuccess(ResultData<ShareInfoBean> object, String responseString, int statusCode) {
                            if (object.getCode() == 0) {
                                ShareText shareText = ShareText.convertShareInfoToShareText(object.getData());
                                ShareDataBean shareData = new ShareDataBean.Builder()
                                        .setPlatform(platform)
                                        .setTittle(shareText.getTitle())
                                        .setText(shareText.getContent())
                                        .setImageUrl(shareText.getCoverUrl())
                                        .setUrl(shareText.getCallbackUrl())
                                        .setItem_id(videoId)
                                        .setType("playback")
                                        .setShare(true)
                                        .build();
                                ShareUtils.share(shareData);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String throwable) {
                            ToastUtils.showToast("获取分享文案失败");
                        }
                    });
        }
    }


    /**
     * The anchor is not known here (0), so the viewer is never taken for the video's owner.
     */
    public static Intent createIntent(Context context, String videoId) {
        return createIntent(context, videoId, 0);
    }

    /**
     * Sets only videoId and anchorId; initIntentData compares the anchor id with the logged-in uid
     * to decide ownership.
     */
    public static Intent createIntent(Context context, String videoId, int anchorId) {
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("anchorId", anchorId);
        return intent;
    }

    /**
     * Adds the page type that reportPlayDuration uses to choose an event: chess, poker or beauty,
     * while other values report nothing.
     */
    public static Intent createIntent(Context context, String videoId, int anchorId, String fromPageType) {
        Intent intent = PlayBackActivity.createIntent(context, videoId, anchorId);
        intent.putExtra("isFromTvPageType", fromPageType);
        return intent;
    }

    /**
     * The controller receives the underlying player only once video is actually rendering, and
     * then the loading UI is removed.
     */
    @Override
    public void onFirstFrame() {
        mediaController.setMediaPlayer(videoPlayView.getmLivePlayer());
        LoadingDialog.dismissDialog();
        hideWaiting();
    }

    @Override
    public void onProgress(int progress, int duration) {
        mediaController.updateProgress(progress, duration);
    }

    /**
     * A player error goes to the end page unless the activity is already finishing, without
     * notifying the server or closing dialogs as goToLiveEnd does.
     */
    @Override
    public void onError() {
        goToLiveEndIfAlive();
    }

    @Override
    public void onComplete() {
        goToLiveEnd();
    }

    @Override
    public void onDelayedPlay(int interval) {

    }

    /**
     * Needs playbackVideo to be loaded. It closes any open dialog, tells the server that playback
     * ended (the reply is ignored), then opens the replay end page with the stream id, viewer
     * total, cover and anchor uid. If starting that page throws, the exception is printed and this
     * activity stays open.
     */
    public void goToLiveEnd() {
        if (deleteDialog.isShowing()) {
            deleteDialog.cancel();
        }
        if (reportDialog.isShowing()) {
            reportDialog.cancel();
        }
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.livePlaybackEnd)
                .addParam("stream_id", videoId)
                .addParam("anchor_id", anchorIdText)
                .setKeepData(false)
                .build()
                .getWithQuery(new JsonCallback<ResultData<MKUser>>() {
                    @Override
                    public void onSuccess(ResultData<MKUser> object, String responseString, int statusCode) {

                    }

                    @Override
                    public void onFailure(int statusCode, String throwable) {

                    }
                });
        Intent intent = LiveEndActivity.createIntent(hostContext, playbackVideo.getLiveInfo().getStreamId(), false,
                playbackVideo.getLiveInfo().getTotalViewerNum(), playbackVideo.getLiveInfo().getCover(),
                0, LiveEndActivity.TYPE_REPLAY, -1, "0", -1, playbackVideo.getAnchorInfo().getUid());
        try {
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Both close ids finish the activity; open-screen exits full screen; the hide button
        // toggles the report button; the report button hides itself and opens delete for owners or
        // report for others; open-full-screen enters landscape.
        switch (view.getId()) {
            case R.id.play_back_close:
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_follow:
                followAnchor(playbackVideo.getAnchorInfo().getUid());
                break;
            case R.id.play_back_open_screen:
                exitFullScreen();
                break;
            case R.id.mediacontroller_play_hide_imgbtn:
                if (reportButton.getVisibility() == View.VISIBLE) {
                    reportButton.setVisibility(View.GONE);
                } else {
                    reportButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ib_report:
                reportButton.setVisibility(View.GONE);
                if (isOwner) {
                    deleteDialog.showTips(-1, "提示", "确定删除本段视频吗?",
                            "取消", "确定");
                } else {
                    reportDialog.show();
                }
                break;
            case R.id.open_full_screen:
                enterFullScreen();
                break;
        }
    }

    /**
     * 关注主播
     */
    private void followAnchor(String mAnchorId) {
        // On code 0 the anchor's follow state is stored as attetion status != 0, the follow button
        // is hidden and index 133 is posted; a non-zero code shows nothing.
        new ApiClient.RequestBuilder()
                .addParam("f_uid", mAnchorId)
                .setUrl(ApiUrls.friendAdd)
                .build().post(new JsonCallback<ResultData<SimpleUser>>() {

            @Override
            public void onSuccess(ResultData<SimpleUser> object, String responseString, int statusCode) {
                if (object.getCode() == 0) {
                    int attetionStatus = object.getData().getAttetion_status();
                    playbackVideo.getAnchorInfo().setAttetionStatus(attetionStatus != 0);
                    followButton.setVisibility(View.GONE);
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(133, ""));
                    EventTracker.trackEvent("live_click_follow");
                    PlayBackActivity.this.showToast("关注成功");
                }
            }

            @Override
            public void onFailure(int statusCode, String throwable) {
                PlayBackActivity.this.showToast("关注失败");
            }
        });
    }

    /**
     * Stops work that should not run in the background: the controller, the hongbao countdown and
     * level reporting. Two durations are reported: the time since creation under live_video_enter,
     * and the time since the last resume under the page-type event.
     */
    @Override
    protected void onPause() {
        EventTracker.trackEventWithDuration("live_video_enter", System.currentTimeMillis() - enterTime);
        super.onPause();
        paused = true;
        mediaController.onHostPause();
        reportPlayDuration();
        isActive = false;
        hideHongbao();
        levelHelper.pauseReport();
    }

    @Override
    protected void onResume() {
        // Restarts the timing window and level reporting, with type 2, for this video, and may
        // warn once about mobile data.
        super.onResume();
        resumeTime = System.currentTimeMillis();
        paused = false;
        mediaController.onHostResume();
        NetStateReceiver.warnMobileOnce(App.getContext(), "preWatchLiveVideo");
        isActive = true;
        levelHelper.startReport(2, videoId);
    }

    /**
     * The Realm is wiped and closed before super.onDestroy; the player is stopped and the bus,
     * handler messages and level helper are released afterwards.
     */
    @Override
    protected void onDestroy() {
        // 释放 ClearScreenHelper
        if (clearScreenHelper != null) {
            clearScreenHelper.release();
            clearScreenHelper = null;
        }
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(113, "1"));
        releaseRealm();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
        LogUtils.logError(activityName, "onDestroy");
        videoPlayView.stopAll(false);
        AppDataManager.getInstance().clearSearchHistory();
        releaseResources();
    }

    /**
     * Removing every handler message also cancels a pending reconnect retry and any queued
     * position updates.
     */
    protected void releaseResources() {
        unregisterBus();
        handler.removeCallbacksAndMessages(null);
        levelHelper.release();
    }


    /**
     * For example, resumed at 10 000 ms and paused at 70 000 ms with page type poker reports 60
     * 000 ms under tv_poker.
     */
    private void reportPlayDuration() {
        long duration = System.currentTimeMillis() - resumeTime;
        if ("chess".equals(fromPageType)) {
            EventTracker.trackEventWithDuration("tv_chess", duration);
        } else if ("poker".equals(fromPageType)) {
            EventTracker.trackEventWithDuration("tv_poker", duration);
        } else if ("beauty".equals(fromPageType)) {
            EventTracker.trackEventWithDuration("tv_beauty", duration);
        }
    }

    /**
     * Skipped while finishing, so a player error that arrives after closing does not open the end
     * page.
     */
    private void goToLiveEndIfAlive() {
        if (!isFinishing()) {
            Intent intent = LiveEndActivity.createIntent(hostContext, playbackVideo.getLiveInfo().getStreamId(), false,
                    playbackVideo.getLiveInfo().getTotalViewerNum(), playbackVideo.getLiveInfo().getCover(),
                    0, LiveEndActivity.TYPE_REPLAY, -1, "0", -1, playbackVideo.getAnchorInfo().getUid());
            try {
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops every queued message, including pending position updates, and schedules one reconnect
     * in 500 ms, so repeated calls leave a single retry queued.
     */
    private void retryPlaybackSeek() {
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(1), 500);
    }

    /**
     * Messages for the position are shown at once by loadSectionsFor, and again when a freshly
     * fetched section finishes loading.
     */
    private void onPositionChanged(final long position) {
        loadSectionsFor(position, new SectionCallback() {
            @Override
            public void onSectionLoaded() {
                loadReplayMessages(position);
            }
        });
    }

    /**
     * The section index is position / 300, so 250 is in section 0 and 540 in section 1. A section
     * not yet in loadedSections is fetched with the given callback. Exactly 60 before a section's
     * end the next section is preloaded with an empty callback: 240 for section 0, and 540 for
     * section 1 (2 * 300 - 60). The comparison is exact, so the preload fires only when that very
     * position is reported. Last, messages at the position are shown from what Realm already
     * holds.
     */
    private void loadSectionsFor(final long position, final SectionCallback callback) {
        // 每段消息覆盖5分钟，离段尾60秒时预加载下一段
        int sectionIndex = (int) (position / 5 / 60);
        if (!loadedSections.contains(sectionIndex)) {
            loadSectionFromServer(sectionIndex, callback);
        }

        SectionCallback preloadCallback = new SectionCallback() {
            @Override
            public void onSectionLoaded() {
            }
        };
        if (sectionIndex == 0 && position == 240) {
            loadSectionFromServer(sectionIndex + 1, preloadCallback);
        }
        if (sectionIndex > 0 && position == (sectionIndex + 1) * 5 * 60 - 60) {
            loadSectionFromServer(sectionIndex + 1, preloadCallback);
        }

        loadReplayMessages(position);

    }

    /**
     * Requests the sections at both ends of the range; for example, 240..300 spans sections 0 and
     * 1. onSeekRange runs when either end's section finishes loading.
     */
    private void loadSectionRange(final long start, final long end) {
        loadSectionsFor(start, new SectionCallback() {
            @Override
            public void onSectionLoaded() {
                onSeekRange(start, end);
            }
        });
        loadSectionsFor(end, new SectionCallback() {
            @Override
            public void onSectionLoaded() {
                onSeekRange(start, end);
            }
        });
    }

    /**
     * Shows every stored message between start and end.
     */
    public void onSeekRange(long start, long end) {
        queryReplayMessages(start, end);
        sectionFlip = !sectionFlip;
    }

    /**
     * Finds the subtitle entry with the matching index and lets ReplayMessageManager fetch its
     * file, keeping the list of loaded indices it returns. Without subtitle info or a matching
     * entry nothing is fetched and the callback is not called.
     */
    private void loadSectionFromServer(final int sectionIndex, SectionCallback callback) {
        LogUtils.logInfo("aaaaaa", "getSectionMsgFromServer: " + sectionIndex);
        List<PlaybackVideo.SubtitleInfoBean> subTitleList = playbackVideo.getSubtitleInfo();
        replayMessageManager = ReplayMessageManager.getInstance();
        if (subTitleList != null) {
            PlaybackVideo.SubtitleInfoBean subtitleInfo = findSubtitleByIndex(sectionIndex, subTitleList);
            if (subtitleInfo != null) {
                loadedSections = replayMessageManager.loadMessagesAt(loadedSections, subtitleInfo.getFileUrl(), sectionIndex, callback);
            }
        }
    }

    /**
     * Linear scan: if several entries share an index the last one wins, and null means none
     * matched.
     */
    private PlaybackVideo.SubtitleInfoBean findSubtitleByIndex(int subtitleIndex, List<PlaybackVideo.SubtitleInfoBean> subTitleList) {
        PlaybackVideo.SubtitleInfoBean subtitleInfoBean = null;
        for (PlaybackVideo.SubtitleInfoBean subtitleInfo : subTitleList) {
            if (subtitleInfo != null && subtitleIndex == subtitleInfo.getIndex()) {
                subtitleInfoBean = subtitleInfo;
            }
        }
        return subtitleInfoBean;
    }

    /**
     * The query and chat update run on the UI thread; runOnUiThread runs them immediately when
     * already there. A null result shows nothing.
     */
    private void loadReplayMessages(final long position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RealmResults<NewReplayMessage> msgs = replayMessageManager.findMessagesAt(position);
                if (msgs != null) {
                    showReplayMessages(msgs);
                }
            }
        });
    }

    /**
     * Unlike loadReplayMessages, this runs on the caller's thread, which here is the handler's
     * main looper.
     */
    private void queryReplayMessages(long start, long end) {
        RealmResults<NewReplayMessage> msgs = replayMessageManager.findMessagesBetween(start, end);
        showReplayMessages(msgs);
    }

    /**
     * Deletes every object in the default Realm, not only replay messages, in one transaction; an
     * already open transaction is reused and committed.
     */
    private void clearRealm() {
        if (realm != null) {
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            realm.deleteAll();
            realm.commitTransaction();
        }
    }

    /**
     * Performs the same wipe as clearRealm and then closes the Realm; on an exception an open
     * transaction is cancelled.
     */
    private void releaseRealm() {
        try {
            if (realm != null) {
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                realm.deleteAll();
                realm.commitTransaction();
                realm.close();
            }
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    /**
     * A null or empty list shows nothing; messages are added to the chat in list order.
     */
    private void showReplayMessages(List<NewReplayMessage> replayMessageList) {
        if (replayMessageList != null && replayMessageList.size() > 0) {
            for (int i = 0; i < replayMessageList.size(); i++) {
                dispatchReplayMessage(replayMessageList.get(i));
            }
        }
    }

    /**
     * Builds a chat row from the message's user id and from its content data's avatar, nick, level
     * and text; the content and its data must be non-null, and both callers catch what is thrown
     * otherwise.
     */
    public BaseViewer toChatViewer(NewReplayMessage msg) {
        BaseViewer viewer = new BaseViewer(msg.getUserId(), msg.getContent().getData().getPhotoUrl(), msg.getContent().getData().getNick());
        viewer.setLevel(msg.getContent().getData().getLevel());
        viewer.setContent(viewer.buildCommentText(msg.getContent().getData().getText()));
        return viewer;
    }

    private void addChatMessage(BaseMessage baseMessage) {
        chatListView.addMessage(baseMessage);
    }

    /**
     * Type 1 is a chat line shown as it is; type 2 has its text overwritten with a fixed phrase
     * before display. The write is wrapped in a Realm transaction because the message comes from a
     * RealmResults query and so is managed by Realm. Other types are ignored, and any exception is
     * only logged, with an open transaction cancelled in the type 2 case.
     */
    private void dispatchReplayMessage(NewReplayMessage replayMessage) {
        if (replayMessage == null || replayMessage.getContent() == null) return;
        LogUtils.logInfo("aaaaaa", "lctype: " + replayMessage.getContent().getData());
        switch (replayMessage.getContent().getType()) {
            case 1:
                try {
                    LogUtils.logInfo("aaaaaa", "1 " + replayMessage.getContent().toString());
                    addChatMessage(toChatViewer(replayMessage));
                } catch (Exception e) {
                    LogUtils.logError(activityName, "userId:" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    MessageContent content = replayMessage.getContent();
                    // Reopens the default Realm if cleanup or onNewIntent has closed it.
                    if (realm.isClosed()) {
                        realm = Realm.getDefaultInstance();
                    }
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }
                    content.getData().setText("来捧场了");
                    realm.commitTransaction();
                    BaseViewer viewer = toChatViewer(replayMessage);
                    LogUtils.logInfo("aaaaaa", "2 " + replayMessage.getContent().toString());
                    addChatMessage(viewer);
                } catch (Exception e) {
                    LogUtils.logError(activityName, "userId:" + e.getMessage());
                    e.printStackTrace();
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                }
                break;
        }
    }

    /**
     * Opens a user card only for viewer rows whose id is 100 or more and is not the logged-in
     * user's own uid; with nobody logged in, any id of 100 or more opens one.
     */
    ChatListView.OnItemClickListener chatItemListener = new ChatListView.OnItemClickListener() {
        @Override
        public void onItemClick(BaseMessage baseMessage, int position) {
            if (baseMessage instanceof BaseViewer) {
                int userId = ((BaseViewer) baseMessage).getObjectId();
                if ((LoginManager.getCurrentUser() == null || userId != LoginManager.getCurrentUser().getUid())
                        && userId >= 100) {
                    openUserCard(userId);
                }
            }
        }

        @Override
        public void onAvatarClick() {

        }
    };

    /**
     * Disables any previous listener before building a new one, so setup repeated from onNewIntent
     * leaves only the new one running.
     */
    private final void initOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles 0 to 30 and 330 and up count as upright, 230 to 310 as turned; other
                // angles, and -1 when the device lies flat, change nothing. With no toggle
                // pending, the requested orientation follows the device. With a toggle pending,
                // only a reading on the requested side is accepted. For example, after
                // enterFullScreen (landscape true, allowLandscape false) an upright reading is
                // ignored, a 270 degree reading clears the pending flag, and turning upright after
                // that requests portrait again.
                if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
                    if (orientationPending) {
                        if (!landscape || allowLandscape) {
                            allowPortrait = true;
                            orientationPending = false;
                            landscape = false;
                        }
                    } else if (landscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        landscape = false;
                        orientationPending = false;
                    }
                } else if (orientation >= 230 && orientation <= 310) {
                    if (orientationPending) {
                        if (landscape || allowPortrait) {
                            allowLandscape = true;
                            orientationPending = false;
                            landscape = true;
                        }
                    } else if (!landscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        landscape = true;
                        orientationPending = false;
                    }

                }
            }
        };
        //启动监听
        orientationListener.enable();
    }

    /**
     * Index 114 pauses the player on "0" and resumes it on "1"; 17 passes its value to the
     * mobile-data warning; 52 and other indices do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<String> msg) {
        switch (msg.getIndex()) {
            case 52:
                break;
            case 114:
                String type = msg.getValue();
                if ("0".equals(type)) {
                    videoPlayView.pause();
                } else if ("1".equals(type)) {
                    videoPlayView.resume();
                }
                break;
            case 17:
                NetStateReceiver.warnMobileOnceForType(this, "preWatchLiveVideo", msg.getValue());
                break;
        }
    }

    /**
     * Back in full screen returns to portrait instead of closing; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (landscape) {
                    exitFullScreen();
                } else {
                    finish();
                }
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Stores the config and calls tryShowHongbao again, which now starts the countdown; results
     * that arrive after pause or finish are dropped.
     */
    @Override
    public void onConfigLoaded(HongbaoConfigBean hongbaoConfig) {
        if (isFinishing() || !isActive) {
            return;
        }
        this.hongbaoConfig = hongbaoConfig;
        tryShowHongbao();
    }

    /**
     * Acts only in portrait. A red_package_switch of 1 shows the send dialog, and any other value
     * opens the hongbao at once by id. The send request is made only after a config has been
     * stored.
     */
    @Override
    public void onSendLoaded(HongbaoSendBean sendBean) {
        if (isFinishing() || !isActive || !isPortraitNow()) {
            return;
        }
        if (1 == hongbaoConfig.getRed_package_switch()) {
            hongbaoManager.showSendDialog(this, hongbaoHelper, sendBean, hongbaoConfig);
        } else {
            hongbaoHelper.openHongbao(sendBean.getId());
        }
    }

    @Override
    public void onOpenLoaded(HongbaoOpenBean openBean) {
        if (isFinishing() || !isActive) {
            return;
        }
        // Shows the open result together with the current config.
        hongbaoManager.showOpenDialog(this, hongbaoHelper, openBean, hongbaoConfig);
    }

    @Override
    public void onPoundLoaded(HongbaoPoundBean poundBean) {
        if (isFinishing() || !isActive) {
            return;
        }
        hongbaoManager.showPoundDialog(this, hongbaoHelper, poundBean);
    }

    /**
     * While active, presenter errors appear as a toast with the server message.
     */
    @Override
    public void onError(int stateCode, String message) {
        if (isFinishing() || !isActive) {
            return;
        }
        showToast(message);
    }


    @Override
    public void onMessageSent() {
        LogUtils.logError(activityName, "onWatchTimeSubmit, Submit Success");
    }

    @Override
    public void onMessageResult(boolean success, int resultCode, String message) {
        // Only a successful result shows a toast.
        if (success) {
            showToast(message);
        }
    }

    private boolean isPortraitNow() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Does nothing for the owner or when canSendToday is false. Without a config it requests one,
     * and onConfigLoaded calls back into this method. With a config it starts the live countdown;
     * when the countdown ends in portrait, it requests a send and reloads the config for the next
     * round.
     */
    private void tryShowHongbao() {
        if (hongbaoManager.canSendToday() && !isOwner) {
            if (hongbaoConfig != null) {
                hongbaoManager.start(hongbaoConfig, HongbaoManager.TYPE_LIVE, new HongbaoManager.OnCountdownFinish() {
                    @Override
                    public void onFinish() {
                        if (isPortraitNow()) {
                            hongbaoHelper.sendHongbao(HongbaoManager.TYPE_LIVE);
                            hongbaoHelper.loadConfig(HongbaoManager.TYPE_LIVE);
                        }
                    }
                });
            } else if (isActive && hongbaoHelper != null) {
                hongbaoHelper.loadConfig(HongbaoManager.TYPE_LIVE);
            }
        }
    }

    /**
     * Stops the countdown; called when the video pauses and when the activity pauses.
     */
    private void hideHongbao() {
        if (hongbaoManager != null) {
            hongbaoManager.stop();
        }
    }
}
