/*
 * Plays a local video file inside a FrameLayout through the Tencent UGC TXVideoEditer.
 * setPlayParams must be called before startPlay, which checks the inputs, loads the file and plays
 * from the start for timeSecond seconds. Detaching from the window stops and releases the editor,
 * and startPlay creates a new one when needed.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

public class TCVideoPlayView extends RelativeLayout{
    private Context context;
    private FrameLayout videoContainer;
    private TXVideoEditer videoEditor;
    private int timeSecond;
    private String coverPath;
    private String videoPath;
    private String extraParam;
    /**
     * Result of the last setVideoPath call. It stays -1 until startPlay has loaded a file.
     */
    private int lastResult = -1;

    public TCVideoPlayView(Context context) {
        this(context, null);
    }

    public TCVideoPlayView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public TCVideoPlayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_txcloud_play, this);
        videoContainer = (FrameLayout)findViewById(R.id.video_play_view_fl);
        if(videoEditor == null){
            videoEditor = new TXVideoEditer(context);
        }
    }

    public void setPlayParams(String videoPath, String coverPath, String extraParam, int timeSecond) {
        this.coverPath = coverPath;
        this.videoPath = videoPath;
        this.extraParam = extraParam;
        this.timeSecond = timeSecond;
    }

    public void startPlay() {
        // A zero length or an empty path means setPlayParams was not called or received nothing,
        // so a toast is shown and nothing is loaded.
        if (timeSecond == 0 || TextUtils.isEmpty(videoPath)) {
            Toast.makeText(this.context, "播放数据未设置", Toast.LENGTH_LONG).show();
            return;
        }
        // onDetachedFromWindow drops the editor, so a view that is attached and played again needs
        // a new one.
        if (videoEditor == null) {
            videoEditor = new TXVideoEditer(context);
        }
        TXVideoEditConstants.TXPreviewParam tXPreviewParam = new TXVideoEditConstants.TXPreviewParam();
        tXPreviewParam.videoView = videoContainer;
        tXPreviewParam.renderMode = 2;
        this.lastResult = this.videoEditor.setVideoPath(videoPath);
        this.videoEditor.initWithPreview(tXPreviewParam);
        // The result is checked only after initWithPreview. -1001 and -1003 are reported as an
        // unsupported format and -1002 as a resolution that needs transcoding, and in those cases
        // playback does not start.
        if (this.lastResult == -1001 || this.lastResult == -1003) {
            Toast.makeText(this.context, "本机型暂不支持此视频格式", Toast.LENGTH_LONG).show();
            return;
        } else if (this.lastResult == -1002) {
            Toast.makeText(this.context, "视频分辨率太高，需要进行转码，否则可能造成卡顿或音画不同步", Toast.LENGTH_LONG).show();
            return;
        } else {
            // The end time is in milliseconds, so a 12-second clip plays from 0 to 12000.
            this.videoEditor.startPlayFromTime(0L, timeSecond * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoEditor != null) {
            videoEditor.stopPlay();
            videoEditor.release();
            videoEditor = null;
        }
    }
}
