/*
 * Plays one video with a chat overlay and an IM connection. onCreate checks the network and the
 * login, and takes the video id from a VIEW intent's query or from a "videoId" extra. It then
 * builds the views, asks the server for the video data and the viewer identity, opens Realm and
 * initialises IM; every request hands a callback object this activity. setupVideoPlayer needs
 * video and videoPath set before it runs, and its status check decides whether a media controller
 * is bound. Static fields expose this screen's current video id, lifecycle and orientation to
 * other classes. onDestroy tears down the chat, the play reporting, the Realm query and the stored
 * replay messages.
 */
package com.soltarix.mktv.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.model.LoginUser;
import com.soltarix.mktv.chat.ChatViewOld;
import com.soltarix.mktv.home.view.widget.VideoView;
import com.soltarix.mktv.live.helper.LiveHelper;
import com.soltarix.mktv.live.im.ImHelper;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.play.model.ReplayMessage;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.play.view.MediaControllerOld;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmResults;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@Deprecated
public class PlayActivityOld extends BaseFragmentActivity implements View.OnTouchListener {
    /**
     * Set in initPlayer to the id being played. It is static, so it outlives this activity and
     * still holds the last id after the screen closes.
     */
    public static String currentVideoId;
    private String logTag = "UCanVideoPlayActivity";
    /**
     * Starts true and turns false only at the end of a successful onCreate. onDestroy sets it
     * back, so early exits from onCreate leave it true.
     */
    public static boolean isDestroyed = true;
    public static boolean isLandScape = false;
    /**
     * Set in onPause and cleared only in onDestroy.
     */
    public static boolean isPaused = false;

    String videoId;
    String sessionId;
    String videoPath;
    String pendingTitle;

    /**
     * Captured in onPause only while the video is playing; onResume seeks to it when it is above
     * zero.
     */
    private int savedPosition;

    private LoginUser loginUser;
    Context appContext;
    private RelativeLayout rootLayout;
    private LayoutInflater inflater;
    Video video;
    VideoView videoView;
    private MediaControllerOld mediaController;
    ChatViewOld chatView;

    private RealmAsyncTask queryTask;
    Realm realm;
    LiveHelper liveHelper;
    String userId;
    private int pendingStatus = 0;

    int bufferPercent = 0;
    int seekCount = 0;
    int playMode;
    int lastErrorCode = 0;

    Handler handler = new PlayActivityOldHandler(this);

    protected BroadcastReceiver broadcastReceiver = new PlayBroadcastReceiver(this);

    TIMCallBack conversationCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSuccess() {
        }
    };

    public static TIMConversation currentConversation;

    public static TIMConversation getConversation(TIMConversationType type,
                                                  String groupId) {
        // Looks up the IM conversation for the given type and group id, keeps it in the static
        // currentConversation field and also returns it.
        currentConversation = TIMManager.getInstance().getConversation(type, groupId);
        return currentConversation;
    }

    public Video getVideo() {
        return video;
    }

    TIMCallBack sendCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
            //发送消息失败，错误码参考tim概述
            LogUtils.debug("xixi", "sendCallback fail" + "code==" + i + "des==" + s);
        }

        @Override
        public void onSuccess() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run even on this exit path, since Android requires every onCreate
        // override to call it.
        if (!AppUtils.isNetworkAvailable(this)) {
            super.onCreate(savedInstanceState);
            ToastUtil.show(this, "网络不给力啊");
            this.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        LogUtils.debug("cccccc", "onCreate");
        setContentView(R.layout.activity_video_play);
        appContext = this;
        inflater = LayoutInflater.from(appContext);
        loginUser = LoginManager.getLoginUser(appContext);
        if (loginUser == null) {
            // 未登录，转到启动页面
            startActivity(SplashActivity.newIntent(this));
            finish();
            return;
        }
        /** 为URI跳转做处理 **/
        final Intent intent = getIntent();
        // Only a VIEW intent is checked for an id here; for such an intent, a missing or empty
        // query value closes the screen before any view is built.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                // If the intent also carries a "videoId" extra, initPlayer replaces this value
                // with that extra.
                videoId = data.getQueryParameter("videoId");
            }
            if (TextUtils.isEmpty(videoId)) {//是否存在
                ToastUtil.show(appContext, "视频不存在");
                this.finish();
                return;
            } else {
                LogUtils.debug("aaaaaa", "activityId: " + videoId);
            }
        }

        // Allows all sensor orientations; requestLandscape and requestAutoRotate switch between a
        // landscape lock and this setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        initViews();
        liveHelper = new LiveHelper(appContext);
        // Opened here and closed in clearReplayMessages, which onDestroy calls.
        realm = Realm.getDefaultInstance();
        ImHelper.init(this);
        identifyUser();
        isDestroyed = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug("VideoView", "onConfigurationChanged");
        // Both orientations clear the chat views and record the new orientation in the static
        // isLandScape; any other value leaves the flag unchanged. The video layout is reset in
        // every case.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:// 横屏
                isLandScape = true;
                chatView.clearViews();
                LogUtils.info("cccccc", "isLandScape " + isLandScape);
                break;
            case Configuration.ORIENTATION_PORTRAIT:// 竖屏
                isLandScape = false;
                chatView.clearViews();
                LogUtils.info("cccccc", "isLandScape " + isLandScape);
                break;
            default:
                break;
        }

        videoView.setVideoLayout(1);
    }

    private void initViews() {
        getTopBar().setVisibility(View.GONE);
        chatView = (ChatViewOld) findViewById(R.id.chatView);
        chatView.setQueryMessageListener(queryListener);
        rootLayout = (RelativeLayout) findViewById(R.id.ucan_videoplay_activity);
        videoView = (VideoView) findViewById(R.id.video_view);
        mediaController = new MediaControllerOld(this);
        initPlayer();
    }

    private ChatViewOld.MessageQueryListener queryListener = new PlayMessageQueryListener(this);


    private void initPlayer() {
        // Native player libraries are loaded before any player use, and the profiling begun here
        // is ended in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("videoId")) {
            videoId = (String) extras.get("videoId");
        }

        if (videoId == null) {
        }
        if (video != null) {
            LogUtils.debug(logTag, "mVideo !=null");
        } else {
            LogUtils.debug(logTag, "mVideo ==null");
        }
        currentVideoId = videoId;
        // Chat is keyed by the same id that is loaded below, so chat and video always refer to one
        // id.
        chatView.setConversationId(videoId);
        loadVideo(videoId);
    }

    private void loadVideo(String videoId) {
        ApiClient.getInstance().getVideo(videoId, new PlayVideoLoadCallback(this), true);
    }

    private void identifyUser() {
        userId = loginUser.getObjectId();
        LogUtils.debug("bbbbbb", "identify: " + userId);
        ApiClient.getInstance().identify(new PlayIdentifyCallback(this), true);
    }

    // 获取当前直播状态
    final void fetchPlayStatus(String objectId) {
        ApiClient.getInstance().getLiveState(objectId, new PlayLiveStateCallback(this), true);
    }

    private void reportPlayEnd(String objectId) {
        ApiClient.getInstance().leaveLive(objectId, new PlayLeaveCallback(this), true);
    }

    private void clearReplayMessages() {
        // onCreate can return before realm is opened, and onDestroy still runs then, so realm may
        // be null here.
        if (realm == null) {
            return;
        }
        RealmResults<ReplayMessage> allRlts = realm.where(ReplayMessage.class).findAll();
        // Realm only allows deletes inside a write transaction, so every stored ReplayMessage row
        // is removed between begin and commit.
        realm.beginTransaction();
        allRlts.deleteAllFromRealm();
        realm.commitTransaction();
        LogUtils.debug("bbbbbb", " deleteAllFromRealm");
        liveHelper.release();
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        isPaused = false;
        // video and chatView stay null if onCreate returned early or the video never loaded; then
        // no leave message or end report is sent.
        if (video != null && chatView != null) {
            // Any status other than 4 removes this viewer from the chat, stops its heartbeat and
            // sends a leave message. Status 2 also reports leaving the live session to the server.
            if (video.getStatus() != 4) {
                chatView.removeSelfViewer();
                chatView.cancelHeartbeat();
                chatView.sendLeaveMessage();
            }
            if (video.getStatus() == 2) {
                reportPlayEnd(video.getObjectId());
            }
        }
        // Runs before clearReplayMessages closes realm, so the async query is cancelled while its
        // realm is still open.
        cancelQuery();
        clearReplayMessages();

        super.onDestroy();
        try {
            // Any exception from ending native profiling is ignored, so it cannot break teardown.
            IjkMediaPlayer.native_profileEnd();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onStart() {
        LogUtils.info("cccccc", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtils.info("cccccc", "onResume" + savedPosition);
        super.onResume();
        // An activity finished inside onCreate never reaches onResume, so chatView and videoView
        // are set by the time this runs.
        chatView.setVisibility(View.VISIBLE);
        if (savedPosition > 0) {
            LogUtils.debug("cccccc", "onResume seekTo");
            // Seeks to the position saved in onPause before resuming; at 0 no seek is made.
            videoView.seekTo(savedPosition);
        }

        videoView.resume();
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    @Override
    protected void onPause() {
        isPaused = true;
        if (videoView != null && videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
        }
        // For status 4, the media controller is paused and shown when the screen goes to the
        // background.
        if (video != null && video.getStatus() == 4) {
            mediaController.pauseAndShow();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void cancelQuery() {
        if (queryTask != null && !queryTask.isCancelled()) {
            queryTask.cancel();
        }
    }

    public void setupVideoPlayer() {
        if (chatView != null) {
            // Chat is reset on every setup, including a restart requested through the result from
            // PlayFinishActivity.
            chatView.resetChat();
        }

        // Only status 4 binds the media controller to the video view and chat; other statuses play
        // without it.
        if (video.getStatus() == 4) {
            videoView.setMediaControllerOld(mediaController);
            videoView.bindChatView(chatView, 4);
            chatView.setMediaControl(mediaController);
        }

        // videoPath must already be set, and each listener below is built with this activity.
        videoView.setVideoPath(videoPath);
        videoView.setOnInfoListener(new PlayInfoListener(this));
        videoView.setOnErrorListener(new PlayErrorListener(this));
        videoView.setOnPreparedListener(new PlayPreparedListener(this));
        videoView.setOnBufferingUpdateListener(new PlayBufferingUpdateListener(this));
        videoView.setOnSeekCompleteListener(new PlaySeekCompleteListener(this));
        videoView.setOnCompletionListener(new PlayCompletionListener(this));
        videoView.requestFocus();
        videoView.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with RESULT_OK: a type extra of 1, which PlayFinishActivity sends when
        // its back key is pressed, closes this screen. A type of 2 sets up the player again, and
        // any other type does nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data.getExtras().getInt("type") == 1)
                finish();
            else if (data.getExtras().getInt("type") == 2)
                setupVideoPlayer();
        }
    }

    public void requestLandscape() {
        // Landscape is locked only when the current configuration has a known orientation.
        if (appContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
            PlayActivityOld.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void requestAutoRotate() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on a view using this listener is consumed; when the comment layout is
        // showing, the soft input is also hidden.
        if (chatView != null && !chatView.getHideCommLayout()) {
            chatView.hideSoftInput();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // While the comment layout is showing, back closes the soft input instead of leaving the
        // screen.
        if (chatView != null && !chatView.getHideCommLayout()) {
            chatView.hideSoftInput();
        } else {
            super.onBackPressed();
        }
    }
}
