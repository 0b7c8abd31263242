package com.soltarix.mktv.play.view.playerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.play.model.SuperPlayerModel;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The video page's player: a TXVodPlayer drawing into a TXCloudVideoView, with a row of actions
 * (back, like, collect, download, share to WeChat and Moments, report, full screen). Every action
 * goes to the PlayerViewCallback; the host decides what it does.
 * Play modes: 1 in the page, 2 full screen, 3 floating. Play states: 1 playing, 2 paused.
 */
public class SuperPlayerView extends FrameLayout {
    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;
    public static final int PLAYMODE_FLOAT = 3;
    public static final int PLAYSTATE_PLAY = 1;
    public static final int PLAYSTATE_PAUSE = 2;

    public interface PlayerViewCallback {
        void hideViews();

        void showViews();

        void onQuit(int playMode);

        void onClickFullScreen();

        void onClickHalfScreen();

        void onReport();

        void onClickLike();

        void onClickCollect();

        void onClickDownload();

        void onShareWeChat();

        void onShareWeChatCircle();

        void onGestureProgress(boolean isGestureForward);
    }

    private TXCloudVideoView videoView;
    private TXVodPlayer player;
    private PlayerViewCallback callback;
    private SuperPlayerModel model;
    private int playMode = PLAYMODE_WINDOW;
    private int playState = PLAYSTATE_PAUSE;
    private boolean locked;
    private boolean muted;

    private TextView likeButton;
    private TextView collectButton;
    private TextView fullScreenButton;
    private LinearLayout actionBar;

    public SuperPlayerView(Context context) {
        super(context);
        init(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new TXVodPlayer(context);
        player.setPlayerView(videoView);

        actionBar = new LinearLayout(context);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        addButton(context, "返回", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onQuit(playMode);
                }
            }
        });
        likeButton = addButton(context, "赞", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickLike();
                }
            }
        });
        collectButton = addButton(context, "收藏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickCollect();
                }
            }
        });
        addButton(context, "下载", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickDownload();
                }
            }
        });
        addButton(context, "微信", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onShareWeChat();
                }
            }
        });
        addButton(context, "朋友圈", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onShareWeChatCircle();
                }
            }
        });
        addButton(context, "举报", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReport();
                }
            }
        });
        fullScreenButton = addButton(context, "全屏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        addView(actionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActions();
            }
        });
    }

    private TextView addButton(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(12, 8, 12, 8);
        button.setOnClickListener(listener);
        actionBar.addView(button);
        return button;
    }

    private void toggleActions() {
        if (locked) {
            return;
        }
        if (actionBar.getVisibility() == VISIBLE) {
            actionBar.setVisibility(GONE);
            if (callback != null) {
                callback.hideViews();
            }
        } else {
            actionBar.setVisibility(VISIBLE);
            if (callback != null) {
                callback.showViews();
            }
        }
    }

    private void toggleFullScreen() {
        if (playMode == PLAYMODE_FULLSCREEN) {
            setPlayMode(PLAYMODE_WINDOW);
            if (callback != null) {
                callback.onClickHalfScreen();
            }
        } else {
            setPlayMode(PLAYMODE_FULLSCREEN);
            if (callback != null) {
                callback.onClickFullScreen();
            }
        }
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        this.callback = callback;
    }

    /** Shows the model's like and collect state and plays its video from the start. */
    public void setModel(SuperPlayerModel model) {
        this.model = model;
        likeButton.setSelected(model.hasLike);
        likeButton.setText(model.hasLike ? "已赞" : "赞");
        collectButton.setSelected(model.hasCollected);
        collectButton.setText(model.hasCollected ? "已收藏" : "收藏");
        if (player.startPlay(model.videoURL) == 0) {
            playState = PLAYSTATE_PLAY;
        } else {
            playState = PLAYSTATE_PAUSE;
        }
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        fullScreenButton.setText(playMode == PLAYMODE_FULLSCREEN ? "退出全屏" : "全屏");
    }

    public void resume() {
        player.resume();
        playState = PLAYSTATE_PLAY;
    }

    public void pause() {
        player.pause();
        playState = PLAYSTATE_PAUSE;
    }

    /** A locked player hides its actions and ignores taps until unlocked. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        actionBar.setVisibility(locked ? GONE : VISIBLE);
    }

    /** The stand-in player makes no sound; the choice is only kept. */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Stops the video but keeps the player, so setModel can play again. */
    public void stop() {
        player.stopPlay(false);
        playState = PLAYSTATE_PAUSE;
    }

    /** Stops the video and lets go of the player's view. */
    public void release() {
        destroy();
    }

    public void destroy() {
        player.stopPlay(true);
        videoView.onDestroy();
        playState = PLAYSTATE_PAUSE;
    }
}
