/*
 * Wraps a PLVideoTextureView and a full-screen button inside an inflated layout. The constructor
 * reads the playback flag from XML attributes and inflates the layout; onFinishInflate then finds
 * the video view and button, sets the player options and aspect ratio, and hooks the button to the
 * listener. setVideoPath hands non-empty paths to the video view once it has been found.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.PlayerHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.LogUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VideoPlayerView extends RelativeLayout{

    private PLVideoTextureView mVideoView;

    // 直播、点播标识信息
    private boolean isPlayBack = false;

    private Context mContext;

    private boolean mEnabled = true;

    private PlayerHelper mPlayerHelper;

    private OnOpenFullScreenListener mListener;

    private ImageView mFullScreenButton;

    public interface OnOpenFullScreenListener {
        void onOpenFullScreen();
    }

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Player cache directory under external storage, computed once when the class loads.
     */
    public static final String cacheDir = externalStorageDir + "/PLDroidPlayer";

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Reads the first attribute of the PlayBackType styleable, false when absent; the array is
        // recycled right after.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayBackType);
        isPlayBack = array.getBoolean(0, false);
        array.recycle();
        LogUtils.logInfo("PlayBackActivity", "mIsPlayBack=" + isPlayBack);

        initLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    public void setOnOpenFullScreen(
            OnOpenFullScreenListener onOpenFullScreen) {
        mListener = onOpenFullScreen;
    }

    /**
     * 设置自定义参数
     * @param mediaCodec
     */
    private void setOptions(int mediaCodec) {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", mediaCodec);
        options.setString("cache-dir", cacheDir);
        mVideoView.setAVOptions(options);
    }

    private void initViews() {
        mFullScreenButton = (ImageView) ViewUtils.findView(this, R.id.open_full_screen);
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnOpenFullScreen provides a listener.
                if (mListener != null) {
                    mListener.onOpenFullScreen();
                }
            }
        });
        mVideoView = (PLVideoTextureView) findViewById(R.id.ijk_videoview);
        setOptions(2);
        mVideoView.setDisplayAspectRatio(2);
    }

    public void setVideoPath(String path) {
        // Empty or null paths are ignored, as are calls before the video view has been found.
        if (TextUtils.isEmpty(path) || mVideoView == null) return;

        mVideoView.setVideoPath(path);
    }

    public PLVideoTextureView getPLVideoTextureView() {
        return mVideoView;
    }

    private void initLayout() {
        // Inflates into this view; the children it adds are looked up later in onFinishInflate.
        LayoutInflater.from(getContext()).inflate(R.layout.video_player_view, this);
        mPlayerHelper = new PlayerHelper();
    }
}
