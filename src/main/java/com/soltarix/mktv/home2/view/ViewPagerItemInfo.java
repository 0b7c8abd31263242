/*
 * Lays one video's controls over the feed: like, comment, share, follow, join-topic, pause and
 * live buttons, plus a two-choice option panel for interactive videos. bind() copies a FeedModel's
 * ids into fields and fills the views. User actions go either to the RecordController, whose
 * results come back through the RecordContract.LiveViewListener callbacks, or straight to HTTP
 * requests for sharing, watch time and drama details. The shared PlayerAdapter is paused and
 * resumed through two maps on App that separate pauses made by the user from pauses made by
 * dialogs. Saving downloads the video with PRDownloader, then writes a watermarked copy with
 * TXVideoEditer, and both steps fill one DownloadDialog. The view registers with EventBus when it
 * is built, so release() must be called before it is dropped.
 */
package com.soltarix.mktv.home2.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.http.ApiCallback;
import com.soltarix.mktv.api.http.HttpRequest;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.ReportDialog;
import com.soltarix.mktv.home2.adapter.PlayerAdapter;
import com.soltarix.mktv.home2.dialog.CommentDialog;
import com.soltarix.mktv.home2.model.CommentNumSyncBean;
import com.soltarix.mktv.home2.model.EventRelationBean;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.model.InteractionVideoModel;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.UgcDramaMakeActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.shortvideo.record.RecordContract;
import com.soltarix.mktv.shortvideo.record.RecordController;
import com.soltarix.mktv.shortvideo.view.DramaCountdownView;
import com.soltarix.mktv.usercentre.util.DrawableUriUtil;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.MediaStoreUtils;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.utils.PrefUtils;
import com.soltarix.mktv.utils.ScreenUtils;
import com.soltarix.mktv.view.DownloadDialog;
import com.soltarix.mktv.view.ScaleImageView;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements several callback interfaces so that the controller, the download and share dialogs
 * and the video editor all report back to this one view.
 */
public class ViewPagerItemInfo extends RelativeLayout implements
        View.OnClickListener, RecordContract.LiveViewListener, DownloadDialog.ActionListener, ShareDialog.ShareListener,
        TXVideoEditer.TXVideoGenerateListener {
    /**
     * Callback told to reset just before an option clip starts playing; it is set through
     * setOptionVideoEventListener and may be null.
     */
    public interface OptionVideoListener {
        void reset();
    }

    private View optionContainer;
    private TextView optionAText;
    private View optionALayout;
    private View optionAContainer;

    private TextView optionBText;
    private View optionBLayout;

    private View actionLayout;
    private View topicLayout;
    private View countdownTipsLayout;
    private ImageView followButton;
    private ImageView likeButton;
    private ImageView shareButton;
    private ImageView commentButton;
    private ImageView joinButton;

    private View shareGuideLayout;

    /**
     * Choice id of the option being played. Empty means none, and reportPlayTime sends that as 0;
     * bindFeed empties it again.
     */
    private String choiceId = "";
    private String shortVideoId;
    /**
     * Author uid kept as a string and parsed with Integer.valueOf wherever a number is needed; it
     * keeps its old value when a bound feed has no user.
     */
    private String anchorId;
    /**
     * Copied from the feed in bindFeed and passed to the share dialog.
     */
    private int videoType = 0;

    private VisibleImageView pauseIcon;
    private ImageView videoBelowImage;
    private AsyncImageView userIcon;
    private ScaleImageView backgroundVideo;
    private WebpAnimOneShotView likeAnim;

    private TextView likeCountView;
    private TextView commentCountView;
    private TextView shareCountView;
    private WebpAnimView loadingView;

    private TextView topicNameView;
    private TextView topicContentView;
    private TextView broadcastingView;
    private LinearLayout joinLayout;
    private TextView joinText;

    private RelativeLayout broadcastingLayout;
    private WebpAnimView liveMarkIcon;
    private TextView bestChoiceView;
    private DramaCountdownView countdownView;

    /**
     * Set once onFeedLoaded delivers the option feed; from then on the option click handlers read
     * options from optionFeedModel instead of the bound feed.
     */
    private boolean optionsLoaded = false;
    private boolean noOptions = false;
    /**
     * Cleared when a click finds no network. While it is false and the network is back, the next
     * click on any control only reloads the video.
     */
    private boolean canPlay = true;

    private CommentDialog commentDialog;
    private FeedModel feedModel;
    private FeedModel optionFeedModel;
    /**
     * Sends like, follow, report, delete, join and play requests, and answers through the
     * RecordContract.LiveViewListener methods of this view.
     */
    private RecordController interactor;
    /**
     * 0 before an option is picked, 1 after option A and 2 after option B; bindFeed puts it back
     * to 0.
     */
    private int optionState = 0;
    /**
     * Gate for reportPlayTime. It is set when a watch period opens and cleared when a non-owner
     * report is sent, so one period is sent at most once.
     */
    private boolean needReportPlay = false;
    private boolean waitingForUpload = false;
    private long lastPlayTime = System.currentTimeMillis();
    DownloadDialog downloadDialog;
    private ReportDialog reportDialog;
    private ConfirmDialog deleteDialog;
    private PlayerAdapter playerAdapter;
    private GestureDetector gestureDetector;
    /**
     * Set by a double tap, so that the next confirmed single tap is handled as a like tap instead
     * of toggling playback.
     */
    private boolean lastTapLiked = false;
    /**
     * Local counts, loaded from the feed in bindFeedDetails and changed on the spot when an action
     * succeeds.
     */
    private int likeCount;
    private int commentCount;
    private int shareCount;

    private boolean isLiked = false;
    private ShareDialog shareDialog;
    private TXVideoEditer videoEditer;
    private TXVideoInfoReader videoInfoReader;
    /**
     * Timestamp name shared by the downloaded file and the watermarked output. Each save
     * overwrites it, so the callbacks of a save use whatever name is current.
     */
    String savedFileName;
    /**
     * Field initializers run after the RelativeLayout constructor, so getContext() is already set
     * here.
     */
    private int screenWidth = AppUtils.getScreenWidth(getContext());
    private int screenHeight = AppUtils.getScreenHeight(getContext());
    private String pendingText = "";
    private OptionVideoListener optionListener = null;

    //缓存地址
    String rootDir = Environment.getExternalStorageDirectory().getPath() + "/mktv/";
    /**
     * rootDir holds the raw download. cameraDir is a path prefix inside the camera folder, so the
     * watermarked file's name is that prefix followed by savedFileName.
     */
    String cameraDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/mktv_";

    /**
     * Each constructor ends in initViews, which inflates the layout, wires the listeners,
     * registers with EventBus and configures the downloader.
     */
    public ViewPagerItemInfo(final Context context) {
        super(context);
        initViews();
    }

    public ViewPagerItemInfo(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ViewPagerItemInfo(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates the item layout into this view, looks up every child view, builds the controller
     * and gesture detector, and sets this view as the click listener of every button.
     */
    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_room_item, this);
        likeButton = (ImageView) ViewUtils.findView(this, R.id.btn_like);
        commentButton = (ImageView) ViewUtils.findView(this, R.id.btn_comment);
        actionLayout = ViewUtils.findView(this, R.id.layout_left_btns);
        topicLayout = ViewUtils.findView(this, R.id.rl_topic);
        shareButton = (ImageView) ViewUtils.findView(this, R.id.btn_share);
        shareGuideLayout = ViewUtils.findView(this, R.id.layout_share_guide);
        final View layoutShare = ViewUtils.findView(this, R.id.layout_share);
        // The share layout's position is only known after layout, so a one-shot global layout
        // listener computes the guide's top margin and then removes itself.
        ViewTreeObserver observer = layoutShare.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                layoutShare.getLocationOnScreen(location);
                // Centres a 36dp guide against the share layout. For example, top 400px, measured
                // height 120px and 36dp = 108px give 400 + (120 - 108) / 2 = 406.
                int margin = layoutShare.getTop() + (layoutShare.getMeasuredHeight() - AppUtils.dp2px(getContext(), 36)) / 2;
                setShareGuideMarginTop(margin);
                // Removing the listener stops the margin from being recomputed on every later
                // layout pass.
                if (layoutShare.getViewTreeObserver().isAlive()) {
                    layoutShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        joinButton = (ImageView) ViewUtils.findView(this, R.id.btn_join);
        joinLayout = (LinearLayout) ViewUtils.findView(this, R.id.llyt_join);
        joinText = (TextView) ViewUtils.findView(this, R.id.text_join);
        followButton = (ImageView) ViewUtils.findView(this, R.id.btn_follow);
        pauseIcon = (VisibleImageView) ViewUtils.findView(this, R.id.player_pause);
        userIcon = (AsyncImageView) ViewUtils.findView(this, R.id.civ_user_icon);
        backgroundVideo = (ScaleImageView) ViewUtils.findView(this, R.id.img_background_video);
        videoBelowImage = (ImageView) ViewUtils.findView(this, R.id.img_video_back_below);
        likeCountView = (TextView) ViewUtils.findView(this, R.id.tv_like_count);
        commentCountView = (TextView) ViewUtils.findView(this, R.id.tv_comment_count);
        shareCountView = (TextView) ViewUtils.findView(this, R.id.tv_share_count);
        topicNameView = (TextView) ViewUtils.findView(this, R.id.tv_topic_name);
        topicContentView = (TextView) ViewUtils.findView(this, R.id.tv_topic_content);
        broadcastingLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_broadcasting);
        broadcastingView = (TextView) ViewUtils.findView(this, R.id.tv_broadcasting);
        liveMarkIcon = (WebpAnimView) ViewUtils.findView(this, R.id.live_mark_icon);
        likeAnim = (WebpAnimOneShotView) ViewUtils.findView(this, R.id.anim_like);
        bestChoiceView = (TextView) ViewUtils.findView(this, R.id.best_choice);
        countdownTipsLayout = ViewUtils.findView(this, R.id.layout_count_down_tips);
        countdownView = (DramaCountdownView) ViewUtils.findView(this, R.id.drama_countdown);
        liveMarkIcon.setWebpAnimUri(DrawableUriUtil.getUri(R.drawable.home_live_mark_icon));
        topicContentView.setSelected(true);

        loadingView = (WebpAnimView) ViewUtils.findView(this, R.id.main_loading_webp);
        loadingView.setWebpAnimUri(DrawableUriUtil.getUri(R.drawable.video_loading));
        // The controller is built with this view as its listener, so its results arrive in onLike,
        // onUnlike, updateRelation, onFeedLoaded and the other callbacks below.
        interactor = new RecordController(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        pauseIcon.setOnClickListener(this);
        topicNameView.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        broadcastingLayout.setOnClickListener(this);
        broadcastingView.setOnClickListener(this);
        optionALayout = ViewUtils.findView(this, R.id.layout_option_a);
        optionBLayout = ViewUtils.findView(this, R.id.layout_option_b);
        optionAContainer = ViewUtils.findView(this, R.id.layout_bg_option);
        optionContainer = ViewUtils.findView(this, R.id.layout_option);
        optionBText = (TextView) ViewUtils.findView(this, R.id.tv_option_b_content);
        optionAText = (TextView) ViewUtils.findView(this, R.id.tv_option_a_content);
        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
        // The root is made clickable so that its touch listener keeps receiving every event of a
        // gesture, which the GestureDetector turns into single and double taps.
        setClickable(true);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        pauseIcon.setListener(new VisibleImageView.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // The pause icon appearing closes a watch period and reports it, and hiding it
                // opens a new period.
                if (visibility == View.VISIBLE) {
                    reportPlayTime();
                } else {
                    lastPlayTime = System.currentTimeMillis();
                    needReportPlay = true;
                }
            }
        });
        // The matching unregister happens in release().
        registerEventBus();
        initDownloader();
    }

    /**
     * Answers whether any part of the share button is visible: getLocalVisibleRect fills r with
     * the visible part and returns false when there is none.
     */
    private boolean isShareButtonVisible() {
        Rect r = new Rect(0, 0, AppUtils.getScreenWidth(App.getContext()), AppUtils.getScreenHeight(App.getContext()));
        int[] location = new int[2];
        shareButton.getLocationInWindow(location);
        return shareButton.getLocalVisibleRect(r);
    }

    //动画显示的区域坐标值
    private void setShareGuideMarginTop(int topMargin) {
        // Changes the layout params in place; the new margin is applied when the guide is next
        // laid out, for example when showShareGuide makes it visible.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) shareGuideLayout.getLayoutParams();
        margin.topMargin = topMargin;
    }

    /**
     * Setting the animated image again each time makes the one-shot like animation play once more.
     */
    private void showLikeAnim() {
        likeAnim.setWebpAnimUri(DrawableUriUtil.getUri(R.drawable.shortvideo_like));
    }

    /**
     * Tap handling for the whole item: single taps toggle playback and double taps like.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            // GestureDetector does not confirm a single tap that is part of a double tap, so this
            // branch handles the next separate tap after a double tap. It repeats the like path
            // and then clears the flag.
            if (lastTapLiked) {
                onDoubleTap(ev);
                lastTapLiked = false;
            } else {
                togglePlay();
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent ev) {
            lastTapLiked = true;
            Analytics.onEvent("mv_home_double_like");
            //显示一个爱心动画:

            if (isLiked) {
                showLikeAnim();
            } else {
                interactor.like(shortVideoId, anchorId);
            }
            return false;
        }
    };

    /**
     * Binds a feed and the shared player adapter. A null feed still replaces the adapter but
     * leaves the views as they were.
     */
    public void bind(FeedModel feedModel, PlayerAdapter playerAdapter) {
        this.feedModel = feedModel;
        this.playerAdapter = playerAdapter;
        if (this.feedModel != null) {
            this.backgroundVideo.setCover(this.feedModel.getCover(), this.feedModel.isFullScreen());
            bindFeed(feedModel);
            bindFeedDetails();
            // Opening a watch period here means the next reportPlayTime measures from the moment
            // of binding.
            lastPlayTime = System.currentTimeMillis();
            needReportPlay = true;
        }
    }


    /**
     * Asks the controller to play the bound feed again: type 0 through playNormal, and type 1
     * through playOption with the current choiceId. Any other type does nothing.
     */
    private void reloadVideo(boolean fadeInCover) {
        if (feedModel != null) {
            if (feedModel.getVideoType() == 0) {
                interactor.playNormal(shortVideoId, anchorId, fadeInCover);
            } else if (feedModel.getVideoType() == 1) {
                interactor.playOption(shortVideoId, anchorId, choiceId, fadeInCover);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // After a failed network check, any click that finds the network back only reloads the
        // video, whichever control was pressed.
        if (!canPlay && AppUtils.isNetworkAvailable()) {
            reloadVideo(false);
        } else {
            // Without a network no action runs. canPlay is cleared so that the first click after
            // the network returns reloads the video instead.
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.show("网络不可用");
                canPlay = false;
                return;
            }
            switch (v.getId()) {
                case R.id.btn_like:
                    // animateClick calls the listener when the shrink animation starts, so the
                    // like request is not held back by the 400 ms animation.
                    animateClick(likeButton, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleLike();
                        }
                    });

                    break;
                case R.id.civ_user_icon:
                    Analytics.onEvent("mv_home_avatar");
                    // The avatar tap is handed to other subscribers as event code 62 with the
                    // payload "1".
                    EventBus.getDefault().post(new EventCodes.EventMessage<String>(62, "1"));
                    break;
                case R.id.layout_option_a:
                    Analytics.onEvent("mv_home_option");
                    playOptionA();
                    break;
                case R.id.layout_option_b:
                    Analytics.onEvent("mv_home_option");
                    playOptionB();
                    break;
                case R.id.tv_broadcasting:
                case R.id.rl_broadcasting:
                    // Opens the live player only when the feed carries live data; anchorId must
                    // parse as an integer here.
                    if (feedModel != null && feedModel.getLiveData() != null) {
                        Analytics.onEvent("mv_home_live");
                        getContext().startActivity(
                                LivePlayerActivity.createIntent(
                                        getContext(),
                                        feedModel.getLiveData().getLiveStreamId(), Integer.valueOf(anchorId)
                                )
                        );
                    }
                    break;
                case R.id.btn_comment:
                    showComments();
                    break;
                case R.id.btn_share:
                    Analytics.onEvent("mv_home_click_share");
                    animateClick(shareButton, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showShareDialog();
                        }
                    });
                    break;
                case R.id.btn_follow:
                    Analytics.onEvent("mv_home_follow");
                    // The follow request is sent from the avatar's click animation, while the
                    // follow button runs its own flip-and-shrink animation.
                    animateClick(userIcon, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            interactor.follow(Integer.valueOf(anchorId));
                        }
                    });
                    animateFollow(followButton, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    break;
                case R.id.btn_join:
                    Analytics.onEvent("mv_home_join");
                    animateClick(joinButton, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The topic and drama ids are sent as strings.
                            interactor.joinTopic(String.valueOf(feedModel.getTopicId()), String.valueOf(feedModel.getDramaId()));
                        }
                    });
                    break;
                case R.id.player_pause:
                    togglePlay();
                    break;
                case R.id.tv_topic_name:
                    if (feedModel != null) {
                        Analytics.onEvent("mv_home_topic");
                        getContext().startActivity(
                                ShortVideoTopic2Activity.newIntent(getContext(), feedModel.getTopicId(),
                                        feedModel.getTopicTitle(), feedModel.getTopicIntro(), feedModel.getVideoType())
                        );
                    }
                    break;
            }

        }
    }


    /**
     * Pauses or resumes the shared player and records in App.playerHandlePauseMaps whether the
     * user made the pause. The dialog dismiss handlers read that map, so they leave a video paused
     * when the user paused it.
     */
    private void togglePlay() {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.show("网络不可用");
            return;
        }
        if (playerAdapter != null) {
            if (playerAdapter.isPlaying()) {
                App.playerHandlePauseMaps.put(playerAdapter, true);
                playerAdapter.pause();
                pauseIcon.setVisibility(View.VISIBLE);
                Analytics.onEvent("mv_home_pause");
            } else {
                // App.isHandlePlaying is set only when the network receiver reports a connection.
                if (NetStateReceiver.isConnected(getContext())) {
                    App.isHandlePlaying = true;
                }
                App.playerHandlePauseMaps.put(playerAdapter, false);
                playerAdapter.resume();
                pauseIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses like or unlike from isLiked; the controller answers through onLike or onUnlike,
     * which update the count and icon.
     */
    private void toggleLike() {
        if (feedModel != null) {
            if (isLiked) {
                interactor.unlike(shortVideoId, anchorId);
            } else {
                interactor.like(shortVideoId, anchorId);
            }
        }
    }

    /**
     * Shows the comment list for this video and pauses the player while it is open. The dialog
     * object is kept between calls, but its dismiss listener is replaced each time so that it
     * captures the new start time.
     */
    private void showComments() {
        if (commentDialog == null) {
            commentDialog = new CommentDialog();
        }
        // The time the list stays open is sent to analytics as a value when it is dismissed.
        final long startTime = System.currentTimeMillis();
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                long interval = System.currentTimeMillis() - startTime;
                Analytics.onEventValue("mv_comment_list", interval);
                // Resumes only when the player was not paused by the user but was paused by a
                // dialog, and then clears the popup flag.
                if (!App.playerHandlePauseMaps.get(playerAdapter) && App.playerIsPopWinPauseMaps.get(playerAdapter)) {
                    playerAdapter.resume();
                    pauseIcon.setVisibility(View.GONE);
                    App.playerIsPopWinPauseMaps.put(playerAdapter, false);
                }
            }
        });
        // The context must be a FragmentActivity, because the dialog is shown through its support
        // fragment manager.
        commentDialog.showDialog(((FragmentActivity) getContext()).getSupportFragmentManager(),
                "commentDialog", shortVideoId, getContext());
        // The player is paused after the dialog is shown and marked as paused by a popup, which
        // the dismiss listener checks.
        App.playerIsPopWinPauseMaps.put(playerAdapter, true);
        playerAdapter.pause();
        pauseIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is created once with this view as its ShareListener. The anchor id, video type
     * and platform callback are set again on every show, because the view may since have been
     * bound to another feed.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getContext());
            shareDialog.setShareListener(this);
        }
        shareDialog.setAnchorId(Integer.valueOf(anchorId));
        shareDialog.setVideoType(videoType);
        shareDialog.setShareCallback(new ShareDialog.ShareCallback() {
            @Override
            public void onPlatformSelected(String platform) {
                shareTo(platform);
            }
        });
        shareDialog.show();
    }

    /**
     * Fetches share text for the chosen platform from the server, hands it to ShareUtils, and on
     * success updates and reports the share count.
     */
    public void shareTo(String platform) {
        if (feedModel != null) {
            int anchorId = Integer.valueOf(this.anchorId);
            // An empty video id or an author id of 0 stops the share before any request is made.
            if (TextUtils.isEmpty(feedModel.getShortVideoId()) || anchorId == 0) {
                ToastUtils.show("获取分享文案参数错误！");
                return;
            }
            // Each recognised platform name maps to a numeric type sent as the platfrom parameter;
            // a name outside the switch sends 0.
            int shareType = 0;
            switch (platform) {
                case "Wechat":
                    shareType = 2;
                    break;
                case "WechatMoments":
                    shareType = 3;
                    break;
                case "SinaWeibo":
                    shareType = 1;
                    break;
                case "QQ":
                    shareType = 4;
                    break;
                case "QZone":
                    shareType = 5;
                    break;
            }
            String shareUrl = "";
            // Interactive videos (type 1) use their own share URL, and every other type uses the
            // normal one.
            if (feedModel.getVideoType() == 1) {
                shareUrl = ApiUrls.SHARE_URL_INTERACTIVE;
            } else {
                shareUrl = ApiUrls.SHARE_URL_NORMAL;
            }

            new HttpRequest.Builder()
                    .url(shareUrl)
                    .param("type", 1)
                    .param("short_video_id", feedModel.getShortVideoId())
                    .param("anchor_id", anchorId)
                    .param("platfrom", shareType)
                    .build()
                    .post(new ApiCallback() {
                        @Override
                        public void onSuccess(Object resultData, String rawJsonObject, int rawJsonArray) {
                            handleShareResult((ResultData<ShareInfoBean>) resultData, rawJsonObject, rawJsonArray);
                        }

                        // On code 0 the returned title, text, image and link go to ShareUtils,
                        // then the share count is raised, stored in the feed and reported to the
                        // server. Other codes do nothing.
                        public void handleShareResult(ResultData<ShareInfoBean> result, String rawJsonObject, int rawJsonArray) {
                            if (result.getCode() == 0) {
                                Analytics.onEvent("mv_home_share");
                                ShareInfoBean bean = result.getData();
                                ShareDataBean shareBean = new ShareDataBean.Builder().setPlatform(platform)
                                        .setTittle(bean.getTitle())
                                        .setText(bean.getContent())
                                        .setImageUrl(bean.getImg())
                                        .setUrl(bean.getUrl())
                                        .setItem_id(feedModel.getShortVideoId())
                                        .setType("29s_playback")
                                        .setShare(true)
                                        .setItem_uid(String.valueOf(ViewPagerItemInfo.this.anchorId))
                                        .build();
                                ShareUtils.share(shareBean);
                                // The feed is updated along with the local count, so a later
                                // rebind shows the new number.
                                shareCount++;
                                feedModel.setShareTimes(shareCount);
                                setCountText(shareCountView, shareCount, "分享");

                                reportShare();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String reaseon) {
                            ToastUtils.toast(AppUtils.getString(R.string.get_share_content_error));
                        }
                    });
        }
    }

    /**
     * Tells the server about a share. Only a non-zero result code or a failed request is shown to
     * the user.
     */
    private void reportShare() {
        new HttpRequest.Builder()
                .url(ApiUrls.SHARE_COUNT_URL)
                .param("short_video_id", shortVideoId)
                .param("anchor_id", anchorId)
                .build()
                .get(new ApiCallback() {
                    @Override
                    public void onSuccess(Object resultData, String rawJsonObject, int rawJsonArray) {
                        handleShareResult((ResultData<ShareInfoBean>) resultData, rawJsonObject, rawJsonArray);
                    }

                    public void handleShareResult(ResultData<ShareInfoBean> result, String rawJsonObject, int rawJsonArray) {
                        if (result.getCode() != 0) {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String reaseon) {
                        ToastUtils.toast(AppUtils.getString(R.string.get_share_content_error));
                    }
                });
    }

    @Override
    public void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportDialog(getContext());
            reportDialog.setListener(new ChoiceDialog.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    // which 1 sends the report with the chosen reason, and 0 only dismisses; both
                    // go on to the resume check below.
                    if (which == 1) {
                        reportDialog.dismiss();
                        interactor.report(shortVideoId, anchorId, reportDialog.getReason());
                    } else if (which == 0) {
                        reportDialog.dismiss();
                    }
                    if (!App.playerHandlePauseMaps.get(playerAdapter) && App.playerIsPopWinPauseMaps.get(playerAdapter)) {
                        playerAdapter.resume();
                        pauseIcon.setVisibility(View.GONE);
                        App.playerIsPopWinPauseMaps.put(playerAdapter, false);
                    }
                }
            });
        }
        reportDialog.show();
        // Marked as a popup pause so that the listener above may resume playback.
        App.playerIsPopWinPauseMaps.put(playerAdapter, true);
        playerAdapter.pause();
        pauseIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(getContext());
            deleteDialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == 1) {
                        deleteDialog.dismiss();
                        interactor.delete(shortVideoId);
                    } else if (which == 0) {
                        deleteDialog.dismiss();
                    }
                }
            });
        };
        deleteDialog.showConfirm(-1,
                "提示",
                "确定删除本段视频吗?",
                "取消",
                "确定"
        );
    }

    /**
     * Creates the shared progress dialog on first use, with this view as its action listener, and
     * shows it.
     */
    private void showProgressDialog(Object progressDialog) {
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(getContext());
            downloadDialog.setActionListener(this);
        }
        downloadDialog.show();
    }

    @Override
    public void saveVideo() {
        Analytics.onEvent("mv_home_save");
        // The millisecond timestamp names both the raw download and the watermarked output.
        savedFileName = System.currentTimeMillis() + ".mp4";
        PRDownloader.download(feedModel.getVideoUrl(), rootDir, savedFileName).build()
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Download progress fills the first half of the dialog. For example, 30 of
                        // 60 MB gives 50 percent, which is shown as 25.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        downloadDialog.setProgress((int) (progressPercent) / 2);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The watermark step is posted to the main thread before it starts.
                        App.postMainThread(new Runnable() {

                            @Override
                            public void run() {
                                Log.e("ViewPagerItemInfo", rootDir + savedFileName);
                                generateWatermarkVideo(rootDir + savedFileName);
                            }
                        });
                    }

                    @Override
                    public void onError(Error error) {
                        downloadDialog.dismiss();
                        ToastUtils.toast("下载失败，请重试");
                    }
                });
        // The dialog is created and shown right after the download is queued; the progress and
        // error callbacks use this same dialog.
        showProgressDialog(null);
    }

    @Override
    public void copyLink() {
        Analytics.onEvent("mv_home_copy_link");
        copyToClipboard(feedModel.getCopyUrl());
    }

    /**
     * Below Honeycomb the old text ClipboardManager is used; newer versions put a plain-text
     * ClipData on the primary clip. A confirmation toast follows either way.
     */
    public void copyToClipboard(String content) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", content);
            clipboard.setPrimaryClip(clip);
        }
        ToastUtils.makeText("复制成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLike() {
        likeCount++;
        isLiked = true;
        feedModel.setPraise(true);
        feedModel.setInitialLikeNum(likeCount);
        setCountText(likeCountView, likeCount, "点赞");
        likeButton.setImageResource(R.drawable.player_liked);
        showLikeAnim();
        Analytics.onEvent("mv_home_click_like");
    }

    @Override
    public void onUnlike() {
        // The count never goes below 0: an unlike at 0 gives -1, which is raised back to 0.
        likeCount--;
        if (likeCount < 0) {
            likeCount = 0;
        }
        isLiked = false;
        feedModel.setPraise(false);
        feedModel.setInitialLikeNum(likeCount);
        setCountText(likeCountView, likeCount, "点赞");
        likeButton.setImageResource(R.drawable.player_unlike);
        Analytics.onEvent("mv_home_cancel_like");
    }

    @Override
    public void updateRelation(final int prevStatus, final int newStatus) {
        updateRelationInList(newStatus);
        EventBus.getDefault().post(new EventCodes.EventMessage<>(66, new EventRelationBean(Integer.valueOf(anchorId), newStatus)));
    }

    /**
     * Plays a clip directly on the player view inside this layout; option clips take this path
     * instead of going through the controller.
     */
    public void playVideo(final String path, final boolean autoHidePauseIcon, final boolean fullScreen) {
        TXVideoPlayView playView = (TXVideoPlayView) ViewUtils.findView(this, R.id.short_video_player);
        playView.play(path, autoHidePauseIcon, fullScreen);
    }

    @Override
    public void onFeedLoaded(final FeedModel feedModel, final boolean finished) {
        animateOptionChoice(null, false, null);
        this.optionFeedModel = feedModel;
        optionsLoaded = true;
        if (feedModel.getOption() == null || feedModel.getOption().size() == 0) {
            noOptions = true;
        } else {
            noOptions = false;
        }
        if (videoType == 1 && optionState != 1 && optionState == 2) {
        }
        canPlay = true;
    }

    /**
     * Fills the views from the bound feed. It runs after bindFeed, which has already reset them to
     * defaults.
     */
    private void bindFeedDetails() {
        FeedModel.UserBean user = feedModel.getUser();
        if (feedModel.getUser() != null) {
            userIcon.setImageUrl(user.getPhotoUrl());
            // Any non-zero attention status counts as followed.
            updateFollowButton(user.getUid(), user.getAttetionStatus() != 0);
        }
        // The live badge shows only when the live status is 1.
        if (feedModel.getLiveData() != null && feedModel.getLiveData().getLiveStatus() == 1) {
            broadcastingLayout.setVisibility(View.VISIBLE);
        } else {
            broadcastingLayout.setVisibility(View.GONE);
        }
        if (feedModel.getIsBestChoice() == 1) {
            bestChoiceView.setVisibility(View.VISIBLE);
        } else {
            bestChoiceView.setVisibility(View.GONE);
        }
        if (feedModel.isPraise()) {
            likeButton.setImageResource(R.drawable.player_liked);
        } else {
            likeButton.setImageResource(R.drawable.player_unlike);
        }
        shareCount = feedModel.getShareTimes();
        setCountText(shareCountView, shareCount, "分享");
        likeCount = feedModel.getInitialLikeNum();
        setCountText(likeCountView, likeCount, "点赞");
        commentCount = feedModel.getCommentNum();
        setCountText(commentCountView, commentCount, "评论");
        // The topic name and join views hide only for a normal video (type 0) with no topic title.
        // Otherwise join shows, and the topic name shows only when it has text.
        if (TextUtils.isEmpty(feedModel.getTopicTitle()) && feedModel.getVideoType() == 0) {
            topicNameView.setVisibility(View.GONE);
            joinLayout.setVisibility(View.GONE);
            joinText.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(feedModel.getTopicTitle())) {
                topicNameView.setText(feedModel.getTopicTitle());
                topicNameView.setVisibility(View.VISIBLE);
            } else {
                topicNameView.setVisibility(View.GONE);
            }
            joinLayout.setVisibility(View.VISIBLE);
            joinText.setVisibility(View.VISIBLE);
        }
        topicContentView.setVisibility(View.VISIBLE);
        topicContentView.setText(feedModel.getDramaTitle());
        // isLiked follows the feed, so toggleLike and double taps choose between like and unlike
        // from it.
        isLiked = feedModel.isPraise();
    }

    /**
     * Zero or negative counts show the label text instead of a number; positive counts are
     * formatted by NumberFormatUtil.
     */
    private void setCountText(TextView textView, int count, String customStr) {
        if (count <= 0) {
            textView.setText(customStr);
        } else {
            textView.setText(NumberFormatUtil.format(count));
        }
    }

    /**
     * The follow button shows only when the author is not followed and is not the logged-in user.
     * Followed authors and the user's own videos keep it invisible with the followed image.
     */
    private void updateFollowButton(int ownerId, boolean followed) {
        if (followed) {
            followButton.setVisibility(View.INVISIBLE);
            followButton.setImageResource(R.drawable.player_followed);
        } else if (Integer.valueOf(ownerId) != LoginManager.getUser().getUid()) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setImageResource(R.drawable.player_unfollow);
        } else {
            followButton.setVisibility(View.INVISIBLE);
            followButton.setImageResource(R.drawable.player_followed);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showToastRes(int resId) {
        ToastUtils.show(getContext().getString(resId));
    }


    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onWaitingEnd(String path) {
        waitingForUpload = false;
    }

    /**
     * Upload waiting is tracked by this flag and by the path given when it started; onWaitingEnd
     * and bindFeed clear the flag.
     */
    @Override
    public void onWaitingStart(String path) {
        pendingText = path;
        waitingForUpload = true;
    }

    /**
     * The controller's record request goes through the camera and microphone permission check
     * first.
     */
    @Override
    public void onRecordRequest() {
        checkPermissionAndRecord();
    }

    /**
     * Closes any open report or delete dialog, drops the adapter and leaves EventBus. Call it
     * before discarding the view so that the bus stops delivering events to it.
     */
    public void release() {
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.cancel();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.cancel();
        }
        if (this.playerAdapter != null) {
            this.playerAdapter = null;
        }
        unregisterEventBus();
    }

    //选择后的效果
    public void animateOptionChoice(final OnClickListener callback, final boolean swipe, final View optionSelected) {
        // With swipe, the choice runs three chained stages, each started by the previous stage's
        // end listener: 300 ms on the selected option, 600 ms moving both options out, and 200 ms
        // bringing the topic, countdown tips and action panels back. Without swipe everything is
        // restored at once and optionSelected is not read, so null is accepted.
        if (swipe) {
            // Option clicks stay disabled until the last stage ends, so a second pick cannot start
            // while the animation runs.
            optionALayout.setEnabled(false);
            optionBLayout.setEnabled(false);
            // Right edge of the topic panel: translating by its negative starts the panel just off
            // the left edge.
            int topicOffsetX = topicLayout.getLeft();
            topicOffsetX += topicLayout.getWidth();
            // Right edge plus width starts the action panel a full width past its position, so it
            // slides in from the right.
            int countdownOffsetX = actionLayout.getRight();
            countdownOffsetX += actionLayout.getWidth();
            int optionOffsetY = 0;
            // Distance from the selected option's top to the bottom of its parent, used as the
            // final downward shift. For example, a parent height of 600 and a top of 450 give 150.
            if (optionSelected.getId() == R.id.layout_option_a) {
                optionOffsetY = ((ViewGroup) optionALayout.getParent()).getHeight() - optionALayout.getTop();
            } else {
                optionOffsetY = ((ViewGroup) optionBLayout.getParent()).getHeight() - optionBLayout.getTop();
            }
            ObjectAnimator topicAnimationX = ObjectAnimator.ofFloat(topicLayout, View.TRANSLATION_X, -topicOffsetX, 0);
            ObjectAnimator topicCountDownTipsAnimationX = ObjectAnimator.ofFloat(countdownTipsLayout, View.TRANSLATION_X, -topicOffsetX, 0);
            ObjectAnimator countdownAnimationX = ObjectAnimator.ofFloat(actionLayout, View.TRANSLATION_X, countdownOffsetX, 0);
            ObjectAnimator topicAnimationAlpha = ObjectAnimator.ofFloat(topicLayout, View.ALPHA, 0, 1);
            ObjectAnimator topicCountDownTipsAnimationAlpha = ObjectAnimator.ofFloat(countdownTipsLayout, View.ALPHA, 0, 1);
            ObjectAnimator countdownAnimationAlpha = ObjectAnimator.ofFloat(actionLayout, View.ALPHA, 0, 1);
            // Both options first rise 20dp and then fall by optionOffsetY.
            ObjectAnimator optionAAnimationTranslateY = ObjectAnimator.ofFloat(optionALayout, View.TRANSLATION_Y, 0, -AppUtils.dp2px(getContext(), 20), optionOffsetY);
            ObjectAnimator optionBAnimationTranslateY = ObjectAnimator.ofFloat(optionBLayout, View.TRANSLATION_Y, 0, -AppUtils.dp2px(getContext(), 20), optionOffsetY);
            ObjectAnimator optionBigAnimatorY = ObjectAnimator.ofFloat(optionSelected, View.SCALE_Y, 1f, 1.5f);
            ObjectAnimator optionBigAnimatorX = ObjectAnimator.ofFloat(optionSelected, View.SCALE_X, 1f, 1.5f);
            ObjectAnimator optionUnselectedAnimationAlpha = ObjectAnimator.ofFloat(optionALayout, View.ALPHA, 1, 0);
            ObjectAnimator optionBAnimationAlpha = ObjectAnimator.ofFloat(optionBLayout, View.ALPHA, 1, 0);
            ObjectAnimator optionAnimationAlpha = ObjectAnimator.ofFloat(optionAContainer, View.ALPHA, 0.6f, 0);

            final AnimatorSet optionAnimation = new AnimatorSet();
            optionAnimation.setDuration(300);
            optionAnimation.setInterpolator(new LinearInterpolator());
            // In the first stage the selected view scales to 1.5x while one option layout fades
            // out: optionALayout when A is picked and optionBLayout when B is picked.
            if (optionSelected.getId() == R.id.layout_option_a) {
                optionAnimation.playTogether(optionBigAnimatorY, optionBigAnimatorX, optionUnselectedAnimationAlpha);
            } else {
                optionAnimation.playTogether(optionBigAnimatorY, optionBigAnimatorX, optionBAnimationAlpha);
            }
            final AnimatorSet optionEndAnimation = new AnimatorSet();
            optionEndAnimation.setDuration(600);
            optionEndAnimation.setInterpolator(new LinearInterpolator());
            final AnimatorSet playAnimation = new AnimatorSet();
            playAnimation.setDuration(200);
            playAnimation.setInterpolator(new LinearInterpolator());
            if (optionSelected.getId() == R.id.layout_option_a) {
                // The selected option starts its move 60 ms after the other. The other option
                // layout and the container behind both fade out in this stage.
                optionAAnimationTranslateY.setStartDelay(60);
                optionEndAnimation.playTogether(optionAAnimationTranslateY, optionBAnimationTranslateY, optionBAnimationAlpha, optionAnimationAlpha);
                playAnimation.playTogether(topicAnimationX, topicCountDownTipsAnimationX, countdownAnimationX, topicAnimationAlpha, topicCountDownTipsAnimationAlpha, countdownAnimationAlpha);
            } else {
                optionBAnimationTranslateY.setStartDelay(60);
                optionEndAnimation.playTogether(optionAAnimationTranslateY, optionBAnimationTranslateY, optionUnselectedAnimationAlpha, optionAnimationAlpha);
                playAnimation.playTogether(topicAnimationX, topicCountDownTipsAnimationX, countdownAnimationX, topicAnimationAlpha, topicCountDownTipsAnimationAlpha, countdownAnimationAlpha);
            }
            optionAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    optionEndAnimation.start();
                }
            });
            optionEndAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    playAnimation.start();
                }
            });
            final int finalOptionOffsetY = optionOffsetY;
            playAnimation.addListener(new AnimatorListenerAdapter() {
                // The panels are made transparent before they are made visible, so they do not
                // flash at full opacity before the fade-in.
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    actionLayout.setAlpha(0.0f);
                    topicLayout.setAlpha(0.0f);
                    countdownTipsLayout.setAlpha(0.0f);
                    actionLayout.setVisibility(View.VISIBLE);
                    topicLayout.setVisibility(View.VISIBLE);
                    countdownTipsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restores the options for the next round: clicks back on, panel hidden,
                    // translation set to -finalOptionOffsetY, and alpha and scale back to 1. The
                    // callback runs last, and for option clicks it reloads the video.
                    optionALayout.setEnabled(true);
                    optionBLayout.setEnabled(true);
                    optionContainer.setVisibility(View.INVISIBLE);
                    optionALayout.setTranslationY(-finalOptionOffsetY);
                    optionBLayout.setTranslationY(-finalOptionOffsetY);
                    optionALayout.setAlpha(1.0f);
                    optionAText.setAlpha(1.0f);
                    optionBLayout.setAlpha(1.0f);
                    optionBText.setAlpha(1.0f);
                    optionSelected.setScaleX(1.0f);
                    optionSelected.setScaleY(1.0f);

                    if (callback != null) {
                        callback.onClick(null);
                    }
                }

            });
            optionAnimation.start();
        } else {
            optionALayout.setEnabled(true);
            optionBLayout.setEnabled(true);
            optionContainer.setVisibility(View.INVISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            topicLayout.setVisibility(View.VISIBLE);
            countdownTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showShareGuide() {
        // The preference flag is written before the guide shows, so the code 642 handler shows it
        // only once. The guide animates to full alpha over 3 s and is hidden when that ends.
        PrefUtils.put(App.getContext(), "show_guide_share_delete", true);
        shareGuideLayout.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(shareGuideLayout, View.ALPHA, 1f);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shareGuideLayout.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        animator.playTogether(alphaAnimation);
        animator.start();
    }

    //按键缩小动画效果
    public void animateClick(final View view, final OnClickListener listener) {
        // The view pops from 70% to full size over 400 ms, and the listener is called as the
        // animation starts.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.7f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.7f, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onClick(view);
            }
        });
        set.start();
    }

    //关注的动画效果
    public void animateFollow(final ImageView view, final OnClickListener listener) {
        // The flip turns 180 degrees from the current rotation over 500 ms, and its end listener
        // starts a 300 ms shrink to zero.
        ObjectAnimator rotateY = ObjectAnimator.ofFloat(view, "rotationY",
                view.getRotationY(), view.getRotationY() + 180).setDuration(500);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(scaleX, scaleY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setRotationY(0f);
                // Scale, rotation and image are put back after hiding, so the button looks right
                // when it is shown again.
                followButton.setImageResource(R.drawable.player_unfollow);
            }
        });
        rotateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                set.start();
            }
        });
        rotateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Around 90 degrees the button is edge-on, so switching to the flip image there
                // hides the change. This relies on the flip starting at 0, which the end listener
                // restores.
                if (Math.round((Float) animation.getAnimatedValue()) > 85
                        && Math.round((Float) animation.getAnimatedValue()) < 95) {
                    view.setImageResource(R.drawable.player_followed_flip);
                }
            }
        });
        rotateY.start();
    }

    /**
     * Copies the ids from the feed and clears all per-feed state (option choice, upload wait,
     * loaded options, watch period start) before resetting the views, so nothing from an earlier
     * feed carries over.
     */
    private void bindFeed(final FeedModel feedModel) {
        if (feedModel != null) {
            this.videoType = feedModel.getVideoType();
            this.shortVideoId = feedModel.getShortVideoId();
            if (feedModel.getUser() != null) {
                this.anchorId = String.valueOf(feedModel.getUser().getUid());
            }
            optionState = 0;
            noOptions = false;
            waitingForUpload = false;
            choiceId = "";
            optionsLoaded = false;
            lastPlayTime = System.currentTimeMillis();
            resetViews();
        }
    }

    /**
     * Puts the views back to their defaults: counts show labels, the like icon is unliked, the
     * avatar is the default image and the pause icon is hidden. An open comment dialog is
     * dismissed and dropped, so the next one is built for the new video.
     */
    private void resetViews() {
        countdownView.setVisibility(View.GONE);
        countdownView.setCountDown(false);
        userIcon.setActualImageResource(R.drawable.default_header);
        likeCountView.setText("点赞");
        shareCountView.setText("分享");
        commentCountView.setText("评论");
        likeButton.setImageResource(R.drawable.player_unlike);
        actionLayout.setVisibility(View.VISIBLE);
        topicLayout.setVisibility(View.VISIBLE);
        pauseIcon.setVisibility(View.GONE);
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

    /**
     * Plays option index 0. Options come from the loaded option feed once onFeedLoaded has run,
     * otherwise from the bound feed; an option with an empty or null video URL does nothing.
     */
    private void playOptionA() {
        Analytics.onEvent("imv_play_optionA");
        FeedModel feedModel = optionsLoaded ? optionFeedModel : this.feedModel;
        InteractionVideoModel option = feedModel.getOption().get(0);
        String path = option.getVideoUrl();
        if (path != null && !path.equals("")) {
            if (optionListener != null) {
                optionListener.reset();
            }
            // The countdown runs only when the option's isChildVideo is 0.
            countdownView.setCountDown(option.getIsChildVideo() == 0);
            setFullScreen(option.isFullScreen());
            playVideo(path, false, option.isFullScreen());
            // optionState and choiceId are set before the animation starts, so that reloadVideo in
            // its end callback plays this choice.
            optionState = 1;
            choiceId = option.getChoiceId();
            animateOptionChoice(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadVideo(false);
                }
            }, true, optionALayout);
        }
    }

    /**
     * Same steps as playOptionA for option index 1, recording optionState 2.
     */
    private void playOptionB() {
        Analytics.onEvent("imv_play_optionB");
        FeedModel feedModel = optionsLoaded ? optionFeedModel : this.feedModel;
        InteractionVideoModel option = feedModel.getOption().get(1);
        String path = option.getVideoUrl();
        if (path != null && !path.equals("")) {
            if (optionListener != null) {
                optionListener.reset();
            }
            setFullScreen(option.isFullScreen());
            playVideo(path, false, option.isFullScreen());
            optionState = 2;
            choiceId = option.getChoiceId();
            countdownView.setCountDown(option.getIsChildVideo() == 0);
            animateOptionChoice(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadVideo(false);
                }
            }, true, optionBLayout);
        }
    }

    /**
     * Shows the loading animation and the cover image, scaled for full screen or not, while the
     * new clip loads.
     */
    public void setFullScreen(boolean fullScreen) {
        loadingView.setVisibility(View.VISIBLE);
        videoBelowImage.setVisibility(View.VISIBLE);
        backgroundVideo.setImageFullScreen(fullScreen);
        backgroundVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for camera and microphone permission; the context must be an Activity. Once granted, it
     * starts the recorder that matches the video type.
     */
    private void checkPermissionAndRecord() {
        PermissionHelper.request((Activity) getContext(), 0, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO},
                new PermissionHelper.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        if (feedModel != null) {
                            int videoType = feedModel.getVideoType();
                            // A drama id of 0 sends an empty drama title.
                            DramaItemBean dramaItemBean = new DramaItemBean(
                                    String.valueOf(feedModel.getDramaId()),
                                    String.valueOf(feedModel.getTopicId()),
                                    feedModel.getTopicTitle(),
                                    feedModel.getDramaId() == 0 ? "" : feedModel.getDramaTitle()
                            );
                            if (videoType == 0) {
                                ShortVideoRecordActivity.start(getContext(), dramaItemBean, 300);
                            } else if (1 == videoType) {
                                // An interactive video with a drama id that is not empty and not
                                // "0" goes to the drama recorder after a detail check; otherwise
                                // the drama maker starts from this video.
                                if (dramaItemBean.getDramaID() != null && !dramaItemBean.getDramaID().isEmpty() && !dramaItemBean.getDramaID().equalsIgnoreCase("0")) {
                                    openDramaRecord(dramaItemBean.getDramaID());
                                } else {
                                    UgcDramaMakeActivity.startWithVideo(getContext(), shortVideoId, Integer.parseInt(anchorId), feedModel.getTopicId(), feedModel.getTopicTitle(), UgcDramaMakeActivity.FROM_TYPE_1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                        // On denial the settings screen is opened through PermissionHelper.
                        PermissionHelper.openSettings(getContext());
                    }
                });
    }

    /**
     * Fetches the drama detail and starts the drama recorder only when the result code is 0. Any
     * other code shows the server message, and a failed request shows the failure reason.
     */
    public void openDramaRecord(final String id) {
        new HttpRequest.Builder()
                .url(ApiUrls.DRAMA_DETAIL_URL)
                .param("id", id)
                .build()
                .post(new ApiCallback() {
                    @Override
                    public void onSuccess(Object resultData, String rawJsonObject, int rawJsonArray) {
                        handleDramaDetail((ResultData<DramaDetailBean>) resultData, rawJsonObject, rawJsonArray);
                    }

                    public void handleDramaDetail(ResultData<DramaDetailBean> result, String rawJsonObject, int rawJsonArray) {
                        if (result.getCode() == 0) {
                            getContext().startActivity(DramaVideoRecordActivity.createIntent(getContext(),
                                    id));
                            Analytics.onEvent("mv_play_click_like");
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String reaseon) {
                        ToastUtils.show(reaseon);
                    }
                });
    }

    /**
     * Closes the current watch period. The period length is taken in whole seconds since
     * lastPlayTime, and a new period starts now.
     */
    public void reportPlayTime() {
        if (feedModel != null && needReportPlay) {
            long time = (System.currentTimeMillis() - lastPlayTime) / 1000;
            lastPlayTime = System.currentTimeMillis();
            // Periods of one second or less are dropped: 1999 ms gives 1 and is not sent, while
            // 2500 ms gives 2 and is.
            if (time > 1) {
                if (feedModel.getVideoType() == 0) {
                    Analytics.onEventValue("mv_home_play_normal", time);
                } else if (feedModel.getVideoType() == 1) {
                    Analytics.onEventValue("mv_home_play_interactive", time);
                }
                MKUser user = LoginManager.getUser();
                // Analytics still records the owner's own plays, but no watch-time request is sent
                // and needReportPlay stays set.
                if (user != null && anchorId != null && user.getUid() == Integer.valueOf(anchorId)) {
                    //主人是自己
                } else {
                    // An empty choiceId is sent as 0; otherwise the id must parse as an integer.
                    int choice = (TextUtils.isEmpty(choiceId) ? 0 : Integer.valueOf(choiceId));
                    // The flag is cleared before the request, so a later report waits until a new
                    // period opens.
                    needReportPlay = false;
                    new HttpRequest.Builder()
                            .url(ApiUrls.WATCH_TIME_URL)
                            .param("short_video_id", shortVideoId)
                            .param("anchor_id", anchorId)
                            .param("time", time)
                            .param("choice_id", choice)
                            .build()
                            .get(new ApiCallback() {
                                @Override
                                public void onSuccess(Object resultData, String rawJsonObject, int rawJsonArray) {
                                    handleWatchTime((ResultData<Object>) resultData, rawJsonObject, rawJsonArray);
                                }

                                public void handleWatchTime(ResultData<Object> result, String rawJsonObject, int rawJsonArray) {
                                }

                                @Override
                                public void onFail(int errorCode, String reaseon) {
                                }
                            });
                }
            }
        }
    }

    /**
     * Initializes PRDownloader with 30-second read and connect timeouts; each constructed item
     * runs this.
     */
    private void initDownloader() {
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30 * 1000)
                .setConnectTimeout(30 * 1000)
                .build();
        PRDownloader.initialize(getContext(), config);
    }

    /**
     * 注册观察者
     */
    protected void registerEventBus() {
        // The isRegistered check stops a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 解除观察者
     */
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<EventRelationBean> event) {
        // Only code 52 carries a relation change for this view.
        if (52 == event.getCode()) {
            onRelationChanged(event.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadBus(EventCodes.EventMessage<CommentNumSyncBean> event) {
        if (135 == event.getCode()) {
            try {
                CommentNumSyncBean bean = event.getData();
                // Applies a comment count only when it is for this view's video. A count that
                // fails to parse, or a missing bean, is caught and logged.
                if (shortVideoId != null && shortVideoId.equals(bean.shortVideoId)) {
                    commentCount = Integer.valueOf(bean.count);
                    feedModel.setCommentNum(commentCount);
                    setCountText(commentCountView, commentCount, "评论");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareGuideEvent(EventCodes.EventMessage<String> event) {
        try {
            if (642 == event.getCode()) {
                // Code 642 shows the share guide once, only while the share button is on screen
                // and only for the user's own video.
                if (!PrefUtils.getBoolean(App.getContext(), "show_guide_share_delete") && isShareButtonVisible()) {
                    MKUser user = LoginManager.getUser();
                    if (feedModel != null && user != null && anchorId != null && user.getUid() == Integer.valueOf(anchorId)) {
                        showShareGuide();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to relation changes for this author. Relation 1 or 3 counts as followed and
     * hides the button, and anything else shows the unfollow button. The feed, and every feed by
     * the same author in the adapter list, are updated to match.
     */
    private void onRelationChanged(EventRelationBean b) {
        if (b.getUid() == Integer.valueOf(anchorId)) {
            if (b.getRelation() == 1 || b.getRelation() == 3) {
                followButton.setVisibility(View.INVISIBLE);
                if (feedModel.getUser() != null) {
                    feedModel.getUser().setAttetionStatus(1);
                }
                updateRelationInList(1);
            } else {
                if (feedModel.getUser() != null) {
                    feedModel.getUser().setAttetionStatus(0);
                }
                updateRelationInList(0);
                followButton.setVisibility(View.VISIBLE);
                followButton.setImageResource(R.drawable.player_unfollow);
            }
        }
    }

    public void setOptionVideoEventListener(OptionVideoListener listener) {
        optionListener = listener;
    }

    /**
     * Walks the adapter's whole feed list and sets the new attention status on every feed whose
     * user uid matches the bound feed's author, so other pages by that author stay consistent.
     */
    private void updateRelationInList(int newStatus) {
        if (playerAdapter != null) {
            List<FeedModel> feedModels = playerAdapter.getFeeds();
            if (feedModels != null && feedModels.size() > 0) {
                for (int i = 0; i < feedModels.size(); i++) {
                    FeedModel model = feedModels.get(i);
                    FeedModel.UserBean user = model.getUser();
                    if (user != null &&
                            (feedModel.getUser() != null && user.getUid() == feedModel.getUser().getUid())) {
                        model.getUser().setAttetionStatus(newStatus);
                    }
                }
            }
        }
    }

    /**
     * Lets the owner of the player show or hide the pause icon directly.
     */
    public void setPlayerStatus(int visibility) {
        pauseIcon.setVisibility(visibility);
    }

    /**
     * Loads the downloaded file into the editor, attaches the logo watermark and writes the result
     * to the camera folder under the same timestamp name. This view receives the progress,
     * completion and cancel callbacks.
     */
    private void generateWatermarkVideo(String srcVideoPath) {
        if (videoEditer == null) {
            videoEditer = new TXVideoEditer(getContext());
        }
        if (videoInfoReader == null) {
            videoInfoReader = TXVideoInfoReader.getInstance();
        }
        videoEditer.setVideoPath(srcVideoPath);
        TXVideoEditConstants.TXVideoInfo videoInfo = videoInfoReader.getVideoFileInfo(srcVideoPath);
        // When the file info cannot be read, nothing is generated and the method returns.
        if (videoInfo == null) {
            Log.e("ViewPagerItemInfo", "暂不支持Android 4.3以下的系统");
            return;
        }
        videoEditer.setVideoGenerateListener(this);
        videoEditer.setCutFromTime(0, videoInfo.duration - 1);
        setWaterMark(videoInfo);
        videoEditer.generateVideo(2, cameraDir + savedFileName);
    }

    @Override
    public void onGenerateProgress(float progress) {
        Log.e("ViewPagerItemInfo", "progress " + progress + " percent " + (int) (progress * 100));
        // Generation fills the second half of the dialog. For example, progress 0.5 gives 50 + 50
        // / 2 = 75.
        downloadDialog.setProgress(50 + (int) (progress * 100) / 2);
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult r) {
        Log.e("ViewPagerItemInfo", "onGenerateComplete");
        // The raw download in rootDir is deleted once the watermarked copy exists, and the copy is
        // then added to the album with its size and duration.
        new File(rootDir + savedFileName).delete();
        downloadDialog.dismiss();
        Toast.makeText(getContext(), "保存成功，请到系统相册查看",
                Toast.LENGTH_SHORT).show();

        TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(cameraDir + savedFileName);
        MediaStoreUtils.saveToAlbum(getContext(), cameraDir + savedFileName, System.currentTimeMillis(), videoInfo.width, videoInfo.height, videoInfo.duration);
    }

    /**
     * Sizes the logo relative to the frame. For example, with a 720x1280 video and a 1080px
     * screen, factor is 1.78, imageFactor stays 1 and factorScreen is 0.667. That makes the logo
     * 188x66, so logoFactorX = 188 / 720 = 0.261 and rect.x = 1 - 0.261 - 0.05 = 0.689.
     */
    private void setWaterMark(TXVideoEditConstants.TXVideoInfo videoInfo) {
        PointF size = new PointF(videoInfo.width, videoInfo.height);
        // factor is height over width, so portrait is true when the height does not exceed the
        // width.
        float factor = (size.y / size.x);
        boolean portrait = (factor <= 1.0);
        float screenWidth = ScreenUtils.getScreenWidth(App.getContext());
        float screenHeight = factor * screenWidth;
        float factorScreen = size.x / screenWidth;
        PointF logoSize = new PointF(282, 99);
        float imageFactor = 1.0f;
        if (portrait) {
            // When portrait is true, the logo is scaled down by the screen's width-to-height
            // ratio.
            imageFactor = (float) ScreenUtils.getScreenWidth(App.getContext()) / ScreenUtils.getScreenHeight(App.getContext());
        }
        PointF logoSizeReal = new PointF(logoSize.x * factorScreen * imageFactor, imageFactor * (logoSize.y * factorScreen));
        float logoFactorX = logoSizeReal.x / size.x;
        float logoFactorY = logoSizeReal.y / size.y;
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        // Rect values are fractions of the frame: the logo sits 5% from the right edge and 3% from
        // the bottom, and only its width is given.
        rect.x = 1 - logoFactorX - 0.05f;
        rect.y = 1 - logoFactorY - 0.03f;
        rect.width = logoFactorX;
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_horizontal);
        videoEditer.setWaterMark(watermarkBitmap, rect);
    }

    @Override
    public void onGenerateCancel() {
        Analytics.onEvent("mv_home_save_cancel");
        PRDownloader.cancelAll();
        downloadDialog.setProgress(0);
        downloadDialog.dismiss();
        if (videoEditer != null) {
            videoEditer.cancel();
        }
        new File(rootDir + savedFileName).delete();
    }
}
