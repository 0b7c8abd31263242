/*
 * Shows video on one shared TXCloudVideoView while a second TXVodPlayer buffers the next video,
 * and the two players swap roles between calls. playVideo compares the requested path with the
 * path it preloaded last time. On a match, it detaches and stops the visible player, attaches the
 * preloaded player and resumes it, then loads the next path on the freed player with autoplay off.
 * Otherwise it starts fresh, playing on player1 and preloading on player2. currentPlayer and
 * nextVideoPath must stay in step after every call. release stops both players.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.tools.Logger;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXPreloadVideoPlayView extends RelativeLayout {
    private Context context;
    private TXCloudVideoView cloudView;
    // 两个播放器交替播放和预加载
    private TXVodPlayer player1;
    private TXVodPlayer player2;
    private String videoPath = "";// 当前播放的视频路径
    private String nextVideoPath = "";// 下一个预加载的视频的路径
    /**
     * Holds 1 or 2: the player holding the preloaded video, which the next matching playVideo call
     * brings on screen.
     */
    private int currentPlayer = 1;
    public TXPreloadVideoPlayView(Context context) {
        this(context,null);
    }

    public TXPreloadVideoPlayView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TXPreloadVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.widget_mktxcloud_play, this);
        cloudView = (TXCloudVideoView) findViewById(R.id.video_view);
        player1 = new TXVodPlayer(context);
        player2 = new TXVodPlayer(context);
        // Each player gets its own listener tagged with its number, so logged events show which
        // player fired them.
        player1.setVodListener(new PlayListener(1));
        player2.setVodListener(new PlayListener(2));
    }
    /**
     *  测试开机缓冲
     */
    public void startPreload(){
        // player1 autoplays into the view. player2 loads its URL with autoplay off and no view, so
        // it buffers without being shown. This path leaves currentPlayer and the stored paths
        // unchanged.
        player1.setPlayerView(cloudView);
        player1.setAutoPlay(true);
        player1.startPlay("http://APPID.vod2.myqcloud.com/29b57d4cvodgzpAPPID/24b7d24f9031868223385744197/3xKmOCAfglcA.mp4");
        player2.setAutoPlay(false);
        player2.startPlay("http://APPID.vod2.myqcloud.com/29b57d4cvodgzpAPPID/7813b6059031868223501794930/KuZWSfATR7IA.mp4");
    }

    /**
     *  预加载开启自动播放功能
     * @param videoPath 需要播放的视频路径
     * @param nextVideoPath 需要预加载的下一个视频的视频路径
     */
    public void playVideo(String videoPath,String nextVideoPath){
        Logger.log("qcloudtest","playVideo begin");
        // A null or empty path returns before any player or stored path changes.
        if(TextUtils.isEmpty(videoPath))
            return;

        // nextVideoPath starts as "", so the first call with a real path always takes the
        // fresh-start branch. Example: (A,B) then (B,C): the first call plays A on player1 and
        // loads B on player2, setting currentPlayer to 2. The second call resumes B on player2 and
        // loads C on player1, setting currentPlayer to 1.
        if(videoPath.equals(this.nextVideoPath)){
            Logger.log("qcloudtest","非第一次 videoPath="+videoPath+" nextVideoPath="+nextVideoPath);
            if(currentPlayer == 2){
                Logger.log("qcloudtest","播放第二个，预加载第一个");
                // The outgoing player is detached before it stops, so only one player renders into
                // cloudView at a time.
                player1.setPlayerView(null);
                player1.stopPlay(false);
                player2.setPlayerView(cloudView);
                // resume is used rather than startPlay because this player already loaded the
                // video with autoplay off.
                player2.resume();
                // With no next path, currentPlayer stays the same and nextVideoPath is stored
                // empty, so the following call takes the fresh-start branch.
                if(!TextUtils.isEmpty(nextVideoPath)){
                    currentPlayer = 1;
                    player1.setAutoPlay(false);
                    player1.startPlay(nextVideoPath);
                }
            }else {
                Logger.log("qcloudtest","播放第一个，预加载第二个");
                player2.setPlayerView(null);
                player2.stopPlay(false);
                player1.setPlayerView(cloudView);
                player1.resume();
                if(!TextUtils.isEmpty(nextVideoPath)){
                    currentPlayer = 2;
                    player2.setAutoPlay(false);
                    player2.startPlay(nextVideoPath);
                }
            }
        }else {
            Logger.log("qcloudtest","第一次 videoPath="+videoPath+" nextVideoPath="+nextVideoPath);
            // A fresh start stops whatever player2 held, then plays videoPath directly on player1
            // with autoplay on.
            player2.setPlayerView(null);
            player2.stopPlay(false);
            player1.setPlayerView(cloudView);
            player1.setAutoPlay(true);
            player1.startPlay(videoPath);
            if(!TextUtils.isEmpty(nextVideoPath)){
                currentPlayer = 2;
                player2.setAutoPlay(false);
                player2.startPlay(nextVideoPath);
            }
        }
        // These are stored after the swap, so the next call compares its path against the one just
        // preloaded.
        this.videoPath = videoPath;
        this.nextVideoPath = nextVideoPath;
    }



    public void release(){
        player1.stopPlay(false);
        player2.stopPlay(false);
        // cloudView is nulled after it is destroyed, so a second release skips the view.
        if(cloudView != null){
            cloudView.onDestroy();
            cloudView = null;
        }
    }


    private final class PlayListener implements ITXVodPlayListener {
        /**
         * Identifies which player (1 or 2) sent the events. The constructor always overwrites the
         * default of 2.
         */
        private int playType = 2;

        public PlayListener(int playType){
            this.playType = playType;
        }
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
            switch (event) {
                case TXLiveConstants.PLAY_EVT_PLAY_BEGIN: {
                    Logger.log("qcloudtest","PLAY_EVT_PLAY_BEGIN mType="+playType);
                }
                break;
                case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS: {
                    int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                }
                break;
                case TXLiveConstants.PLAY_EVT_PLAY_END: {
                    Logger.log("qcloudtest", "PlayLisener PLAY_EVT_PLAY_END");
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

        }
    }
}
