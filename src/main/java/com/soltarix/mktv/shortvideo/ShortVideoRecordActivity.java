/*
 * Runs the short-video recording screen: a camera preview with beauty and filter controls, an
 * optional script (drama and topic) shown over the preview, a countdown, then recording with a
 * progress bar and optional background music. Control flows from onCreate through initViews and
 * handleIntent. The record button calls startCountdown, the end of the animation calls
 * startRecording, and the finish button calls stopRecord, whose RecordListener success callback
 * opens the publish screen. The fields dramaId (0 means free mode), fromWhere (which entry opened
 * the screen) and musicProgress (the chosen track) are shared state that decide which buttons
 * show. EventBus codes 122 and 138 can also publish or close the screen.
 */
package com.soltarix.mktv.shortvideo;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.CameraConfig;
import com.soltarix.mktv.R;
import com.soltarix.mktv.stats.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.download.DownloadCallback;
import com.soltarix.mktv.download.DownloadManager;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.PrefUtils;
import com.soltarix.mktv.utils.StorageUtils;
import com.soltarix.mktv.live.LivePrepareActivity;
import com.soltarix.mktv.live.view.TxFaceParameterSettingView;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.choose.LocalVideoChooseActivity;
import com.soltarix.mktv.shortvideo.presenter.DramaContract;
import com.soltarix.mktv.shortvideo.presenter.ChangeDramaPresenter;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.soltarix.mktv.shortvideo.music.MusicLibraryActivity;
import com.soltarix.mktv.shortvideo.publish.ShortVideoPublishActivity;
import com.soltarix.mktv.shortvideo.qcloud.TCVideoRecordView;
import com.soltarix.mktv.shortvideo.view.RecordProgressView;
import com.soltarix.mktv.usercentre.util.DrawableUriUtil;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;
import com.downloader.Progress;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Acts as the click handler for every wired button, forwards beauty callbacks to recordView,
 * receives new scripts from ChangeDramaPresenter through onDramaChanged and takes elapsed-time
 * text from RecordProgressView.
 */
public class ShortVideoRecordActivity extends BaseCompatActivity implements View.OnClickListener, TxFaceParameterSettingView.OnBeautyLevelListener, DramaContract.DramaView, RecordProgressView.ProgressListener {
    private TCVideoRecordView recordView;
    private LinearLayout selectLayout;
    private RelativeLayout recordLayout;
    private ImageButton closeButton;
    private ImageButton recordButton;
    private ImageButton filterButton;
    private ImageButton switchButton;
    private ImageButton uploadButton;
    private Button btnChange;
    private ImageButton dramaButton;
    private ImageButton ugcButton;
    private RelativeLayout musicButton;
    private ImageButton finishButton;
    private TextView topicNameView;
    private TextView topicContentView;
    private TextView progressView;
    private TextView cancelView;
    private TxFaceParameterSettingView faceParamsView;
    // 倒计时动画
    private WebpAnimOneShotView countdownAnim;
    private RecordProgressView recordProgressView;
    private ImageView musicMark;
    private ImageView waterMark;
    /**
     * Set to true as soon as the countdown starts and back to false only in onPause; confirmExit
     * asks for confirmation only while it is true.
     */
    private boolean recording = false;
    /**
     * Zero means free mode (see isFreeMode); showDrama or onDramaChanged replace it, and it is
     * passed on to the publish screen.
     */
    private int dramaId = 0;
    private DramaItemBean dramaItem;
    private String videoUrl;
    private String coverUrl;
    /**
     * Set from the music library result (request code 10) and cleared after each hand-off to
     * publish; hasMusic also requires its musicUrl to be non-null.
     */
    private MusicProgressBean musicProgress;
    private RelativeLayout ugcGuideLayout;
    private ChangeDramaPresenter dramaPresenter;
    /**
     * Read from the intent with a default of 1; a value of 0 makes handleIntent ask the presenter
     * for a replacement script instead of showing the given one.
     */
    private int dramaStatus;
    /**
     * True when the stored preference "ugc_page_topic_status" is 0, which keeps the script button
     * hidden.
     */
    private boolean topicDisabled;
    /**
     * Raised when the UGC button opens UgcDramaMakeActivity and lowered in onResume; while it is
     * raised, event 122 is ignored.
     */
    private boolean ugcPending = false;
    /**
     * Stays -1 when the intent has no "fromWhere" extra. 0 enables the script button and the
     * first-visit guide, 100 hides the UGC button, 300 hides it only for UGC scripts, and 200
     * keeps showDrama from overwriting the script title.
     */
    private int fromWhere = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持亮屏
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_shortvideo_prepare);
        // The presenter must exist before initViews, because handleIntent inside it may call
        // changeDrama right away.
        dramaPresenter = new ChangeDramaPresenter(this);
        initViews();
        // Required for onEventMainThread to receive events; onDestroy unregisters it.
        registerEventBus();
    }

    protected void initViews() {
        selectLayout = (LinearLayout) findViewById(R.id.ll_select);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_shortvideo);
        closeButton = (ImageButton) findViewById(R.id.imgBtnClose);
        closeButton.setOnClickListener(this);
        filterButton = (ImageButton) findViewById(R.id.imgBtnFilter);
        filterButton.setOnClickListener(this);
        switchButton = (ImageButton) findViewById(R.id.imgBtnSwitch);
        switchButton.setOnClickListener(this);
        musicButton = ViewUtils.findView(this, R.id.selected_music_btn);
        musicButton.setOnClickListener(this);
        musicMark = ViewUtils.findView(this, R.id.selected_music_mark);
        // The music button shows only when the preference equals 1; resetViews repeats this check
        // each time the idle layout is restored.
        if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
            musicButton.setVisibility(View.VISIBLE);
        } else {
            musicButton.setVisibility(View.GONE);
        }
        uploadButton = (ImageButton) findViewById(R.id.imgBtnUpload);
        uploadButton.setOnClickListener(this);
        ugcButton = (ImageButton) findViewById(R.id.imgBtnUgc);
        ugcButton.setOnClickListener(this);
        finishButton = (ImageButton) findViewById(R.id.imgBtnFinish);
        finishButton.setOnClickListener(this);
        dramaButton = (ImageButton) findViewById(R.id.imgBtnDrama);
        dramaButton.setOnClickListener(this);
        recordButton = (ImageButton) findViewById(R.id.imgBtnRecord);
        waterMark = (ImageView) findViewById(R.id.water_mark);
        waterMark.setVisibility(View.GONE);
        recordButton.setOnClickListener(this);
        progressView = findView(R.id.tv_progress);
        cancelView = findView(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        topicNameView = (TextView) findViewById(R.id.tv_topic_name);
        topicContentView = (TextView) findViewById(R.id.tv_topic_content);
        recordProgressView = (RecordProgressView) findViewById(R.id.recordProgress);
        // Registers this activity so that onProgressText receives the elapsed-time text while
        // recording.
        recordProgressView.setProgresLisener(this);
        btnChange = (Button) findViewById(R.id.btn_change);
        btnChange.setOnClickListener(this);

        countdownAnim = (WebpAnimOneShotView) findViewById(R.id.anim_countdown);

        recordView = (TCVideoRecordView) findViewById(R.id.record_view);
        recordView.setOnClickListener(this);
        // The recorder is initialised before camera parameters are applied and before the result
        // listener is attached.
        recordView.initRecorder();
        // 切换前后置设置
        TCVideoRecordView.RecordParams recordParams = new TCVideoRecordView.RecordParams();
        // The facing comes from CameraConfig, so the last choice made with the switch button
        // carries over to the next session.
        recordParams.setFront(CameraConfig.isFrontCamera()).applyTo(recordView);

        // onRecordSuccess fires after the finish button stops recording. In free mode it passes
        // topic id "0" and an empty title, then clears the music selection and stops the music
        // service.
        recordView.setITCVideoRecordViewListener(new TCVideoRecordView.RecordListener() {
            @Override
            public void onRecordSuccess(String videoPath, String coverPath, int time) {
                Log.e("Prepare", "getRecordFilePath");
                ShortVideoPublishActivity.startWithTopic(ShortVideoRecordActivity.this, videoPath, coverPath, time, dramaId, 1, dramaItem != null ? dramaItem.getTopicID() : "0", dramaItem != null ? dramaItem.getTopicTitle() : "", false, musicProgress);
                // The selection is passed to publish before musicProgress is cleared, so the next
                // take starts without music until a track is chosen again.
                recordView.pauseRecord();
                musicProgress = null;
                musicMark.setVisibility(View.GONE);
                // 停止后台运行服务 音乐
                Intent stopMusicIntent = new Intent(getContext(), PlayMusicService.class);
                stopMusicIntent.putExtra("type", 2);
                getContext().stopService(stopMusicIntent);
            }

            @Override
            public void onRecordFailed() {
                Log.e("Prepare", "recordCompleteError");
            }


        });
        faceParamsView = (TxFaceParameterSettingView) findViewById(R.id.face_params_set);
        faceParamsView.setBeautyLevelListener(this);

        showRecordPanel();

        // Must run after every view above has been found, because it changes the visibility of the
        // script and UGC buttons.
        handleIntent(getIntent());
        // 首次进短视频录制页面提示
        if (fromWhere == 0 && AppUtils.isShowUgcGuide()) {
            ugcGuideLayout = findView(R.id.rl_ugc_guide);
            ugcGuideLayout.setOnClickListener(this);
            ugcGuideLayout.setVisibility(View.VISIBLE);
            AppUtils.setShowUgcGuide(false);
            //两秒后自动消失
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    ugcGuideLayout.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Shows the recording controls and hides the selection layout.
     */
    public void showRecordPanel() {
        recordLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        long storageSize = StorageUtils.getAvailableSize();
        // Compares against 50 * 1024 = 51200 in the units getAvailableSize returns; it only warns
        // and does not block recording.
        if (storageSize < 50 * 1024) {
            ToastUtils.show("手机剩余空间过少，请及时清理");
        }
        // Restores the idle layout after returning from any other screen.
        resetViews();
        // Cleared here so that code 122 is handled again once the UGC flow has returned to this
        // screen.
        ugcPending = false;
    }

    private void handleIntent(Intent intent) {
        // For a VIEW intent with data, the screen asks for camera and microphone access, opens a
        // fresh instance with a plain intent when access is granted, and closes itself when it is
        // denied.
        if (isViewIntent(intent)) {
            int dramaId = getIntent().getIntExtra("", -1);
            String dramaTitle = getIntent().getStringExtra("");
            String topicTitle = getIntent().getStringExtra("");
            PermissionHelper.requestPermissions(this, 0, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    // 权限通过
                    Intent intent = new Intent(ShortVideoRecordActivity.this, ShortVideoRecordActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onDenied() {
                    finish();
                }
            });
        } else {
            // For any other intent, the script, its status and the entry point are taken from the
            // extras, with defaults of null, 1 and -1.
            dramaItem = (DramaItemBean) intent.getSerializableExtra("drama");
            dramaStatus = intent.getIntExtra("dramaStatus", 1);
            fromWhere = intent.getIntExtra("fromWhere", -1);
            // The script button is first shown when the preference allows it, then hidden again
            // below unless fromWhere is 0.
            topicDisabled = PrefUtils.getInt(ShortVideoRecordActivity.this, "ugc_page_topic_status") == 0;
            // 是否发文拍按钮
            if (!topicDisabled) {
                dramaButton.setVisibility(View.VISIBLE);
            }
            if (fromWhere == 100) {
                ugcButton.setVisibility(View.GONE);
            } else if (fromWhere == 300) {
                // For entry 300, the UGC button hides only when the script reports isUCG.
                if (dramaItem.isUCG()) {
                    ugcButton.setVisibility(View.GONE);
                }
            }

            if (fromWhere != 0) {
                dramaButton.setVisibility(View.GONE);
            }
            // For a script that has been taken down (status 0), a toast appears and the presenter
            // fetches another script, which arrives in onDramaChanged; otherwise the given script
            // is shown directly.
            if (dramaItem != null) {
                if (dramaStatus == 0) { //0：已下架 1：未下架
                    ToastUtils.show("剧本已下架，看看其他剧本吧~");
                    dramaPresenter.changeDrama();
                } else {
                    showDrama(dramaItem);
                }
            }
        }
    }

    private boolean isViewIntent(Intent intent) {
        return Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the same parsing for an intent delivered to an existing instance.
        handleIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pausing ends the recording state used by confirmExit and hides the countdown.
        recording = false;
        countdownAnim.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The recorder is told the activity stopped, and the music service is stopped with type 3.
        recordView.onActivityStop();
        // 停止后台运行服务 音乐
        Intent stopMusicIntent = new Intent(getContext(), PlayMusicService.class);
        stopMusicIntent.putExtra("type", 3);
        getContext().stopService(stopMusicIntent);

        Log.e("Prepare", "onStop");
        // Removing the listener means a countdown that finishes after this point no longer reaches
        // startRecording.
        countdownAnim.setWebpAnimListener(null);
        // The foreground check is used only for logging.
        boolean isForeground = isAppInForeground();
        if (isForeground) {
            Log.i("Foreground", "Foreground");
        } else {
            Log.i("Foreground", "Background");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the preview and reapplies the stored camera facing, matching the stop done in
        // onStop.
        recordView.startPreview(false);
        recordView.setCamera(CameraConfig.isFrontCamera());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Prepare", "onDestroy");
        // The listener is detached before the recorded parts are deleted and the recorder is
        // released, so no success callback reaches a destroyed screen.
        recordView.setITCVideoRecordViewListener(null);
        recordView.deleteParts();
        recordView.release();
        unregisterEventBus();
        stopService(new Intent(this, PlayMusicService.class));
    }

    /**
     * Looks through the running processes for the one whose name equals this package and reports
     * whether its importance is IMPORTANCE_FOREGROUND; it returns false when no process matches.
     */
    public static boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) App.sContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        final String packageName = App.sContext.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Tapping the preview closes the beauty panel and brings back the recording controls.
        if (v.getId() == R.id.record_view) {
            if (faceParamsView.getVisibility() == View.VISIBLE) {
                faceParamsView.setVisibility(View.INVISIBLE);
                recordLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.wealth_layout) {
            Analytics.onEvent("live_fans_devote");
        } else if (v.getId() == R.id.imgBtnClose) {
            confirmExit();
        } else if (v.getId() == R.id.imgBtnRecord) {
            startCountdown();
        } else if (v.getId() == R.id.imgBtnFilter) {
            // The analytics event name depends on the mode: free mode uses the ugc variant, and
            // script mode uses the shoot variant.
            if (isFreeMode()) {
                Analytics.onEvent("mv_ugc_beauty");
            } else {
                Analytics.onEvent("mv_shoot_beauty");
            }

            // The beauty panel and the recording layout are never visible together; this toggles
            // between them.
            if (faceParamsView.getVisibility() == View.VISIBLE) {
                faceParamsView.setVisibility(View.INVISIBLE);
                recordLayout.setVisibility(View.VISIBLE);
            } else {
                faceParamsView.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.imgBtnSwitch) {
            // Flips the stored facing first, so that onStart and later sessions reuse the new
            // choice.
            boolean front = !CameraConfig.isFrontCamera();
            CameraConfig.setFrontCamera(front);
            recordView.setCamera(front);
        } else if (v.getId() == R.id.imgBtnUpload) {
            LocalVideoChooseActivity.start(this, 10, false);
        } else if (v.getId() == R.id.imgBtnDrama) {
            // 选择剧本剧单
            SelectTopicDramaActivity.start(this);
            Analytics.onEvent("mv_click_script");
        } else if (v.getId() == R.id.btn_change) {
            Analytics.onEvent("mv_shoot_replace_script");
            // Asks the presenter for a different script; the result arrives in onDramaChanged.
            dramaPresenter.changeDrama();
        } else if (v.getId() == R.id.btn_open_live) {
            startActivity(LivePrepareActivity.newIntent(this));
            finish();
        } else if (v.getId() == R.id.imgBtnFinish) {
            Log.e("Prepare", "imgBtnFinish");
            // Disabling the button keeps a second tap from issuing another stopRecord.
            // startCountdown enables it again.
            finishButton.setEnabled(false);
            recordView.stopRecord();
            recordProgressView.stop(); // 进度条停止动画播放

            // Unlike onStop, this sends type 2 to the service through startService instead of
            // stopping it.
            Intent stopMusicIntent = new Intent(getContext(), PlayMusicService.class);
            stopMusicIntent.putExtra("type", 2);
            getContext().startService(stopMusicIntent);
        } else if (v.getId() == R.id.textureView) {
            Log.e("Prepare", "textureView click");

            if (faceParamsView.getVisibility() != View.GONE) {
                faceParamsView.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.tv_cancel) {
            // Cancelling restores the idle layout, deletes the recorded parts, and stops the
            // music. It cancels the recorder only when it is actually recording, then deletes the
            // parts again.
            resetViews();
            releaseRecorder();
            // 停止后台运行服务 取消录制停止播放
            stopMusicService();
            // 如果没有录制 则不取消
            if (recordView.isRecording()) {
                recordView.cancelRecord();
            }
            recordView.deleteParts();

        } else if (v.getId() == R.id.selected_music_btn) {
            // Passes the current selection to the music library; the result comes back in
            // onActivityResult under request code 10.
            startActivityForResult(MusicLibraryActivity.createIntent(getContext(), musicProgress, true), 10);
        }else if (v.getId()==R.id.imgBtnUgc){
            // Set before launching, so a code 122 event that arrives while the UGC flow is open
            // cannot trigger a publish from this screen.
            ugcPending = true;
            UgcDramaMakeActivity.start(this, UgcDramaMakeActivity.FROM_TYPE_1);
        } else if (v.getId() == R.id.rl_ugc_guide) {
            ugcGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The record and upload buttons become INVISIBLE and keep their layout space, while the other
     * controls are removed with GONE.
     */
    private void hideRecordingControls() {
        recordButton.setVisibility(View.INVISIBLE);
        switchButton.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.INVISIBLE);
        btnChange.setVisibility(View.GONE);
        dramaButton.setVisibility(View.GONE);
        musicButton.setVisibility(View.GONE);
        ugcButton.setVisibility(View.GONE);
    }

    /**
     * Posted to the main thread before any view is touched. The script button returns only for
     * entry 0, and the UGC button only in free mode outside entries 100 and 300. The finish button
     * stays hidden until onProgressText reaches 5.
     */
    public void resetViews() {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                cancelView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                recordProgressView.setVisibility(View.INVISIBLE);
                countdownAnim.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
                if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
                    musicButton.setVisibility(View.VISIBLE);
                } else {
                    musicButton.setVisibility(View.GONE);
                }
                if (fromWhere == 0) {
                    dramaButton.setVisibility(View.VISIBLE);
                }
                waterMark.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                recordProgressView.stop();

                if (isFreeMode() && fromWhere != 100 && fromWhere != 300) {
                    ugcButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void releaseRecorder() {
        recordView.deleteParts();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the recording flag, enables the finish button, and plays the countdown once. The
     * controls are hidden immediately, and recording starts only when the animation ends.
     */
    private void startCountdown() {
        recording = true;
        finishButton.setEnabled(true);
        countdownAnim.setVisibility(View.VISIBLE);
        countdownAnim.setWebpAnimUri(DrawableUriUtil.getUri(R.drawable.record_countdown));
        countdownAnim.setWebpAnimListener(new WebpAnimOneShotView.AnimListener() {
            @Override
            public void onAnimEnd() {
                App.postMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (recordView.getBitmap() != null) {
                        }
                        // Runs on the main thread after the animation; the progress bar, time text
                        // and cancel link appear only after the recorder has been asked to start.
                        startRecording();
                        recordProgressView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        cancelView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        hideRecordingControls();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the beauty panel first; otherwise it goes through confirmExit. Either way,
        // the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (faceParamsView.getVisibility() == View.VISIBLE) {
                faceParamsView.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
                return true;
            } else {
                confirmExit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDramaChanged(String topicId, int id, String dramaTitle, String topicName) {
        this.dramaId = id;
        topicNameView.setText(String.format("%s", dramaTitle));
        topicNameView.setVisibility(View.VISIBLE);
        topicContentView.setText(String.format("%s", topicName));
        topicContentView.setVisibility(View.VISIBLE);
        dramaButton.setVisibility(View.GONE);

        if (isFreeMode() && fromWhere != 100 && fromWhere != 300) {
            ugcButton.setVisibility(View.VISIBLE);
        }
    }

    public void showDrama(DramaItemBean bean) {
        // The script id is a string parsed with parseInt: a non-numeric value throws
        // NumberFormatException, and "0" puts the screen in free mode.
        dramaId = Integer.parseInt(bean.getDramaID());
        if (isFreeMode()) {
            topicNameView.setVisibility(View.GONE);
            topicContentView.setVisibility(View.GONE);

            if (fromWhere != 100 && fromWhere != 300) {
                ugcButton.setVisibility(View.VISIBLE);
            }
        } else {
            // For entry 200, the script title text is not replaced, while the topic title is
            // always refreshed.
            if (fromWhere != 200) {
                topicContentView.setText(bean.getDramaTitle());
            }

            topicContentView.setVisibility(View.VISIBLE);
            topicNameView.setText(bean.getTopicTitle());
            topicNameView.setVisibility(View.VISIBLE);

            ugcButton.setVisibility(View.GONE);
        }
        if (fromWhere != 0) {
            dramaButton.setVisibility(View.GONE);
        }
    }

    public void startRecording() {
        if (isFreeMode()) {
            Analytics.onEvent("mv_ugc_start_recording");
        } else {
            Analytics.onEvent("mv_shoot_start_recording");
        }
        // The recorder is muted exactly when a track is selected.
        recordView.setMute(hasMusic());
        // On success, the controls are hidden, the progress bar starts, and music begins; on
        // failure, a toast appears and the controls stay hidden until resetViews.
        if (recordView.startRecord()) {
            hideRecordingControls();
            recordProgressView.start();
            playBackgroundMusic();
        } else {
            ToastUtils.show("录制失败，请重试");
        }
    }

    private void playBackgroundMusic() {
        if (hasMusic()) {
            // The track is downloaded first. The selection is checked again on success, because
            // publishing can clear it while the download runs.
            DownloadManager.getInstance().download(musicProgress.musicUrl, new DownloadCallback() {

                @Override
                public void onSuccess(String filePath) {
                    if (musicProgress == null) {
                        return;
                    }
                    Intent intent = new Intent(activityContext, PlayMusicService.class);
                    // Type 1 starts playback with the local file, its category and the chosen
                    // start point.
                    intent.putExtra("type", 1);
                    intent.putExtra("music_url", filePath);
                    intent.putExtra("music_category_id", musicProgress.categoryId);
                    intent.putExtra("music_select_point", musicProgress.progress);
                    intent.putExtra("seek_bar", true);
                    activityContext.startService(intent);
                }

                @Override
                public void onError(Progress error) {

                }
            });
        }
    }

    private void stopMusicService() {
        // 停止后台运行服务
        Intent stopMusicIntent = new Intent(App.getContext(), PlayMusicService.class);
        stopMusicIntent.putExtra("type", 2);
        App.getContext().startService(stopMusicIntent);
    }

    private boolean hasMusic() {
        // Both the selection and its URL must be present; a selection without a URL counts as no
        // music.
        return musicProgress != null && musicProgress.musicUrl != null;
    }

    protected void confirmExit() {
        // While recording, a dialog asks first: choice 1 cancels the recording and closes the
        // screen, and choice 0 just closes the dialog. When not recording, the screen closes at
        // once.
        if (recording) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
                @Override
                public void onClick(int id) {
                    if (id == 1) {
                        if (isFreeMode()) {
                            Analytics.onEvent("mv_ugc_exit_recording");
                        } else {
                            Analytics.onEvent("mv_shoot_exit_recording");
                        }
                        recordView.cancelRecord();
                        dialog.dismiss();
                        finish();
                    } else if (id == 0) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show(-1, "提示", "确定结束本次表演吗?", "取消", "确定");
        } else {
            if (isFreeMode()) {
                Analytics.onEvent("mv_ugc_exit_recording");
            } else {
                Analytics.onEvent("mv_shoot_exit_recording");
            }
            finish();
        }
    }

    @Override
    public void onColorLevelChanged(float value) {
        // The float is truncated to int, so 3.7 becomes 3; the same applies to the blur level
        // below.
        recordView.setWhiteLevel((int) value);
    }

    @Override
    public void onBlurLevelChanged(float value) {
        recordView.setBeautyDepth((int) value);
    }

    @Override
    public void onFilterChanged(String path) {
        recordView.setFilter(path);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are handled. Request code 10 is read as a music selection
        // and shows or hides the music mark; any other code closes this screen with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                musicProgress = (MusicProgressBean) data.getSerializableExtra("MusicProgressBean");
                if (musicProgress != null) {
                    musicMark.setVisibility(View.VISIBLE);
                } else {
                    musicMark.setVisibility(View.GONE);
                }
            } else {
                finishWithResult();
            }
        }
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Opens the recorder on a drama for a result; the caller has already asked for the camera,
     * microphone and storage.
     */
    public static void startForResult(Context context, DramaItemBean dramaItem, int requestCode) {
        // No "fromWhere" extra is added here, so it stays -1: the script button hides and the UGC
        // button follows the free-mode rules.
        Intent intent = new Intent(context, ShortVideoRecordActivity.class);
        intent.putExtra("drama", dramaItem);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The context must be an Activity because of the cast. When access is granted, the screen
     * opens with the script and entry point; when it is denied, a dialog is shown instead.
     */
    public static void start(Context context, DramaItemBean dramaItem, int fromWhere) {
        Analytics.onEvent("imv_shoot_entrance");
        PermissionHelper.requestPermissions((Activity) context, 0, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(context, ShortVideoRecordActivity.class);
                intent.putExtra("drama", dramaItem);
                intent.putExtra("fromWhere", fromWhere);
                context.startActivity(intent);
            }

            @Override
            public void onDenied() {
                PermissionHelper.showDeniedDialog(context);
            }
        });
    }

    // 订阅关注的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<Object> event) {
        // Code 122 carries a DramaOption with video and cover URLs, which are sent to publish with
        // the current dramaId and music before the music is cleared. Code 138 closes the screen.
        int tag = event.getCode();
        if (122 == tag) {
            if (ugcPending) {
                return;
            }
            LoadingDialog.dismiss(this);
            DramaOption bean = (DramaOption) event.getData();
            hideRecordingControls();
            videoUrl = bean.getVideoURL();
            coverUrl = bean.getCover();
            ShortVideoPublishActivity.start(this,null, coverUrl, videoUrl, 29, dramaId, 1, true, musicProgress);
            musicMark.setVisibility(View.GONE);
            musicProgress = null;
        } else if (138 == tag) {
            finish();
        }
    }

    @Override
    public void onProgressText(String progressText) {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                // The text is parsed as a number, so non-numeric text throws
                // NumberFormatException. For example, "4.9" leaves the finish button hidden and
                // "5" shows it, so a take shorter than five seconds can only be cancelled.
                if (Float.valueOf(progressText) >= 5) {
                    finishButton.setVisibility(View.VISIBLE);
                }
                progressView.setText(String.format("%s秒", progressText));
            }

        });
    }

    private boolean isFreeMode() {
        // Free mode means no script id has been set, or the script id is 0.
        return dramaId == 0;
    }
}
