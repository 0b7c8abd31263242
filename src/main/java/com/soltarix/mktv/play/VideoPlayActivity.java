/*
 * Hosts a video player delegate above a content panel delegate for one feed item, both built in
 * initViews and registered with the activity's PresenterGroup. The feed arrives as a serialized
 * intent extra, either at creation or later through onNewIntent, and is pushed to both delegates.
 * Messages handled in handleMessage let the feed, lock, mute, comment position, swipe-back and
 * orientation state change at runtime. A sensor listener and four shared flags switch between
 * portrait and the two landscape directions. The time between onResume and onPause is reported in
 * whole seconds as watch time.
 */
package com.soltarix.mktv.play;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.PresenterGroup;
import com.soltarix.mktv.common.SwipeBackActivity;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.SwipeBackLayout;
import com.soltarix.mktv.play.comment.CommentCallback;
import com.soltarix.mktv.play.live.CollectContract;
import com.soltarix.mktv.play.live.WatchRecordPresenter;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

public class VideoPlayActivity extends SwipeBackActivity implements CommentCallback, CollectContract.CollectView {

    /**
     * Tag used for the lifecycle and sensor log lines below.
     */
    private final String TAG = "VideoPlayActivity";

    private ImageView contentBackground;

    private VideoPlayerDelegate videoPlayer;
    private VideoPlayContentDelegate contentPanel;
    /**
     * Receives the stream id and watched seconds on every pause that has a feed.
     */
    private WatchRecordPresenter playTimeReporter;

    private FeedModel feedModel;
    /**
     * Wall-clock time of the last onResume; onPause subtracts it to get the watched span and then
     * resets it to zero.
     */
    private long resumeTimeMillis;
    private OrientationEventListener orientationListener;
    /**
     * Tracks which orientation the activity last asked for, so the sensor callback requests a new
     * one only when the band changes.
     */
    private boolean landscapeRequested = false;//当前是否是横屏
    /**
     * Set by messages 109 and 110 when the mode changes without the device turning; while set, the
     * sensor only clears the flags once the device reaches an allowed band, and never calls
     * setRequestedOrientation.
     */
    private boolean orientationPending = false;

    /**
     * Cleared by message 110 and set again once the device has been seen in a landscape band;
     * while false, a pending portrait reading is skipped.
     */
    private boolean portraitAllowed = true;
    private boolean landscapeAllowed = true;



    public static void start(Activity sender, FeedModel feedModel, boolean isPlayNew) {
        start(sender, feedModel, isPlayNew, null);
    }

    /**
     * The extra keys must match the ones read in initData and onNewIntent; fullyNew is only read
     * in onNewIntent, and the comment model is added only when given.
     */
    public static void start(Activity sender, FeedModel feedModel, boolean isPlayNew, CommentModel commentModel) {
        Intent intent = new Intent(sender, VideoPlayActivity.class);
        intent.putExtra("feedModel", feedModel);
        intent.putExtra("fullyNew", isPlayNew);
        if (commentModel != null) {
            intent.putExtra("COMMENT_MODEL", commentModel);
        }
        sender.startActivity(intent);
        sender.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * The order matters: initData uses the delegates built in initViews, and the
     * orientation callbacks call into videoPlayer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        applyStatusBar(getStatusBarHeight(), R.color.black);
        // Swipe-back is dragged from the top edge, matching the bottom slide used when opening and
        // closing.
        setDragEdge(SwipeBackLayout.EdgeFlag.TOP);
        initViews();
        initData();
        initOrientationListener();

    }

    /**
     * Both delegates need their views before they are added to the group, and must exist before
     * initData binds the feed to them.
     */
    private void initViews() {
        contentBackground = (ImageView) ViewUtils.findView(this, R.id.video_play_content_bg);
        PresenterGroup group = getPresenterGroup();
        videoPlayer = new VideoPlayerDelegate(this);
        contentPanel = new VideoPlayContentDelegate(this);
        videoPlayer.setView(findViewById(R.id.video_play_video));
        contentPanel.setView(findViewById(R.id.video_play_content));
        group.addPresenter(videoPlayer);
        group.addPresenter(contentPanel);
    }



    private void initData() {
        playTimeReporter = new WatchRecordPresenter(this);
        // The feed may be null; only the cover load is skipped in that case, and both delegates
        // still receive the null value.
        feedModel = (FeedModel) getIntent().getSerializableExtra("feedModel");
        if (feedModel != null) {
            ImageUtils.loadImage(this, feedModel.getCover(), R.color.black, R.color.black, contentBackground);
        }
        CommentModel commentModel = (CommentModel) getIntent().getSerializableExtra("COMMENT_MODEL");
        videoPlayer.bindFeed(feedModel);
        contentPanel.loadFeed(feedModel, commentModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is reported when creation left no reporter or no feed.
        if (playTimeReporter == null || feedModel == null) {
            return;
        }
        // Example: resumed at 10,000 ms and paused at 75,500 ms gives 65,500 / 1000 = 65 seconds;
        // any fraction of a second is dropped.
        int currentCount = (int) ((System.currentTimeMillis() - resumeTimeMillis) / 1000);
        playTimeReporter.endWatchVideo(feedModel.getStreamId(), currentCount);
        resumeTimeMillis = 0;
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same slide pair as start, so closing animates along the same vertical axis.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);


    }

    @Override
    public void onBackPressed() {

        // While the player reports mode 2, back only leaves that mode and the activity stays open.
        if (videoPlayer.getPlayMode() == 2) {//全屏时退出全屏
            videoPlayer.resetNormalMode();
        } else {
            hideKeyboard();
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The content panel gets the first look at every key; when it consumes one, the window
        // never sees it.
        if (contentPanel != null && contentPanel.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches the panel consumes never reach the activity's views, including the swipe-back
        // layout.
        return contentPanel.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
            case 106:
                // Replaces the current feed, reloads its cover and rebinds the player; the content
                // panel is not updated here.
                if (msg.obj instanceof FeedModel) {
                    this.feedModel = (FeedModel) msg.obj;
                    ImageUtils.loadImage(this, feedModel.getCover(), R.color.black, R.color.black, contentBackground);
                    videoPlayer.bindFeed(feedModel);
                }
                break;
            case 102:
                contentPanel.updateShareCount();
                break;
            case 103:
                // Messages 103, 104 and 105 map to comment positions 5, 6 and 3.
                contentPanel.setCommentPosition(5);
                break;
            case 104:
                contentPanel.setCommentPosition(6);
                break;
            case 105:
                contentPanel.setCommentPosition(3);
                break;
            case 107:
                //收到这条信息的时候，更新最新的锁屏状态
                boolean lockScreen = false;
                if (msg.obj instanceof Boolean) {
                    lockScreen = (boolean) msg.obj;
                    videoPlayer.setLocked(lockScreen);
                }
                break;
            case 108:

                boolean mute = false;
                if (msg.obj instanceof Boolean) {
                    mute = (boolean) msg.obj;
                    videoPlayer.setMuted(mute);
                }
                break;
            case 109:
                // Expects portrait: landscape is blocked until the sensor has seen a portrait
                // angle.
                orientationPending = true;
                landscapeRequested = false;
                landscapeAllowed = false;
                break;
            case 110:
                // Mirror of 109: portrait is blocked until the sensor has seen a landscape angle.
                orientationPending = true;
                landscapeRequested = true;
                portraitAllowed = false;
                break;
            case 111:
                if (msg.obj instanceof Boolean) {
                    boolean isNeedDisableSwipeBack = (boolean) msg.obj;
                    if (isNeedDisableSwipeBack) {
                        setSwipeEnabled(false);
                    } else {
                        setSwipeEnabled(true);
                    }
                }
                break;
            default:
                break;
        }

        // Every message, handled or not, is also passed to the superclass.
        return super.handleMessage(msg);
    }


    @Override
    public void onSwipe(float xOffset, float yOffset) {
        super.onSwipe(xOffset, yOffset);

        if (contentPanel != null) {
            // A positive yOffset means the page is being dragged away: playback stops and comments
            // are disabled. Back at zero, the feed plays again and comments come back.
            if (yOffset > 0) {
                videoPlayer.stopPlayback();
                contentPanel.setCommentsEnabled(false);
            } else {
                // Rebinds whatever feed is current, which may have been replaced by a message or a
                // new intent since the swipe began.
                videoPlayer.bindFeed(feedModel);
                contentPanel.setCommentsEnabled(true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null) {
            // The feed is overwritten even when the extra is missing; in that case neither
            // delegate is touched.
            feedModel = (FeedModel) intent.getSerializableExtra("feedModel");
            // A missing flag counts as false, so switchFeed then receives true.
            boolean isPlayNew = intent.getBooleanExtra("fullyNew", false);
            if (feedModel != null) {
                Log.d("VideoPlayTrace", "onNewIntent  " + feedModel.getTitle() + "  " + feedModel.getStreamId());
                if (videoPlayer != null) {
                    videoPlayer.bindFeed(feedModel);
                }
                if (contentPanel != null) {
                    contentPanel.switchFeed(feedModel, !isPlayNew);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources, not from newConfig.
        int ori = getResources().getConfiguration().orientation;     //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏

            applyStatusBar(getStatusBarHeight(), R.color.black);
            getStatusBarHelper().setEnabled(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//结束全屏去除全屏Flag
            setSwipeEnabled(true);
            findViewById(R.id.video_play_content).setVisibility(View.VISIBLE);
        } else {//横屏
            // Landscape hides the content panel and turns on fullscreen so the video fills the
            // screen, and swipe-back is turned off so a drag does not close the page.
            setStatusBarColor(R.color.black);
            getStatusBarHelper().setEnabled(false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏Flag
            setSwipeEnabled(false);
            findViewById(R.id.video_play_content).setVisibility(View.GONE);

        }

    }


    /**
     * 初始化重力感应开启，当把屏幕方向锁定成竖屏或横屏时，重力感应会旋转屏幕
     */
    private void initOrientationListener() {
        // Bands: 0 to 44 and 316 to 359 mean portrait, 226 to 314 normal landscape, and 46 to 134
        // reverse landscape. Readings of exactly 45 or 315, from 135 to 225, and -1 when the
        // device lies flat match no branch and change nothing.
        orientationListener = new OrientationEventListener(VideoPlayActivity.this) {
            @Override
            public void onOrientationChanged(int orientation) {
                Log.d(TAG, "orientation:" + orientation);
                if ((orientation >= 0) && (orientation < 45) || (orientation > 315)) {//设置竖屏
                    if (orientationPending) {//如果处于等待旋转状态
                        // Example after message 110: landscapeRequested is true and
                        // portraitAllowed is false, so a reading of 10 is skipped. A later reading
                        // of 270 sets portraitAllowed and clears the pending flag, and the next
                        // reading of 10 switches to portrait.
                        if (landscapeRequested && !portraitAllowed) {//如果在横屏状态，并且不允许竖屏――跳过
                        } else {//非横屏，或允许竖屏
                            landscapeAllowed = true;
                            orientationPending = false;
                            landscapeRequested = false;
                        }
                    } else {
                        // Outside a pending change, portrait is requested only when landscape was
                        // requested before, so repeated readings in the same band do nothing.
                        if (landscapeRequested){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
                            videoPlayer.setModeNormal();
                            landscapeRequested = false;
                            orientationPending = false;
                        }
                    }
                } else if (orientation > 225 && (orientation < 315)) { //设置横屏
                    if (orientationPending) {//如果处于等待旋转状态
                        // Example after message 109: landscapeRequested and landscapeAllowed are
                        // both false, so 270 is ignored. A portrait reading then restores
                        // landscapeAllowed and clears the pending flag.
                        if (landscapeRequested || landscapeAllowed) {//如处于横屏状态，或允许横屏
                            portraitAllowed = true;
                            orientationPending = false;
                            landscapeRequested = true;
                        }
                    } else {
                        if (!landscapeRequested) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏
                            videoPlayer.setModeFull();
                            landscapeRequested = true;
                            orientationPending = false;
                        }
                    }
                } else if (orientation > 45 && (orientation < 135)) { //设置横屏
                    if (orientationPending) {//如果处于等待旋转状态
                        if (landscapeRequested || landscapeAllowed) {//如处于横屏状态，或允许横屏
                            portraitAllowed = true;
                            orientationPending = false;
                            landscapeRequested = true;
                        }
                    } else {
                        if (!landscapeRequested) {
                            // Here the player switches to full mode before the orientation
                            // request, the reverse of the order used for normal landscape.
                            videoPlayer.setModeFull();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            landscapeRequested = true;
                            orientationPending = false;
                        }
                    }

                }
            }

        };
        // The listener runs from creation until onDestroy and updates the flags shared with
        // handleMessage.
        orientationListener.enable();
    }

    /**
     * Collect results are not shown; the method has no body.
     */
    @Override
    public void showCollectItem(FeedModel feedModel) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sensor callbacks so they no longer reach the player after destruction.
        if(orientationListener!=null)
            orientationListener.disable();
    }

    @Override
    public void showCommentError(String msg, int requestid, String viewTag) {

    }

}
