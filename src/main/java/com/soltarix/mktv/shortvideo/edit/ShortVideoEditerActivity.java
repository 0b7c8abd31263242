/*
 * Lets the user choose a time window from a local video, preview it in a loop, and export that
 * window as a new MP4 clip with a JPEG cover. onCreate must call initTopBar, initData, initViews,
 * initThumbnails and initPlayer in that order, because each one reads fields the earlier ones set.
 * A background LoadHandler reads the file's info with TXVideoInfoReader and passes it to the
 * main-thread previewHandler, which prepares the TXVideoEditer and checks whether the format is
 * supported. The selected window is held in leftProgress and rightProgress. These equal
 * scrollOffset, which comes from the thumbnail strip, plus the values of the range seek bar, and
 * the VideoView loops between them. Finishing cuts the window with TXVideoEditer.
 * onGenerateComplete then either reopens this screen on a transcoded file or saves a cover and
 * posts a DramaOption on EventBus.
 */
package com.soltarix.mktv.shortvideo.edit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.FileUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.util.VideoFrameExtractor;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.choose.LocalVideoChooseActivity;
import com.soltarix.mktv.shortvideo.choose.SingleVideo;
import com.soltarix.mktv.view.custom.PercentProgressDialog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 短视频模块裁剪模块
 */
public class ShortVideoEditerActivity extends BaseCompatActivity implements TXVideoEditer.TXVideoGenerateListener {

    private static final String TAG = ShortVideoEditerActivity.class.getSimpleName();

    private int resolution;


    /**
     * Static and shared by every instance. initData resets it to 5000 ms before the seek bar is
     * built, so the bar always receives 5000 as its minimum cut length.
     */
    private static long minCutTime = 10000L;
    /**
     * Background looper that reads video info away from the UI thread. loadMessage triggers the
     * read there, and previewMessage carries the result back to previewHandler.
     */
    private HandlerThread loadThread;
    private LoadHandler loadHandler;
    private final int loadMessage = 1000;
    private final int previewMessage = 1001;

    private TXVideoEditer videoEditer;
    private TXVideoInfoReader videoInfoReader;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    /**
     * Editor state: 0 idle, 1 playing, 3 paused, 4 generating. Only controlPlayback and
     * onGenerateComplete assign it.
     */
    private int playState = 0;
    private TXVideoEditConstants.TXGenerateResult generateResult;

    /**
     * Set when the user accepts the transcode dialog. onGenerateComplete then reopens this
     * activity on the output file instead of saving a cover.
     */
    private boolean shouldReopen = false;
    private Bitmap logoBitmap;
    private PhoneStateListener phoneListener = null;
    private boolean wasPaused;
    /**
     * Sent back to LocalVideoChooseActivity.start when the error dialog sends the user to pick
     * another video.
     */
    private boolean isInitOption = true;

    /**
     * Length in ms of the window at the moment generation starts. postGenerateResult reports it in
     * whole seconds.
     */
    private long clipDuration;

    /**
     * Path of the MP4 being generated, built in startGenerate and read by saveThumbnail and
     * onGenerateComplete.
     */
    private String outputPath;


    private String videoPath;


    /**
     * Pixel width of the selectable range: the screen width minus 70dp. Ten thumbnails of one
     * tenth of this width fill it.
     */
    private int rangeWidth;
    private int touchSlop;
    /**
     * Scroll position at the last movement that crossed touchSlop. Smaller movements are measured
     * from here and are not counted.
     */
    private int lastScrollX;
    /**
     * Milliseconds of video per pixel of the whole thumbnail strip. It turns a scroll distance
     * into scrollOffset.
     */
    private float averageMsPx;
    private float averagePxMs;
    /**
     * Source of the video duration string, which is parsed into duration in ms.
     */
    private LocalMedia localMedia;
    private long duration;


    //视频缩略图部分
    private String thumbnailDir;

    private TopBarView topBar;

    private RangeSeekBar rangeSeekBar;
    private VideoView videoView;
    private RecyclerView recyclerView;
    private ThumbnailAdapter thumbnailAdapter;
    private ThumbnailTask thumbnailTask;
    /**
     * When true, a finished seek does not restart playback, so dragging or scrolling shows still
     * frames.
     */
    private boolean isSeeking;
    private boolean isScrollMoved;
    private FrameLayout videoContainer;

    private LinearLayout seekBarLayout;


    private Dialog  convertDialog;
    private PercentProgressDialog  progressDialog;
    private TextView durationText;


    private SingleVideo singleVideo;
    private long decodeStartTime;
    private long stepStartTime;
    /*视频类型*/
    private int type;
    /**
     * Absolute window in ms: scrollOffset plus the seek bar's min value, and scrollOffset plus its
     * max value.
     */
    private long leftProgress;
    private long rightProgress;
    private long scrollOffset = 0;


    /**
     * Created in a field initializer, which runs on the main thread while the activity is built,
     * so it runs on the UI thread. LoadHandler posts video info here so that the editor and views
     * are touched only on that thread.
     */
    private Handler previewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case previewMessage:

                    // Kept so that onGenerateComplete can check that preview setup succeeded
                    // before saving a cover.
                    videoInfo = (TXVideoEditConstants.TXVideoInfo) msg.obj;
                    TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
                    param.videoView = videoContainer;
                    param.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE;
                    // The return code picks the branch: -1001 and -1003 show an error that leads
                    // back to the chooser, -1002 offers a transcode, and any other value continues
                    // with the preview.
                    previewResult = videoEditer.setVideoPath(singleVideo.getPath());
                    videoEditer.initWithPreview(param);
                    if (previewResult == -1001 || previewResult == -1003) {
                        showErrorDialog("本机型暂不支持此视频格式");
                    } else if (previewResult == -1002) {
                        showConvertDialog("视频分辨率太高，需要进行转码，否则可能造成卡顿或音画不同步");
                    } else {

                        // Action 3 in controlPlayback returns true without calling the editor and
                        // leaves playState unchanged. The visible playback comes from the
                        // VideoView.
                        controlPlayback(3, 0, (int) videoInfo.duration);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        topBar.setActionTitleVisible(true);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private int previewResult = -1;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(TAG, "-------newState:>>>>>" + newState);
            // Once the scroll stops, isSeeking becomes false, so the next seek completion resumes
            // looping playback.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {   //停止滑动
                isSeeking = false;
            } else {  //在滑动
                isSeeking = true;

                // Pauses only if the last onScrolled moved at least touchSlop. This stops taps and
                // tiny flings from interrupting playback.
                if (isScrollMoved && videoView != null && videoView.isPlaying()) {

                    pausePlayback();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isSeeking = false;
            int scrollX = getThumbnailScrollX();
            // Movement is measured from lastScrollX, which is only updated on counted moves.
            // Several small steps therefore add up until they cross the slop.
            if (Math.abs(lastScrollX - scrollX) < touchSlop) {
                isScrollMoved = false;
            } else {
                isScrollMoved = true;

                Log.d(TAG, "-------scrollX:>>>>>" + scrollX);
                // A scrollX of exactly -35dp is treated as the start of the strip: the offset
                // resets to 0 and no seek happens.
                if (scrollX == -DimenUtils.dpToPx(ShortVideoEditerActivity.this, 35)) {
                    scrollOffset = 0;
                } else {

                    if (videoView != null && videoView.isPlaying()) {

                        pausePlayback();
                    }

                    isSeeking = true;

                    // Pixels scrolled past the start are converted to ms. Example: at 33.37 ms/px,
                    // with 35dp = 105 px and scrollX = 95, the result is (105 + 95) * 33.37 ≈ 6674
                    // ms.
                    long scrollPos = (long) (averageMsPx * (DimenUtils
                                                                    .dpToPx(ShortVideoEditerActivity.this, 35) + scrollX));
                    Log.e(TAG, "-------scrollPos:>>>>>" + scrollPos);

                    scrollOffset = scrollPos;

                    // The window moves by the offset but keeps the bar's width, so the length of
                    // the selection does not change while scrolling.
                    leftProgress = rangeSeekBar.getSelectedMinValue() + scrollOffset;
                    rightProgress = rangeSeekBar.getSelectedMaxValue() + scrollOffset;
                    Log.e(TAG, "-------leftProgress:>>>>>" + leftProgress);
                    Log.e(TAG, "-------rightProgress:>>>>>" + rightProgress);
                    videoView.seekTo((int) leftProgress);
                }
                lastScrollX = scrollX;
            }
        }
    };

    private int shortVideoType;
    String coverPath;

    /**
     * Receives ThumbnailItem messages with what == 0 from ThumbnailTask on the main thread. The
     * activity is held through a WeakReference, and messages are dropped once it has been
     * collected or before the adapter exists.
     */
    private static class ThumbnailHandler extends Handler {
        private final WeakReference<ShortVideoEditerActivity> activityRef;

        ThumbnailHandler(ShortVideoEditerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            ShortVideoEditerActivity activity = activityRef.get();
            if (activity != null && msg.what == 0 && activity.thumbnailAdapter != null) {
                ThumbnailItem item = (ThumbnailItem) msg.obj;
                activity.thumbnailAdapter.addThumbnail(item);
            }
        }
    }


    private final ThumbnailHandler thumbnailHandler = new ThumbnailHandler(this);


    /**
     * Bar values are relative to the visible part of the strip. Adding scrollOffset turns them
     * into absolute times in the video.
     */
    private final RangeSeekBar.RangeChangeListener rangeChangeListener = new RangeSeekBar.RangeChangeListener() {
        @Override
        public void onRangeChanged(RangeSeekBar rangeSeekBar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb) {
            Log.d(TAG, "-----minValue----->>>>>>" + minValue);
            Log.d(TAG, "-----maxValue----->>>>>>" + maxValue);

            leftProgress = scrollOffset + minValue;
            rightProgress = scrollOffset + maxValue;
            Log.d(TAG, "-----leftProgress----->>>>>>" + leftProgress);
            Log.d(TAG, "-----rightProgress----->>>>>>" + rightProgress);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "-----ACTION_DOWN---->>>>>>");
                    // Pressing a thumb pauses playback, so the frame under the finger can be
                    // shown.
                    isSeeking = false;
                    pausePlayback();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(TAG, "-----ACTION_MOVE---->>>>>>");
                    // isSeeking is set true so that onSeekComplete does not restart playback. The
                    // preview shows the frame at whichever thumb is being dragged.
                    isSeeking = true;




                    videoView.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN ? leftProgress : rightProgress));
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "-----ACTION_UP--leftProgress--->>>>>>" + leftProgress);
                    // Releasing a thumb clears isSeeking, so the seek to the left edge completes
                    // and playback restarts from there.
                    isSeeking = false;
                    //从minValue开始播
                    videoView.seekTo((int) leftProgress);
                    // Integer division drops the fraction. Example: a window of 0 to 29029 ms is
                    // shown as 29 seconds.
                    showSelectedDuration((int) ((rightProgress - leftProgress) / 1000));

                    break;
            }
        }
    };


    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("剪辑");
        topBar.setActionTitle("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishEdit();
            }
        });


        // Back cancels the info read, stops or cancels the editor, and removes its listeners
        // before finishing, so no callbacks arrive after the screen has closed.
        topBar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoInfoReader.cancel();
                controlPlayback(6, 0, 0);
                videoEditer.setTXVideoPreviewListener(null);
                videoEditer.setVideoGenerateListener(null);
                finish();
            }
        });

    }


    /**
     * 播放状态：0 空闲，1 播放中，3 暂停，4 生成中；
     * 操作：0 播放，1 暂停，4 生成，6 停止
     */
    private synchronized boolean controlPlayback(int state, long startTime, long endTime) {
        // The state check makes every action valid only from certain states. For example, action 0
        // from paused (3) resumes, but action 1 while idle does nothing and returns false. Action
        // 4 stops any playback, always starts generation and sets 4. Action 6 stops playback or
        // cancels generation and always returns to idle. The method is synchronized because the
        // call-state listener also calls it.
        switch (state) {
            case 0:
                if (playState == 0) {
                    videoEditer.startPlayFromTime(startTime, endTime);
                    playState = 1;
                    return true;
                }
                if (playState == 3) {
                    videoEditer.resumePlay();
                    playState = 1;
                    return true;
                }
                break;
            case 1:
                if (playState == 1) {
                    videoEditer.pausePlay();
                    playState = 3;
                    return true;
                }
                break;
            case 3:
                return true;
            case 4:
                if (playState == 1 || playState == 3) {
                    videoEditer.stopPlay();
                }
                startGenerate(false);
                playState = 4;
                return true;
            case 6:
                if (playState == 1 || playState == 3) {
                    videoEditer.stopPlay();
                } else if (playState == 4) {
                    videoEditer.cancel();
                }
                playState = 0;
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * Reads the intent extras, creates the editor and background loader, and works out duration
     * and range width. initViews and initThumbnails depend on these values.
     */
    private void initData() {

        // The thread and its handler are created only once for the life of the activity. onDestroy
        // quits the thread.
        if (loadThread == null) {
            loadThread = new HandlerThread("LoadData");
            loadThread.start();
            loadHandler = new LoadHandler(loadThread.getLooper());

        }


        resolution = getIntent().getIntExtra("resolution", -1);

        isInitOption = getIntent().getBooleanExtra("mIsInitOption", false);
        shortVideoType = getIntent().getIntExtra("shortVideoType", 10);

        minCutTime = 5 * 1000;

        singleVideo = (SingleVideo) getIntent().getSerializableExtra("single_video");

        type = getIntent().getIntExtra("type", 4);
        // For type 3 the SingleVideo is built from the path extra. If the file does not exist, a
        // toast is shown and finish() is called.
        if (type == 3) {
            String path = getIntent().getStringExtra("path");
            singleVideo = new SingleVideo();
            singleVideo.setPath(path);
            videoPath = path;
            if (!new File(this.videoPath).exists()) {
                Toast.makeText(this, "视频文件不存在", Toast.LENGTH_LONG).show();
                finish();
            }
            localMedia = new LocalMedia(videoPath);
            duration = Long.parseLong(localMedia.getDuration());

            //测试数据
            Log.e(TAG, "duration " + duration);
        }


        if (videoEditer == null) {

            videoEditer = new TXVideoEditer(this);

        }


        // The load runs on loadThread. It may run before videoInfoReader is assigned just below,
        // so LoadHandler creates the reader itself if needed.
        loadHandler.sendEmptyMessage(loadMessage);

            if (videoInfoReader == null) videoInfoReader = TXVideoInfoReader.getInstance();
            // Whatever the type, the working path is taken from singleVideo.
            videoPath = singleVideo.getPath();


        localMedia = new LocalMedia(videoPath);
        // Long.parseLong throws NumberFormatException if the duration string is null or not
        // numeric.
        duration = Long.parseLong(localMedia.getDuration());

        //测试数据
        Log.e(TAG, "duration " + duration);

        rangeWidth = DimenUtils.getScreenWidth(this) - DimenUtils.dpToPx(this, 70);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

        // The call-state listener is registered once. onDestroy unregisters it with LISTEN_NONE.
        if (phoneListener == null) {
            phoneListener = new CallStateListener(this);
            ((TelephonyManager) getApplicationContext().
                    getSystemService(Service.TELEPHONY_SERVICE)).
                    listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


            TelephonyManager tManager=(TelephonyManager)getApplicationContext().
                                                                                     getSystemService(Service.TELEPHONY_SERVICE);
            // LISTEN_NONE unregisters the call listener added in initData.
            tManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        // Teardown order: stop the loader, then stop or cancel the editor, then detach its
        // listeners. Later steps empty the handler queues, so pending thumbnail or progress
        // messages cannot touch views that are gone.
        loadThread.quit();
        controlPlayback(6, 0, 0);

        videoInfoReader.cancel();
        videoEditer.setTXVideoPreviewListener(null);

            videoEditer.setVideoGenerateListener(null);




        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (localMedia != null) {
            localMedia.release();
        }
        recyclerView.removeOnScrollListener(scrollListener);

        if (thumbnailTask != null) {
            thumbnailTask.cancel();
        }
        thumbnailHandler.removeCallbacksAndMessages(null);

        progressHandler.removeCallbacksAndMessages(null);

        // Removes the thumbnail cache that initThumbnails created.
        if (!TextUtils.isEmpty(thumbnailDir)) {
            FileUtils.delete(new File(thumbnailDir));
        }


    }

    /**
     * Takes the frame at time 0 of the exported file, writes it as a JPEG to the external "txrtmp"
     * directory and stores the path in coverPath. If the output file is missing, the method does
     * nothing at all.
     */
    private void saveThumbnail() {
        File videofile = new File(outputPath);
        if (videofile.exists()) {
            try {


                    Bitmap bitmap = VideoFrameExtractor.getFrameAtTime(this, 0, outputPath);

                // Returns before finish and before the result is posted when no frame could be
                // taken.
                if (bitmap == null) {
                    return;
                }

                String mediaFileName = videofile.getAbsolutePath();
                // Keeps only the base name between the last slash and the last dot. Example:
                // "/a/b/clip.mp4" gives "clip", so the cover becomes "thumbnail_clip.jpg".
                if (mediaFileName.lastIndexOf(".") != -1) {
                    mediaFileName = mediaFileName.substring(mediaFileName.lastIndexOf("/") + 1, mediaFileName.lastIndexOf("."));
                }

                //测试数据
                Log.e(TAG, "mediaFileName " + mediaFileName);


                String cacheDir = Environment.getExternalStorageDirectory() + File.separator + "txrtmp";
                File tmpFile = new File(cacheDir);
                if (!tmpFile.exists()) {
                    tmpFile.mkdirs();
                }

                String fileName = "thumbnail_" + mediaFileName + ".jpg";
                //测试数据
                Log.e(TAG, "fileName " + fileName);

                File file = new File(tmpFile, fileName);
                FileOutputStream out = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // Set only after a successful write. If an exception was caught, coverPath keeps
                // its earlier value.
                coverPath = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Type 1 inputs are deleted after export, on a background thread.
            if (type == 1) {
                deleteVideoFile(singleVideo.getPath());
            }

            Log.e(TAG, "mVideoOutputPath: " + outputPath);
            LoadingDialog.dismissDialog();
            finish();

            // The result is posted after finish() has been called. The event carries only paths
            // and duration, not references to this screen.
            postGenerateResult();

        }
    }

    /**
     * Fills both the remote and the local fields with the local output and cover paths. Duration
     * is sent in whole seconds, for example 12500 ms becomes "12". The event code 122 tags the
     * message for its subscribers.
     */
    private void postGenerateResult() {
        DramaOption option = new DramaOption();

        option.setVideoURL(outputPath);
        option.setLocalVideoUrl(outputPath);
        option.setCover(coverPath);
        option.setLocalCover(coverPath);

        option.setDuration(String.valueOf(clipDuration / 1000));
        EventBus.getDefault().post(new EventCodes.EventMessage<>(122, option));
    }


    /**
     * Deletes on a new thread so that file I/O does not block the UI. A missing file is skipped.
     */
    private void deleteVideoFile(final String path) {

        new Thread() {

            @Override
            public void run() {
                File filesinfo = new File(path);
                if (filesinfo.exists()) {
                    filesinfo.delete();
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        if (playState == 3 && !wasPaused) {
        }

        // Seeking back to the left edge triggers onSeekComplete, which restarts the loop unless
        // isSeeking is set.
        if (videoView != null) {
            videoView.seekTo((int) leftProgress);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
        // Leaving the screen while generating cancels the export, and playState returns to idle.
        // Otherwise the editor preview is paused.
        if (this.playState == 4) {
            this.controlPlayback(6, 0, 0);

        } else {
            wasPaused = false;
            this.controlPlayback(1, 0, 0);
        }
        // The action button is re-enabled so a new export can be started after returning.
        topBar.setActionButtonEnabled(true);

        if (this.videoView != null && this.videoView.isPlaying()) {
            pausePlayback();
        }
    }

    /**
     * Hides "完成" so it can't be tapped twice. controlPlayback(4) stops the preview and calls
     * startGenerate.
     */
    private void finishEdit() {
        topBar.setActionTitleVisible(false);

        videoInfoReader.cancel();
        this.controlPlayback(4, 0, 0);

    }

    /**
     * Shows a percent dialog, cuts the current window, and writes a 540P MP4 under external
     * storage "mktv/shortvideo". Progress and completion arrive at onGenerateProgress and
     * onGenerateComplete. Any exception is printed and the method returns.
     */
    private void startGenerate(boolean initOptions) {
        progressDialog = new PercentProgressDialog(this);
        progressDialog.show();
        // Example: a window of 5000 to 20000 ms gives clipDuration 15000, which is reported as
        // "15".
        clipDuration = rightProgress - leftProgress;

        try {

            this.videoEditer.setCutFromTime(leftProgress, rightProgress);


            stepStartTime = System.currentTimeMillis();
            decodeStartTime = System.currentTimeMillis();

            String videoOutputPath = Environment.getExternalStorageDirectory() + File.separator + "mktv/shortvideo";

            File file = new File(videoOutputPath);
            if (!file.exists()) {
                file.mkdirs();

            }

            //剪辑
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The current time is cut to whole seconds and "000" is appended to get ms again. The
            // file name therefore only changes once per second, which is the finest unit the
            // pattern shows anyway.
            String videoName = String.format("TXVideo_%s.mp4", new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date(Long.valueOf(timeStamp + "000"))));

            outputPath = file + "/" + videoName;
            this.videoEditer.setVideoGenerateListener(this);

            this.videoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_540P, outputPath);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * 分辨率转码提醒
     *
     * @param content 提示内容
     */
    private void showConvertDialog(String content) {

        // The transcode prompt can't be cancelled. OK exports the currently selected window and
        // sets shouldReopen, so the result reopens this screen instead of being published.
        convertDialog = new Dialog(this, R.style.ConfirmDialogStyle);

        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_ugc_convert, null);
        convertDialog.setContentView(layout);

        TextView tvTitle = (TextView) convertDialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) convertDialog.findViewById(R.id.tv_msg);
        Button btnOK = (Button) convertDialog.findViewById(R.id.btn_ok);
        tvTitle.setText("视频编辑");
        tvMsg.setText(content);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReopen = true;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                topBar.setActionButtonEnabled(false);
                videoInfoReader.cancel();
                convertDialog.dismiss();

                startGenerate(false);

            }
        });
        convertDialog.show();
        convertDialog.setCancelable(false);


    }

    /**
     * 视频错误提醒
     *
     * @param content 提示内容
     */
    private void showErrorDialog(String content) {
        // Confirming closes this screen and reopens the video chooser with the same shortVideoType
        // and isInitOption.
        final Dialog dialog = new Dialog(this, R.style.ConfirmDialogStyle);

        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_ugc_tip, null);
        dialog.setContentView(layout);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
        tvTitle.setText("视频编辑失败");
        tvMsg.setText(content);

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                LocalVideoChooseActivity.start(ShortVideoEditerActivity.this, shortVideoType, isInitOption);
            }
        });
        dialog.show();


    }

    @Override
    public void onGenerateProgress(float progress) {
        // Progress arrives as a fraction from 0 to 1. Example: 0.37 shows 37.
        progressDialog.setProgress((int) (100 * progress));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // Records the export time since stepStartTime, which startGenerate sets.
        Analytics.track("mv_shoot_clip", System.currentTimeMillis() - stepStartTime);
        stepStartTime = System.currentTimeMillis();

        if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {

            if (shouldReopen) {//转码结束，关闭当前页面再重新打开

                // The new instance receives the transcoded file as "single_video". No "type" extra
                // is sent, so there type defaults to 4.
                Intent intent = new Intent(this, ShortVideoEditerActivity.class);
                File videofile = new File(outputPath);
                if (videofile.exists()) {

                    singleVideo.setPath(outputPath);

                    intent.putExtra("single_video", singleVideo);
                    startActivity(intent);


                } else {

                    showErrorDialog("视频文件不存在");
                    return;

                }

                shouldReopen = false;
            } else {
                // A cover is saved only when preview setup delivered video info. saveThumbnail
                // then finishes and posts the result.
                if (videoInfo != null) {
                    LoadingDialog.show(this);

                    this.generateResult = result;
                    saveThumbnail();

                }
            }
        } else {
            // On failure the editor's message is shown and the action button is re-enabled so the
            // user can try again.
            Toast.makeText(this, result.descMsg, Toast.LENGTH_SHORT).show();
            topBar.setActionButtonEnabled(true);
        }
        // Returns to idle so that the next controlPlayback request starts fresh.
        playState = 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editer);
        initTopBar();
        initData();
        initViews();
        initThumbnails();
        initPlayer();


    }

    private void initViews() {
        durationText=(TextView)findViewById(R.id.tv_select_duration);
        // The initial label appears only for videos under 29000 ms. Longer ones get a label once a
        // thumb is released.
        if(duration < 29000){
            long sec = duration / 1000;
            showSelectedDuration((int) sec);
        }
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        seekBarLayout = (LinearLayout) findViewById(R.id.id_seekBarLayout);


        videoView = (VideoView) findViewById(R.id.uVideoView);
        recyclerView = (RecyclerView) findViewById(R.id.id_rv_id);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false));


        // Example: a 1080 px screen at density 3 has 70dp = 210 px, so each item is (1080 - 210) /
        // 10 = 87 px.
        int itemWidth = (DimenUtils.getScreenWidth(this) - DimenUtils.dpToPx(this, 70)) /10;
        thumbnailAdapter = new ThumbnailAdapter(this, itemWidth);
        recyclerView.setAdapter(thumbnailAdapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Works out the number of thumbnails, the seek bar's range, and the ms-per-pixel scale, then
     * starts thumbnail extraction and sets the initial window.
     */
    private void initThumbnails() {
        int thumbnailsCount;
        int averageRangeWidth;
        boolean isLongVideo = false;

        if (duration <= 29029L) {//长度小于等于最大值的情况
            thumbnailsCount = 10;


            averageRangeWidth = rangeWidth;
        } else { //长度大于最大值的情况
            isLongVideo = true;
            // Longer videos get ten thumbnails per 29029 ms, truncated. Example: 87087 ms gives 30
            // thumbnails.
            thumbnailsCount = (int) (duration * 1.0f / 29029.0f * 10.0f);

            // Dividing first matches the truncated item width. Example: rangeWidth 870 and 30
            // thumbnails give 2610 px, so averageMsPx = 87087 / 2610 ≈ 33.37.
            averageRangeWidth = rangeWidth / 10 * thumbnailsCount;
        }
        recyclerView.addItemDecoration(new ThumbnailSpacing(DimenUtils.dpToPx(this, 35), thumbnailsCount));

        // For long videos the bar covers at most 29029 ms, and scrolling the strip moves that span
        // through the video. For shorter videos it covers the whole duration.
        if (isLongVideo) {
            rangeSeekBar = new RangeSeekBar(this, 0L, 29029L);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(29029L);

        } else {
            rangeSeekBar = new RangeSeekBar(this, 0L, duration);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(duration);

        }
        rangeSeekBar.setMin_cut_time(minCutTime);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeChangeListener);
        seekBarLayout.addView(rangeSeekBar);

        Log.d(TAG, "-------thumbnailsCount--->>>>" + thumbnailsCount);


        //测试数据
        averageMsPx = duration * 1.0f / averageRangeWidth * 1.0f;

        //测试数据
        Log.d(TAG, "-------rangeWidth--->>>>" + averageRangeWidth);
        Log.d(TAG, "-------localMedia.getDuration()--->>>>" + duration);
        Log.d(TAG, "-------averageMsPx--->>>>" + averageMsPx);

        //初始化视频图片列表
        thumbnailDir = FileUtils.getThumbnailDir(ShortVideoEditerActivity.this);

        int itemWidth = (DimenUtils.getScreenWidth(this) - DimenUtils.dpToPx(this, 70)) / 10;
        int itemHeight = DimenUtils.dpToPx(this, 55);

        // Extracts thumbnailsCount frames across 0 to duration into thumbnailDir and delivers each
        // one through thumbnailHandler.
        thumbnailTask = new ThumbnailTask(itemWidth, itemHeight, thumbnailHandler, videoPath, thumbnailDir, 0, duration, thumbnailsCount);
        thumbnailTask.start();

        leftProgress = 0;
        if (isLongVideo) {
            rightProgress = 29029L;
        } else {
            rightProgress = duration;
        }

        // Pixels per ms over the initial window. Example: 870 px over 29029 ms ≈ 0.03.
        averagePxMs = (rangeWidth * 1.0f / (rightProgress - leftProgress));
        Log.d(TAG, "------averagePxMs----:>>>>>" + averagePxMs);

    }

    /**
     * Once prepared, the player loops, and every finished seek restarts playback unless isSeeking
     * is set. This ties seeks from the bar, the scroll and the progress ticker back to playback.
     */
    private void initPlayer() {

        videoView.setVideoPath(videoPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Analytics.track("mv_shoot_decode", System.currentTimeMillis() - decodeStartTime);

                mp.setLooping(true);
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        Log.d(TAG, "------ok----real---start-----");
                        Log.d(TAG, "------isSeeking-----" + isSeeking);
                        if (!isSeeking) {


                            startPlayback();
                        }
                    }
                });

            }
        });
        startPlayback();


    }

    /**
     * Scroll distance assumes every item has the first visible item's width: position times width
     * minus its left edge. Example: position 2, width 87, left -30 gives 204. It returns 0 when no
     * item view is found.
     */
    private int getThumbnailScrollX() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        View firstVisiblebView = layoutManager.findViewByPosition(firstVisiblePosition);
        return firstVisiblebView == null ? 0 : firstVisiblePosition * firstVisiblebView
                .getWidth() - firstVisiblebView.getLeft();
    }


    /**
     * The format uses the default locale, which is why the lint warning is suppressed.
     */
    @SuppressLint("DefaultLocale")
    private void showSelectedDuration(int second) {

        durationText.setText(String.format("已选%d秒", second));
    }


    private void startPlayback() {
        Log.d(TAG, "----videoStart----->>>>>>>");
        videoView.start();
        // The runnable is removed before posting, so only one one-second ticker chain ever runs.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);
    }

    private Handler progressHandler = new Handler();

    /**
     * Reschedules itself every 1000 ms until pausePlayback or onDestroy removes it.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            onPlaybackProgress();
            progressHandler.postDelayed(progressRunnable, 1000);
        }
    };

    private void onPlaybackProgress() {
        long currentPosition = videoView.getCurrentPosition();

        Log.d(TAG, "----onProgressUpdate-cp---->>>>>>>" + currentPosition);
        // The loop is kept inside the window. Checking once a second can play up to about a second
        // past the right edge. Example: window 5000 to 15000, position 15400, seeks back to 5000.
        if (currentPosition >= rightProgress) {
            videoView.seekTo((int) leftProgress);
        }
    }

    private void pausePlayback() {
        isSeeking = false;
        // The ticker is removed only when the VideoView was actually playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            progressHandler.removeCallbacks(progressRunnable);
        }
        Log.d(TAG, "----videoPause----->>>>>>>");
    }


    /**
     * Holds the activity through a WeakReference. A ringing or active call cancels a running
     * export or pauses the editor preview, and returning to idle does nothing.
     */
    static class CallStateListener extends android.telephony.PhoneStateListener {
        WeakReference<ShortVideoEditerActivity> activityRef;

        public CallStateListener(ShortVideoEditerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state,incomingNumber);
            switch(state){
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    ShortVideoEditerActivity activity = activityRef.get();
                    if (activity != null) {
                        if (activity.playState == 4) {
                            activity.controlPlayback(6, 0, 0);

                        } else {
                            activity.controlPlayback(1, 0, 0);
                        }
                    }
                    break;
            }
        }
    }



    /**
     * Runs on loadThread. As an inner class it reads and writes the activity's fields directly.
     */
    class LoadHandler extends Handler {

        public LoadHandler(Looper looper){

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessage:
                    if (videoInfoReader == null)
                        videoInfoReader = TXVideoInfoReader.getInstance();
                    // A blocking file read, which is why it runs here and not on the UI thread.
                    TXVideoEditConstants.TXVideoInfo info = videoInfoReader.getVideoFileInfo(singleVideo.getPath());
                    // Null info ends the load with an error dialog, and no preview message is
                    // sent.
                    if (info == null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showErrorDialog("暂不支持Android 4.3以下的系统");
                        break;
                    }

                    // Hands the info to previewHandler so the editor setup runs on the main
                    // thread.
                    Message message = new Message();
                    message.what = previewMessage;
                    message.obj = info;
                    previewHandler.sendMessage(message);

                    break;
            }
        }

    }
}
