/*
 * Wraps the TXUGCRecord recorder and its TXCloudVideoView camera preview, and keeps the beauty,
 * whitening and camera settings and the recording state between calls. The expected order is
 * initRecorder, then a RecordParams applied through applyTo, then startPreview, then startRecord.
 * Most setters call the recorder without a null check, so they need initRecorder first.
 * startRecord registers this view as the recorder's listener, and onRecordComplete passes the
 * outcome to the host's RecordListener unless the recording was cancelled. Audio focus is
 * requested when recording starts and given up on pause, stop and release.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TCVideoRecordView extends RelativeLayout implements TXRecordCommon.ITXVideoRecordListener{

    /**
     * Upper limit in seconds, matching the default maxDuration of 29000 ms in RecordParams.
     */
    public static int maxRecordSeconds = 29;
    private Context context;
    /**
     * Must be set through setRecordConfig or RecordParams.applyTo before startPreview, which reads
     * its durations, aspect ratio and camera side.
     */
    private RecordParams recordConfig;                               // 录像配置
    private TXCloudVideoView previewView;                            // 预览界面
    private TXUGCRecord recorder;                                    // 录制
    private AudioManager audioManager;                               // 音频管理
    private AudioManager.OnAudioFocusChangeListener focusListener;   // 焦点监听
    private RecordListener listener;                                 // 回调
    private TXRecordCommon.TXRecordResult recordResult;              // 录制结果
    private String outputVideoPath;                                  // 输出文件路径,录制产出
    private String outputCoverPath;                                  // 输出文件路径,截图产出
    /**
     * beautyDepth and whiteLevel are both kept because the recorder takes them together in one
     * setBeautyDepth call, so changing either one resends the other.
     */
    private int beautyDepth = 6;                                     // 美颜深度
    private int whiteLevel = 2;                                      // 美白深度
    /**
     * Set only when startRecord succeeds, and cleared by stopRecord or onRecordComplete.
     * stopRecord calls the recorder only while it is set.
     */
    private boolean recording = false;                               // 录制中标志
    private boolean paused = false;                                  // 暂停标志
    /**
     * Tracks the side last requested through switchCamera or setCamera. It starts as true,
     * whatever recordConfig.front says.
     */
    private boolean cameraFront = true;                              // 是否是前置摄像头
    /**
     * Set by cancelRecord. onRecordComplete then skips the listener, and deleteParts is allowed to
     * remove the parts.
     */
    private boolean cancelled = false;                               // 取消标志

    public TCVideoRecordView(Context context) {
        this(context, null);
    }

    public TCVideoRecordView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TCVideoRecordView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_txcloud_record, this);
        previewView = (TXCloudVideoView)findViewById(R.id.video_view);
        previewView.enableHardwareDecode(true);
    }

    public void setITCVideoRecordViewListener(RecordListener listener) {
        this.listener = listener;
    }

    public TCVideoRecordView setRecordConfig(RecordParams paramRecordConfig) {
        this.recordConfig = paramRecordConfig;
        return this;
    }
    // 应用美颜和美白
    private void applyBeauty() {
        // startPreview calls this, so the cached levels are sent again for each new camera
        // preview.
        recorder.setBeautyDepth(0, beautyDepth, whiteLevel, 2);
    }

    /**
     * 是否静音录制
     *
     * @param enable true：麦克风静音
     */
    public void setMute(boolean enable) {
        recorder.setMute(enable);
    }

    /**
     * 获取预览画面
     */
    public Bitmap getBitmap() {
        return previewView.getVideoView().getBitmap();
    }
    /**
     * 设置美颜级别
     */
    public void setBeautyDepth(int depth) {
        beautyDepth = depth;
        recorder.setBeautyDepth(0, beautyDepth, whiteLevel, 2);
    }

    /**
     * 设置美白级别
     */
    public void setWhiteLevel(int level) {
        whiteLevel = level;
        recorder.setBeautyDepth(0, beautyDepth, whiteLevel, 2);
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // The tracked side flips before the recorder is asked, so two calls return to the first
        // camera.
        cameraFront = !cameraFront;
        recorder.switchCamera(cameraFront);
    }

    public void setCamera(boolean front) {
        cameraFront = front;
        recorder.switchCamera(cameraFront);
    }
    /**
     * 切换闪光灯
     */
    public void toggleTorch(boolean open) {
        recorder.toggleTorch(open);
    }

    private Bitmap decodeFilterBitmap(Resources resources, int resourceId) {
        // Opening the raw resource only fills the TypedValue with the density of the folder the
        // drawable came from, and the stream is closed at once.
        TypedValue localTypedValue = new TypedValue();
        try {
            resources.openRawResource(resourceId, localTypedValue).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A target density equal to the source density makes decodeResource skip density scaling,
        // so the filter image keeps its pixel size.
        bitmapOptions.inTargetDensity = localTypedValue.density;
        return BitmapFactory.decodeResource(resources, resourceId, bitmapOptions);
    }
    /**
     * 设置滤镜
     */
    public void setFilter(String filterFlag) {
        Bitmap localBitmap = null;
        // Each of the eight known keys maps to its filter drawable. Any other key leaves the
        // bitmap null, and null is passed to the recorder.
        switch (filterFlag) {
            case "landiao":
                localBitmap = decodeFilterBitmap(getResources(), R.drawable.filter_landiao);
                break;
            case "qingliang":
                localBitmap = decodeFilterBitmap(getResources(), R.drawable.filter_qingliang);
                break;
            case "qingxin":
                localBitmap = decodeFilterBitmap(getResources(), R.drawable.filter_qingxin);
                break;
            case "langman":
                localBitmap = decodeFilterBitmap(getResources(), R.drawable.filter_langman);
                break;
            case "rixi":
                localBitmap = decodeFilterBitmap(getResources(), R.drawable.filter_rixi);
                break;
            case "fennen":
                localBitmap = decodeFilterBitmap(getResources(), R.drawable.filter_fennen);
                break;
            case "weimei":
                localBitmap = decodeFilterBitmap(getResources(), R.drawable.filter_weimei);
                break;
            case "huaijiu":
                localBitmap = decodeFilterBitmap(getResources(), R.drawable.filter_huaijiu);
                break;
        }

        recorder.setFilter(localBitmap);
        // The ratio is set to 0.6 again on every filter change.
        recorder.setSpecialRatio(0.6F);
    }

    public void initRecorder() {
        // Must run before startPreview and the setters, which use recorder without a null check.
        this.recorder = TXUGCRecord.getInstance(this.context.getApplicationContext());
    }
    public void startPreview(boolean reinit) {
        TXRecordCommon.TXUGCCustomConfig txUGCCustomConfig = new TXRecordCommon.TXUGCCustomConfig();
        // The duration limits and camera side come from recordConfig, while resolution, bitrate,
        // GOP and frame rate are fixed here.
        txUGCCustomConfig.videoResolution = 1;
        txUGCCustomConfig.minDuration = this.recordConfig.minDuration;
        txUGCCustomConfig.maxDuration = this.recordConfig.maxDuration;
        txUGCCustomConfig.videoBitrate = 1500;
        txUGCCustomConfig.videoGop = 5;
        txUGCCustomConfig.videoFps = 15;
        txUGCCustomConfig.isFront = this.recordConfig.front;
        this.recorder.startCameraCustomPreview(txUGCCustomConfig, this.previewView);
        this.recorder.setAspectRatio(this.recordConfig.aspectRatio);
        applyBeauty();
    }

    /**
     * 开始录制
     */
    public boolean startRecord() {
        if (recorder == null) {
            // After release the recorder field is null, and this gets the recorder again using the
            // given context instead of the application context that initRecorder uses.
            recorder = TXUGCRecord.getInstance(context);
        }
        // Registers this view for progress and completion callbacks before recording starts.
        recorder.setVideoRecordListener(this);
        this.outputVideoPath = getCustomVideoOutputPath();
        // The cover takes the video's name with .jpg, so MKTV_<time>.mp4 gives MKTV_<time>.jpg in
        // the same folder.
        this.outputCoverPath = this.outputVideoPath.replace(".mp4", ".jpg");

        int startResult = this.recorder.startRecord(this.outputVideoPath, this.outputCoverPath);

        // The flags are reset before the result is checked, so a failed start leaves recording
        // false and also clears an earlier cancel.
        this.recording = false;
        this.cancelled = false;

        boolean startSuccess = false;
        if (startResult != 0) {
            ToastUtils.showToast("录制失败，错误码：" + startResult);
            Logger.log("devuser", "startRecord result=" + startResult);
            // The listener is removed before stopping, so this stop does not report back through
            // onRecordComplete.
            recorder.setVideoRecordListener(null);
            recorder.stopRecord();
        } else {
            recording = true;
            this.paused = false;
            // 请求音频焦点
            requestAudioFocus();
            startSuccess = true;
        }
        return startSuccess;
    }
    /**
     * 暂停录制
     */
    public void pauseRecord() {
        // paused is set even when recorder is null, and audio focus is given up while paused.
        this.paused = true;
        if (recorder != null) {
            recorder.pauseRecord();
        }
        abandonAudioFocus();
    }
    /**
     * 结束录制
     */
    public void stopRecord() {
        Logger.log("devuser", "stopRecord mRecording=" + recording);
        // The recorder is stopped only while a recording is running, but the flag and audio focus
        // are cleared in every case, so calling this twice stops the recorder once.
        if (recorder != null && recording) {
            recorder.stopRecord();
        }
        this.recording = false;
        abandonAudioFocus();
    }
    /**
     * 取消录制
     */
    public void cancelRecord() {
        Logger.log("devuser", "cancelRecord mRecording=" + recording);
        stopRecord();
        this.cancelled = true;
    }
    /**
     * 取消录制后删除当前视频的所有分段
     */
    public void deleteParts() {
        // Removes parts only after a cancel. After a normal completion, onRecordComplete has
        // already deleted them.
        if (this.cancelled && recorder != null) {
            recorder.getPartsManager().deleteAllParts();
        }
    }

    public void onActivityStop(){
        if (this.recorder != null) {
            // The preview stops first, then a running, unpaused recording is paused, then
            // background music stops. A paused or stopped recording is left as it is.
            this.recorder.stopCameraPreview();
        }
        if (this.recording && !this.paused) {
            pauseRecord();
        }
        if (this.recorder != null) {
            this.recorder.stopBGM();
        }
    }
    /**
     * 释放录制相关
     */
    public void release() {
        if (this.recorder != null) {
            this.recorder.stopBGM();
            this.recorder.stopCameraPreview();
            this.recorder.setVideoRecordListener(null);
            // With the reference dropped, later setters need initRecorder again, while startRecord
            // gets a new recorder itself.
            this.recorder = null;
        }
        // 释放音频焦点
        abandonAudioFocus();
    }

    private String getCustomVideoOutputPath() {
        long currentTime = System.currentTimeMillis();
        // Timestamps down to the millisecond give each recording its own file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String strCurrentTime = dateFormat.format(new Date(currentTime));
        String mCurrentRecordVideoPath = Environment.getExternalStorageDirectory() + File.separator + "mktv" + File.separator + "TXUGC";
        File mCurrentRecordVideoPathDir = new File(mCurrentRecordVideoPath);
        if (!mCurrentRecordVideoPathDir.exists()) {
            // mkdir creates only the TXUGC folder, so the mktv folder above it must already exist
            // for this to succeed.
            mCurrentRecordVideoPathDir.mkdir();
        }
        return mCurrentRecordVideoPath + File.separator + "MKTV_" + strCurrentTime + ".mp4";
    }
    // 获取音频焦点
    private void requestAudioFocus() {
        // The AudioManager and the focus listener are created once and reused, so
        // abandonAudioFocus removes the same listener that was registered.
        if (audioManager == null) {
            // 获得系统音频管理
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null) {
            // 请求音频焦点回调，失去焦点时重新请求
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        TXCLog.i("devuser", "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                        // Any change other than a full gain, including a permanent or a short
                        // loss, makes the listener request focus again.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            Logger.log("devuser", "requestAudioFocus AUDIOFOCUS_LOSS");
                            requestAudioFocus();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            requestAudioFocus();
                        } else if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                            Logger.log("devuser", "requestAudioFocus else");
                            requestAudioFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        try {
            // Exceptions from the system service are caught and printed, so a failed request does
            // not make startRecord fail.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 失去音频焦点
    private void abandonAudioFocus() {
        try {
            // Does nothing if focus was never requested, because both fields are created only in
            // requestAudioFocus.
            if (audioManager != null && focusListener != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRecordEvent(int i, Bundle bundle) {
        Logger.log("devuser", "onRecordEvent i="+i);
    }
    @Override
    public void onRecordProgress(long milliSecond) {
        // Total seconds so far are the earlier parts' duration plus the current part's progress,
        // so 3000 + 2500 ms gives 5.
        int timeSecond = (int) (recorder.getPartsManager().getDuration() + milliSecond) / 1000;
    }
    /**
     * 录制完成时回调
     */
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
        // recording is cleared before the cancel check, so isRecording returns false after any
        // completion.
        this.recordResult = txRecordResult;
        this.recording = false;
        if (this.cancelled) {
            Logger.log("devuser", "取消不调用了。");
        } else {
            TXCLog.i("devuser", "onRecordComplete, result retCode = " + this.recordResult.retCode + ", descMsg = " + this.recordResult.descMsg + ", videoPath + " + this.recordResult.videoPath + ", coverPath = " + this.recordResult.coverPath);
            if (this.recordResult.retCode < 0) {
                int duration = (int) (this.recorder.getPartsManager().getDuration() / 1000);
                ToastUtils.showToast("录制失败，原因：" + this.recordResult.descMsg);
                if(listener != null) listener.onRecordFailed();
            } else {
                // The length is read before deleteAllParts and cut to whole seconds, so 12800 ms
                // gives 12. A value of 0 would make TCVideoPlayView.startPlay refuse to play.
                int timeSecond = (int) (this.recorder.getPartsManager().getDuration() / 1000);
                if (recorder != null) {
                    recorder.getPartsManager().deleteAllParts();
                }
                Log.e("devuser", "录制成功啦！timeSecond="+timeSecond);
                // The cover path comes before the video path, matching the order in
                // RecordListener.
                if(listener != null) listener.onRecordSuccess(this.recordResult.coverPath, this.recordResult.videoPath, timeSecond);
            }
        }
    }

    public boolean isRecording() {
        return this.recording;
    }

    /**
     * Lets the host set the flag directly, which changes whether stopRecord and onActivityStop
     * act.
     */
    public void setmRecording(boolean mRecording) {
        this.recording = mRecording;
    }

    /**
     * 请求录制的回调
     */
    public interface RecordListener {
        void onRecordFailed();
        void onRecordSuccess(String videoCoverPath, String videoPath, int videoTime);
    }

    /**
     * 录制配置
     */
    public static class RecordParams {
        private int aspectRatio;     // 宽高比
        private int minDuration;     // 录制下限, ms
        private int maxDuration;     // 录制上限, ms
        private int resolution;      // 分辨率
        private boolean front;       // 是否是前置摄像头

        public RecordParams() {
            aspectRatio = 0;
            minDuration = 1000;
            maxDuration = 29000;
            resolution = 1;
            front = true;
        }

        public RecordParams setFront (boolean front){
            this.front = front;
            return this;
        }

        public RecordParams setMaxDuration (int maxDuration){
            this.maxDuration = maxDuration;
            return this;
        }

        /**
         * Stores this config in the view and returns the view, so a caller can chain more view
         * calls.
         */
        public TCVideoRecordView applyTo(TCVideoRecordView view) {
            return view.setRecordConfig(this);
        }
    }
}
