/*
 * Puts two Tencent VOD players in a layout that shows video in one TXCloudVideoView, and turns the
 * player events into PlayListener callbacks. Callers set a source, either with setVideoSource or
 * by passing a URL to play, playWithRender or startPlayback. Starting sets up the cache and render
 * mode and plays on livePlayer; backupPlayer is stopped then. pause, resume, setPlayerEnd and
 * isPlayEnd choose a player and its ended flag through playerIndex, while each VodPlayListener
 * updates the flag of the player it was built for. stopAll detaches both listeners, so
 * startPlayback sets the listener again on every start.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.videoupload.UploadManager;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVideoPlayView extends RelativeLayout {

    private Context context;

    private TXCloudVideoView videoView;

    /**
     * Events from livePlayer come through VodPlayListener(1) and set frontEnded; events from
     * backupPlayer come through VodPlayListener(2) and set backEnded.
     */
    private TXVodPlayer livePlayer;
    private TXVodPlayer backupPlayer;

    private PlayEndRunnable endRunnable = null;
    private int delayedId = -1;
    private String videoUrl = "";
    private String lastUrl = "";
    /**
     * Chooses the player for pause, resume, setPlayerEnd and isPlayEnd: 2 means livePlayer and
     * frontEnded, and any other value means backupPlayer and backEnded. This numbering is the
     * reverse of VodPlayListener's, where 1 is livePlayer. Every assignment in this class sets it
     * to 2.
     */
    private int playerIndex = 2;

    // 视频上传管理器
    private UploadManager uploadManager;

    private PlayListener playListener;
    private String signature;
    private boolean keepAlive = false;
    //设置循环播放
    private boolean cycle = true;

    /**
     * Set by the end event and cleared by the begin event of the matching player; resume skips an
     * ended player, and isPlayEnd reports the flag.
     */
    private boolean frontEnded = false;
    private boolean backEnded = false;

    public TXVodPlayer getmLivePlayer() {
        return livePlayer;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public TXVideoPlayView(Context context) {
        this(context, null);
    }

    public TXVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXVideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_mktxcloud_play, this);
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        livePlayer = new TXVodPlayer(context);
        backupPlayer = new TXVodPlayer(context);
        // Both players get hardware decoding, adjust-resolution rendering and a listener tagged
        // with their own number. Only livePlayer is attached to videoView, which happens in
        // startPlayback.
        initPlayer(livePlayer, 1);
        initPlayer(backupPlayer, 2);

    }

    /**
     * Gives both players the same config. A path starting with http, which covers https too, gets
     * a 10-item cache in the app-private txcache directory. Any other path, such as a local file,
     * gets a null config. startPlayback calls this before startPlay.
     */
    private void setCachePath(String path) {
        // startPlayback has already rejected null and empty URLs, so path is not null here.
        if (path.startsWith("http")) {
            TXVodPlayConfig config = new TXVodPlayConfig();
            config.setMaxCacheItems(10);
            config.setCacheFolderPath(App.getContext().getDir("txcache", Context.MODE_PRIVATE).getAbsolutePath());
            livePlayer.setConfig(config);
            backupPlayer.setConfig(config);
        } else {
            livePlayer.setConfig(null);
            backupPlayer.setConfig(null);
        }
    }

    private void initPlayer(TXVodPlayer player, int playerNum) {
        player.enableHardwareDecode(true);
        player.setVodListener(new VodPlayListener(playerNum));
        // 设置视频画面的显示模式
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    }

    /**
     * Returns null when there is no videoView; otherwise it returns the bitmap its rendering view
     * holds now.
     */
    public Bitmap getLastFrame() {
        Bitmap retBitmap = null;
        if (videoView != null) {
            retBitmap = videoView.getVideoView().getBitmap();
        }
        return retBitmap;
    }

    public void setLisener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Only stores the URL; nothing plays until a start method runs, and startPlayback overwrites
     * the value.
     */
    public void setData(String url) {
        videoUrl = url;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Always acts on livePlayer and always resumes afterwards, so seeking a paused video also
     * restarts it. The end event calls this with 0 to loop.
     */
    public void seekTo(int seek) {
        livePlayer.pause();
        livePlayer.seek(seek);
        livePlayer.resume();
    }

    /**
     * A null livePlayer is recreated before the render mode is set. The chosen mode stays on
     * livePlayer for later plays until it is changed again. Exceptions from startPlayback are
     * printed, not thrown.
     */
    public void playWithRender(String videoUrl, boolean cycle, boolean fitXy) {

        if (livePlayer == null) {
            livePlayer = new TXVodPlayer(context);
        }
        if (fitXy) {
            livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);  //设置显示模式
        } else {
            livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);  //设置显示模式
        }
        try {
            startPlayback(videoUrl, cycle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开始播放
     */
    public void startPlayback(String videoUrl, boolean cycle) {

        LogUtils.logError("haover", "playVideo begin");

        // A null or empty URL shows a toast and returns before any field changes, so the previous
        // URL, loop setting and playback stay as they were.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showMessage("视频无法播放请切换到下一个观看");
            return;
        }
        this.videoUrl = videoUrl;
        this.cycle = cycle;
        // Every start plays on livePlayer, so index 2 makes pause, resume and the ended flags
        // follow it.
        playerIndex = 2;
        if (livePlayer == null) {
            livePlayer = new TXVodPlayer(context);
        }

        // Stopping backupPlayer leaves livePlayer as the only player of the new video.
        if (backupPlayer != null) {
            backupPlayer.stopPlay(false);
        }

        setCachePath(videoUrl);
        // stopAll sets both listeners to null, so the listener is set again on each start. Without
        // this, a player started after stopAll would report no progress, end or first frame.
        livePlayer.setVodListener(new VodPlayListener(1));
        livePlayer.setPlayerView(videoView);  //设置显示视频的view
        livePlayer.setAutoPlay(true);  //设置自动播放
        livePlayer.startPlay(videoUrl);  //开始播放
        LogUtils.logError("haover", "playVideo end");

    }

    /**
     * A null player is created first so the call cannot fail, even though a new player has nothing
     * to pause.
     */
    public void pause() {
        if (playerIndex == 2) {
            if (livePlayer == null) {
                livePlayer = new TXVodPlayer(context);
            }
            livePlayer.pause();
        } else {
            if (backupPlayer == null) {
                backupPlayer = new TXVodPlayer(context);
            }
            backupPlayer.pause();
        }
    }

    /**
     * An ended player is not resumed, so a video that finished without looping stays at its end.
     * setPlayerEnd can change that flag from outside.
     */
    public void resume() {
        if (playerIndex == 2) {
            if (!frontEnded) {
                if (livePlayer == null) {
                    livePlayer = new TXVodPlayer(context);
                }
                livePlayer.resume();
            }
        } else {
            if (!backEnded) {
                if (backupPlayer == null) {
                    backupPlayer = new TXVodPlayer(context);
                }
                backupPlayer.resume();
            }
        }
    }

    /**
     * Listeners are cleared before stopping, so stopping sends no callbacks to playListener. clear
     * is passed to both players' stopPlay. After that, playerIndex, both URLs and any pending end
     * runnable are reset, but the ended flags are left as they were.
     */
    public void stopAll(boolean clear) {
        if (livePlayer != null) {
            livePlayer.setVodListener(null);
            livePlayer.stopPlay(clear);
        }
        if (backupPlayer != null) {
            backupPlayer.setVodListener(null);
            backupPlayer.stopPlay(clear);
        }
        playerIndex = 2;
        videoUrl = "";
        lastUrl = "";
        releaseDelayed();
    }

    /**
     * 播放事件回调
     */
    private final class VodPlayListener implements ITXVodPlayListener {
        /**
         * Shadows the outer playerIndex with its own numbering: 1 is livePlayer and 2 is
         * backupPlayer.
         */
        private int playerIndex = 0;

        public VodPlayListener(int i) {
            playerIndex = i;
        }

        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {

            switch (event) {
                // Reads position and length from the event bundle on every progress event, logs
                // them and passes them on.
                case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                    int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                    LogUtils.logInfo("haover", "PlayLisener PLAY_EVT_PLAY_PROGRESS" + " progress=" + progress + " duration=" + duration);
                    if (null != playListener) {
                        playListener.onProgress(progress, duration);
                    }
                    break;
                // Clears the ended flag of this listener's player, so resume works again after a
                // restart.
                case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                    LogUtils.logError("haover", "PLAY_EVT_PLAY_BEGIN");
                    if (playerIndex == 1) {
                        frontEnded = false;
                    } else {
                        backEnded = false;
                    }
                    break;
                // A network disconnect is reported as onError with no code, and playback state is
                // left unchanged.
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT: {
                    if (null != playListener) {
                        playListener.onError();
                    }
                }
                break;
                // Marks this player as ended and reports onComplete. Then, when cycle is on,
                // seekTo(0) restarts livePlayer from the start, whichever player ended. A looping
                // video therefore calls onComplete once per pass.
                case TXLiveConstants.PLAY_EVT_PLAY_END: {
                    LogUtils.logError("haover", "PlayLisener PLAY_EVT_PLAY_END");
                    if (playerIndex == 1) {
                        frontEnded = true;
                    } else {
                        backEnded = true;
                    }
                    if (null != playListener) {
                        playListener.onComplete();
                    }

                    if (cycle) {
                        seekTo(0);
                    }
                    break;
                }
                // The first key frame received is what callers see as the first frame.
                case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME: {
                    if (null != playListener) {
                        playListener.onFirstFrame();
                    }
                    break;
                }
            }
        }

        /**
         * Network status updates are ignored.
         */
        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {

        }
    }

    /**
     * 释放回调对象
     */
    private void releaseDelayed() {
        // Removes a pending end runnable from App's handler and drops the reference, so calling
        // this again does nothing.
        if (endRunnable != null) {
            App.removiewHandler(endRunnable);
            endRunnable = null;
        }
    }

    /**
     * 在主线程取消上传并通知监听器
     */
    private final class PlayEndRunnable implements Runnable {
        private PlayListener listener;
        TXVideoPlayView view;

        @Override
        public void run() {
            // Whatever thread runs this, the upload cancel and onDelayedPlay(1) run in a runnable
            // posted through App.postMainThread.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels the view's upload before telling the listener, and skips either step
                    // whose target is null.
                    if (view.uploadManager != null) {
                        view.uploadManager.cancel();
                    }
                    if (listener != null) {
                        listener.onDelayedPlay(1);
                    }
                }
            });
        }
    }

    /**
     * Sets the flag of the player chosen by playerIndex, the same flag resume and isPlayEnd read;
     * passing false lets resume restart a video that has ended.
     */
    public void setPlayerEnd(boolean playerEnd) {
        if (playerIndex == 2) {
            this.frontEnded = playerEnd;
        } else {
            this.backEnded = playerEnd;
        }
    }

    /**
     * The player events under the names the drama screens use: the first frame is onPlayBegin, a
     * failure onPlayError(-1), the end onPlayEnd. There is no loading event.
     */
    public interface OnPlayListener {
        void onPlayBegin();

        void onPlayProgress(int progress, int duration);

        void onPlayLoading();

        void onPlayEnd();

        void onPlayError(int code);
    }

    /**
     * OnPlayListener under its other name.
     */
    public interface PlayViewListener extends OnPlayListener {
    }

    /**
     * Adapts an OnPlayListener to the PlayListener slot and replaces any listener set before; null
     * clears it. onDelayedPlay is dropped.
     */
    public void setLisener(final OnPlayListener listener) {
        setLisener(listener == null ? null : new PlayListener() {
            @Override
            public void onProgress(int progess, int duration) {
                listener.onPlayProgress(progess, duration);
            }

            @Override
            public void onDelayedPlay(int maxPlayNum) {
            }

            @Override
            public void onFirstFrame() {
                listener.onPlayBegin();
            }

            @Override
            public void onError() {
                listener.onPlayError(-1);
            }

            @Override
            public void onComplete() {
                listener.onPlayEnd();
            }
        });
    }

    /**
     * The fitXy value from setVideoSource, used by start(); it is false until set.
     */
    private boolean sourceFitXy;

    /**
     * Sets what start plays: the video, its cover (unused: the first frame shows at once), the
     * play signature when there is one, its length in seconds, whether it loops and whether it
     * fills the view.
     */
    public void setVideoSource(String url, String cover, String signature, int duration, boolean cycle, boolean fitXy) {
        // A null URL becomes empty, so start() reaches startPlayback's toast instead of failing on
        // null. An empty signature keeps the one set before.
        this.videoUrl = url == null ? "" : url;
        this.cycle = cycle;
        this.sourceFitXy = fitXy;
        if (!TextUtils.isEmpty(signature)) {
            setSignature(signature);
        }
    }

    /**
     * Plays the stored source. Without setVideoSource, it uses the URL from setData or from the
     * last start; after stopAll that URL is empty, so only the toast shows.
     */
    public void start() {
        playWithRender(videoUrl, cycle, sourceFitXy);
    }

    /**
     * startPlay, play, pausePlay, resumePlay, releasePlayer and release are other names for start,
     * playWithRender, pause, resume and stopAll(true).
     */
    public void startPlay() {
        start();
    }

    public void play(String videoUrl, boolean cycle, boolean fitXy) {
        playWithRender(videoUrl, cycle, fitXy);
    }

    public void pausePlay() {
        pause();
    }

    public void resumePlay() {
        resume();
    }

    /**
     * True when the player chosen by playerIndex has ended and no begin event has come since.
     */
    public boolean isPlayEnd() {
        return playerIndex == 2 ? frontEnded : backEnded;
    }

    public void releasePlayer() {
        stopAll(true);
    }

    public void release() {
        stopAll(true);
    }

    /**
     * The raw callbacks: onProgress on every progress event, onFirstFrame on the first key frame,
     * onError on a network disconnect, onComplete at each end including every loop pass, and
     * onDelayedPlay(1) from the end runnable.
     */
    public interface PlayListener {
        /**
         * 播放进度
         */
        void onProgress(int progess, int duration);

        void onDelayedPlay(int maxPlayNum);

        /**
         * 第一帧渲染回调
         */
        void onFirstFrame();

        void onError();

        void onComplete();
    }
}
