/*
 * Drives a camera recording screen for one script option at a time, then previews the take and
 * uploads it. A take starts after a countdown animation, and the recorder listener saves it into
 * the current option and switches the screen to a looping preview through TXVideoEditer.
 * Background music comes from the music library result and is downloaded before use, then either
 * played by PlayMusicService while recording or mixed into the preview, where a volume panel and a
 * cut panel adjust it. On "next step" the take, with music mixed into a new file when an option
 * has music, is uploaded with a fetched signature and saved as a draft. The screen then moves to
 * the next option or hands the whole script to DramaMakeActivity. EventBus messages keep option
 * state in step with other screens, and flags such as hasRecorded, pendingRecordDelete and
 * finishRequested decide what each recorder callback and back press does.
 */
package com.soltarix.mktv.shortvideo.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.CameraConfig;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.QcloudSignature;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.ApiRequest;
import com.soltarix.mktv.callback.ApiRequester;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.download.DownloadCallback;
import com.soltarix.mktv.download.DownloadManager;
import com.soltarix.mktv.live.view.TxFaceParameterSettingView;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.DramaMakeActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.choose.LocalVideoChooseActivity;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.soltarix.mktv.shortvideo.music.MusicLibraryActivity;
import com.soltarix.mktv.shortvideo.music.view.MusicCutView;
import com.soltarix.mktv.shortvideo.music.view.MusicVolumeScaleView;
import com.soltarix.mktv.shortvideo.qcloud.TCVideoRecordView;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.soltarix.mktv.shortvideo.view.RecordProgressView;
import com.soltarix.mktv.usercentre.util.DrawableUriUtil;
import com.soltarix.mktv.utils.DraftManager;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.utils.PrefUtils;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.soltarix.mktv.view.custom.PercentProgressDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for DramaVideoPresenter, as the progress listener of the record bar, and as the
 * generate and preview listener of its own TXVideoEditer, so every callback shares the fields
 * below.
 */
public class DramaVideoRecordActivity extends BaseCompatActivity implements View.OnClickListener, DramaRecordContract.DramaRecordCallback,
        RecordProgressView.ProgressListener, TXVideoEditer.TXVideoGenerateListener, TXVideoEditer.TXVideoPreviewListener {

    /**
     * Log tag taken from the runtime class name.
     */
    private String logTag = getClass().getSimpleName();

    private TCVideoRecordView recordView = null;
    private FrameLayout videoViewContainer;
    private ImageButton closeButton = null;
    private ImageButton switchCameraButton = null;
    private ImageButton filterButton = null;
    private ImageButton cutButton = null;
    private ImageButton finishButton;
    private ImageButton uploadButton = null;
    private RelativeLayout dramaLayout = null;
    private RelativeLayout rerecordLayout = null;
    private WebpAnimOneShotView countdownView = null;
    private TextView dramaTitleText = null;
    private TextView dramaContentText = null;
    private TextView dramaNumberText = null;
    private ImageButton startRecordButton = null;
    private Button nextStepButton = null;
    private TXVideoInfoReader videoInfoReader;
    private TxFaceParameterSettingView faceParamsView = null;
    // music
    private LinearLayout musicControlView;
    private RelativeLayout selectedMusicButton;
    private ImageView selectedMusicMark;
    private ImageButton ovalButton;
    private MusicVolumeScaleView musicVolumeScaleView;
    private MusicCutView musicCutView;
    /**
     * Music chosen in the last library result; null until music is picked and again after a
     * discard or a move to the next option.
     */
    private MusicProgressBean musicProgressBean;
    private TextView progressText;
    private TextView cancelText;
    private RecordProgressView recordProgressView;

    private PercentProgressDialog progressDialog;
    /**
     * When true, the next onRecordSuccess deletes the files it receives instead of saving them,
     * and then clears the flag.
     */
    private boolean pendingRecordDelete = false;

    private TXVideoEditer videoEditer;
    /**
     * Set when the finish button is pressed during a recording; the recorder callbacks then close
     * the loading dialog, and onRecordFailed also closes the screen.
     */
    private boolean finishRequested = false;
    private String dramaId;
    private DramaDetailBean dramaDetail;
    private DramaOption currentOption = null;
    private int dramaOptionPosition;
    /**
     * Remembers that the activity paused mid-recording so onResumeRecord can put the start
     * controls back.
     */
    private boolean pausedWhileRecording = false;
    /**
     * Set true as soon as the countdown starts, before recording actually begins, and false in
     * onRecordSuccess; back presses and confirmExit read it.
     */
    private boolean recording = false;

    /**
     * Stored as 100 minus the volume view's value, so the BGM volume is 1 -
     * musicVolumePercent/100; the default 30 gives BGM 0.7 and video sound 0.3.
     */
    private int musicVolumePercent = 30;
    /**
     * True once a take exists, either recorded here or imported through the event with code 122;
     * it switches the back key, the music button and the music result to their preview behaviour.
     */
    private boolean hasRecorded = false;

    /**
     * True when music was picked before any take was recorded.
     */
    private boolean musicSelected = false;

    /**
     * Only set by the event with code 122; it keeps the volume (oval) button visible in the
     * preview.
     */
    private boolean bgmRecorded = false;

    private DramaVideoPresenter presenter;

    /**
     * Builds an intent that makes the screen load the script by id through the presenter instead
     * of receiving it ready-made.
     */
    public static Intent createIntent(Context context, String dramaId) {
        Intent intent = new Intent(context, DramaVideoRecordActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("dramaId", dramaId);
        intent.putExtras(data);
        return intent;
    }

    /**
     * Starts the screen on a script already in memory; the position picks the option, and the
     * extras are read back in initFromIntent.
     */
    public static void startWithDrama(Context context, int currentOptionPosition, DramaDetailBean dramaDetailBean) {
        Intent intent = new Intent(context, DramaVideoRecordActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("dramaOptionPosition", currentOptionPosition);
        data.putSerializable("dramaDetailBean", dramaDetailBean);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature are set before setContentView, since
        // requestWindowFeature has to come before content is added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drama_video_record);
        // The presenter has to exist before initComponents, because reading the intent may already
        // call loadDrama.
        presenter = new DramaVideoPresenter(this);
        initComponents();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    /**
     * Order matters: views must be found before the intent is read because it writes into them,
     * and setupViews relies on the option that the intent chose.
     */
    private void initComponents() {
        registerBus();
        findViews();
        initFromIntent();
        initRecordView();
        setupViews();
        initVideoEditer();
    }

// 视频编辑部分

    private void initVideoEditer() {
        // Created only once; the generate listener stays attached for the life of the activity and
        // is removed in onDestroy.
        if (videoEditer == null) { // 视频编辑器
            videoEditer = new TXVideoEditer(this);
            videoEditer.setVideoGenerateListener(this);
        }
    }

    /**
     * Switches from camera to preview: the recorded file plays in videoViewContainer from 0 to its
     * full duration, and onPreviewFinished restarts it so it loops.
     */
    private void showPreview(String firstRecordVideoPath) {
        videoEditer.setTXVideoPreviewListener(this);
        videoViewContainer.setVisibility(View.VISIBLE);
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = videoViewContainer;
        param.renderMode = 2;
        videoEditer.initWithPreview(param);
        videoEditer.setVideoPath(firstRecordVideoPath);
        videoEditer.startPlayFromTime(0, videoEditer.getTXVideoInfo().duration);
        // With music, the URL is downloaded first, and only the callback sets the BGM, so the
        // preview can start silent and gain music once the file arrives.
        if (hasMusic()) {
            musicControlView.setVisibility(View.VISIBLE);
            selectedMusicButton.setVisibility(View.VISIBLE);
            selectedMusicMark.setVisibility(View.VISIBLE);
            if (bgmRecorded) {
                ovalButton.setVisibility(View.VISIBLE);
            } else {
                ovalButton.setVisibility(View.GONE);
            }
            DownloadManager.getInstance().download(currentOption.getMusicProgressBean().musicUrl, new DownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    setBgmPath(path);
                    // The start point is progress percent of the track length times 1000; for
                    // example progress 25 and duration 40 give 25*40*1000/100 = 10000 as start and
                    // 40000 as end.
                    videoEditer.setBGMStartTime(currentOption.getMusicProgressBean().progress * currentOption.getMusicProgressBean().duration * 1000L / 100, currentOption.getMusicProgressBean().duration * 1000L);
                    // Restores the stored mix, for example 1 - 30/100 = 0.7 for the BGM.
                    setMusicVolume(1 - musicVolumePercent / 100F);
                }

                @Override
                public void onError(Progress error) {
                }
            });
        } else {
            selectedMusicButton.setVisibility(View.VISIBLE);
            ovalButton.setVisibility(View.GONE);
            if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
                musicControlView.setVisibility(View.VISIBLE);
            } else {
                musicControlView.setVisibility(View.GONE);
            }
            // No music: the BGM is cleared and a music volume of 0 leaves the recorded sound at
            // full volume 1.
            setBgmPath(null);
            setMusicVolume(0);
        }
    }

    /**
     * Used by onNewIntent; unlike initFromIntent it keeps the option's music and always hides the
     * cut button when a script id is given.
     */
    private void parseIntent(Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null) {
            // An explicit "dramaOption" extra is used only when no script bean is present, since a
            // bean makes the option come from its list at the given position.
            currentOption = (DramaOption) data.getSerializable("dramaOption");
            // getInt yields 0 when the extra is missing, so the first option is chosen by default.
            dramaOptionPosition = data.getInt("dramaOptionPosition");
            dramaDetail = (DramaDetailBean) data.getSerializable("dramaDetailBean");
            if (dramaDetail != null) {
                currentOption = dramaDetail.getOption().get(dramaOptionPosition);
                if (dramaDetail.isUgc()) {
                    cutButton.setVisibility(View.GONE);
                }
            }
            dramaId = data.getString("dramaId");
        }
        // A non-empty id means the script is loaded remotely and the texts are filled later in
        // onDetailLoaded.
        if (dramaId != null && !dramaId.isEmpty()) {
            presenter.loadDrama(dramaId);
            cutButton.setVisibility(View.GONE);
        } else {
            if (dramaDetail != null && dramaDetail.isUgc()) {
                cutButton.setVisibility(View.GONE);
                dramaNumberText.setVisibility(View.GONE);
                dramaTitleText.setVisibility(View.INVISIBLE);
                dramaContentText.setVisibility(View.INVISIBLE);
            } else {
                // The counter is one-based, for example position 2 of 5 options shows "3/5".
                dramaNumberText.setText(String.format("%d/%d", dramaOptionPosition + 1, dramaDetail.getOption().size()));
                dramaTitleText.setText(dramaDetail.getTopicTitle());
                dramaContentText.setText(currentOption.getDescription());
            }
        }
    }

    /**
     * Reads the launch intent, picks the option to record and fills the header texts; picking a
     * script bean also clears any music left on that option so a new take starts without it.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            currentOption = (DramaOption) data.getSerializable("dramaOption");
            dramaOptionPosition = data.getInt("dramaOptionPosition");
            dramaDetail = (DramaDetailBean) data.getSerializable("dramaDetailBean");
            if (dramaDetail != null) {
                currentOption = dramaDetail.getOption().get(dramaOptionPosition);
                // Clears music left on the option and in the screen so the take starts silent
                // until the user picks music.
                currentOption.setMusicProgressBean(null);
                musicProgressBean = null;
                if (dramaDetail.isUgc()) {
                    cutButton.setVisibility(View.GONE);
                }
            }
            dramaId = data.getString("dramaId");
        }
        // Remote loading is used only for a non-empty id; otherwise the script bean from the
        // extras fills the counter, title and description at once.
        if (dramaId != null && !dramaId.isEmpty()) {
            presenter.loadDrama(dramaId);
        } else {
            if (dramaDetail != null && dramaDetail.isUgc()) {
                dramaNumberText.setVisibility(View.GONE);
                dramaTitleText.setVisibility(View.INVISIBLE);
                dramaContentText.setVisibility(View.INVISIBLE);
                cutButton.setVisibility(View.GONE);
            } else {
                dramaNumberText.setText(String.format("%d/%d", dramaOptionPosition + 1, dramaDetail.getOption().size()));
                dramaTitleText.setText(dramaDetail.getTopicTitle());
                dramaContentText.setText(currentOption.getDescription());
            }
        }
    }

    private void findViews() {
        recordView = ViewUtils.findView(this, R.id.drama_video_record_view);
        videoViewContainer = ViewUtils.findView(this, R.id.video_view_fragment);
        closeButton = ViewUtils.findView(this, R.id.imgBtnClose);
        switchCameraButton = ViewUtils.findView(this, R.id.imgBtnSwitch);
        filterButton = ViewUtils.findView(this, R.id.imgBtnFilter);
        cutButton = ViewUtils.findView(this, R.id.imgBtnCut);
        uploadButton = ViewUtils.findView(this, R.id.imgBtnUpload);
        dramaLayout = ViewUtils.findView(this, R.id.rl_drama);
        rerecordLayout = ViewUtils.findView(this, R.id.rl_rerecord);
        countdownView = ViewUtils.findView(this, R.id.anim_countdown);
        dramaTitleText = ViewUtils.findView(this, R.id.tv_drama_title);
        dramaContentText = ViewUtils.findView(this, R.id.tv_drama_content);
        dramaNumberText = ViewUtils.findView(this, R.id.tv_drama_number);
        startRecordButton = ViewUtils.findView(this, R.id.btn_drama_start_record);
        nextStepButton = ViewUtils.findView(this, R.id.btn_record_next_step);
        faceParamsView = ViewUtils.findView(this, R.id.drama_face_params_set);
        // music
        musicControlView = ViewUtils.findView(this, R.id.music_control_view);
        selectedMusicButton = ViewUtils.findView(this, R.id.selected_music_btn);
        selectedMusicButton.setOnClickListener(this);
        selectedMusicMark = ViewUtils.findView(this, R.id.selected_music_mark);
        ovalButton = ViewUtils.findView(this, R.id.oval_btn);
        ovalButton.setOnClickListener(this);
        musicVolumeScaleView = ViewUtils.findView(this, R.id.music_volume_scale_view);
        // The volume panel reports 0 to 100; live changes only alter the preview mix, confirm
        // stores it, and cancel goes back to the stored mix.
        musicVolumeScaleView.setMusicVolumeScaleListener(new MusicVolumeScaleView.VolumeListener() {
            @Override
            public void onConfirm(int volume) {
                // For example a confirmed 60 stores 40, and later restores compute 1 - 40/100 =
                // 0.6, the same BGM level.
                musicVolumePercent = 100 - volume;
                setMusicVolume(volume / 100F);
                showAfterVolume();
            }

            @Override
            public void onCancel() {
                setMusicVolume(1 - musicVolumePercent / 100F);
                showAfterVolume();
            }

            @Override
            public void onVolumeChanged(int volume) {
                setMusicVolume(volume / 100F);
            }
        });
        musicCutView = ViewUtils.findView(this, R.id.music_cut_view);
        // The cut panel moves the music start point as a percentage of the track, stored in the
        // option's music bean that the BGM start time and the music service both read.
        musicCutView.setMusicCutListener(new MusicCutView.CutListener() {
            @Override
            public void onConfirm(int progress) {
                currentOption.getMusicProgressBean().progress = progress;
                showPostMusicCut();
                // The music service may be playing the track while cutting, so it is stopped
                // before the BGM is applied to the preview.
                stopMusicService();
                DownloadManager.getInstance().download(currentOption.getMusicProgressBean().musicUrl, new DownloadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        setBgmPath(path);
                        setMusicVolume(1 - musicVolumePercent / 100F);
                        // The BGM is applied before the preview restarts from 0, so playback
                        // begins with the new start point.
                        videoEditer.setBGMStartTime(currentOption.getMusicProgressBean().progress * currentOption.getMusicProgressBean().duration * 1000L / 100, currentOption.getMusicProgressBean().duration * 1000L);
                        videoEditer.startPlayFromTime(0, videoEditer.getTXVideoInfo().duration);
                    }

                    @Override
                    public void onError(Progress error) {
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                // Each drag restarts the preview; onPreviewFinished then starts the music service
                // while this panel is visible.
                currentOption.getMusicProgressBean().progress = progress;
                videoEditer.startPlayFromTime(0, videoEditer.getTXVideoInfo().duration);
            }
        });
        finishButton = ViewUtils.findView(this, R.id.imgBtnFinish);
        progressText = (TextView) findView(R.id.tv_progress);
        cancelText = (TextView) findView(R.id.tv_cancel);
        recordProgressView = findViewById(R.id.recordProgress);
        // The music controls are shown only while the stored preference equals 1; the same check
        // is repeated wherever the record or preview layout is restored.
        if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
            musicControlView.setVisibility(View.VISIBLE);
        } else {
            musicControlView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the recorder with the stored camera side and a maximum length of maxRecordSeconds
     * seconds, expressed in milliseconds.
     */
    private void initRecordView() {
        recordView.initRecorder();
        new TCVideoRecordView.RecordParams()
                .setFront(CameraConfig.isFrontCamera())
                .setMaxDuration(TCVideoRecordView.maxRecordSeconds * 1000)
                .applyTo(recordView);
        recordView.setITCVideoRecordViewListener(new TCVideoRecordView.RecordListener() {
            @Override
            public void onRecordSuccess(String firstRecordCover, String firstRecordVideoPath, int duration) {
                recording = false;
                Logger.i(logTag, "getRecordFilePath, coverPath = " + firstRecordCover + ", videoPath = " + firstRecordVideoPath);
                // Music played by the service during recording is stopped before any branch,
                // because the preview adds its own BGM.
                stopMusicService();
                // A take that was cancelled or abandoned is thrown away: its files are deleted and
                // no UI changes.
                if (pendingRecordDelete) {
                    pendingRecordDelete = false;
                    if (!TextUtils.isEmpty(firstRecordCover)) {
                        deleteLocalFile(firstRecordCover);
                    }
                    if (!TextUtils.isEmpty(firstRecordVideoPath)) {
                        deleteLocalFile(firstRecordVideoPath);
                    }
                } else {
                    hasRecorded = true;
                    if (finishRequested) {
                        LoadingDialog.dismissDialog();
                        finishRequested = false;
                    }
                    // The option must be filled before showPreview, because the preview and later
                    // upload read the option's music and video paths.
                    saveRecordOption(firstRecordVideoPath, firstRecordCover, duration);
                    showPreview(firstRecordVideoPath);
                    hideRecordView();
                    recordProgressView.stop();
                    recordProgressView.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.GONE);
                    cancelText.setVisibility(View.INVISIBLE);
                    finishButton.setVisibility(View.GONE);
                    nextStepButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    rerecordLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRecordFailed() {
                // A failure after the finish button closes the screen; any other failure only gets
                // logged.
                Logger.d(logTag, "recordCompleteError");
                if (finishRequested) {
                    LoadingDialog.dismissDialog();
                    finish();
                }
            }
        });
    }

    private void hideRecordView() {
        recordView.setVisibility(View.GONE);
    }

    /**
     * Splits one volume between music and recorded sound, for example 0.7 for music gives 0.3 for
     * the video; setBGMVolume needs a BGM already set by setBgmPath to be heard.
     */
    public void setMusicVolume(float volume) {
        videoEditer.setBGMVolume(volume);
        videoEditer.setVideoVolume(1 - volume);
    }

    /**
     * Passing null clears the BGM; a non-zero return from TXVideoEditer is logged and reported as
     * false.
     */
    public boolean setBgmPath(String path) {
        int iBgmResult = videoEditer.setBGM(path);
        if (iBgmResult != 0) {
            Log.e(logTag, "背景音仅支持MP3格式音频");
        }
        return iBgmResult == 0;
    }

    private void deleteLocalFile(String path) {
        File file = new File(path);
        // Files that do not exist are skipped, and the log shows whether a deletion happened.
        boolean deleted = file.exists() && file.delete();
        Logger.d(logTag, "delete file " + path + " " + deleted);
    }

    private void setupViews() {
        bindClickListeners();
        bindBeautyListener();
        if (currentOption != null) {
            dramaContentText.setText(currentOption.getDescription());
        }
        // The title appears only for the script's first option (marked as the initial video) and
        // only when the script is not a UGC one.
        if (currentOption != null && currentOption.isInitVideo() && dramaDetail != null && !dramaDetail.isUgc()) {
            dramaTitleText.setVisibility(View.VISIBLE);
        }
    }

    private void onRecordPrepare() {

    }

    /**
     * Shows the progress bar, cancel and time text, then starts the recorder and progress bar
     * together so the bar follows the take.
     */
    private void startRecording() {
        if (dramaDetail != null && dramaDetail.isUgc()) {
            Analytics.track("imv_ugc_start_recording");
        } else {
            Analytics.track("imv_shoot_start_recording");
        }
        recordProgressView.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        onRecordPrepare();
        // The recorder is told whether music was chosen, and the music itself is started by the
        // service afterwards.
        recordView.setMute(hasMusic());
        recordView.startRecord();
        recordProgressView.start();
        startMusicService();
    }

    /**
     * Plays the chosen music from the selected start point through PlayMusicService, once the
     * download callback has a local file; with no music nothing happens.
     */
    private void startMusicService() {
        if (hasMusic()) {
            DownloadManager.getInstance().download(currentOption.getMusicProgressBean().musicUrl, new DownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    Intent intent = new Intent(DramaVideoRecordActivity.this.context, PlayMusicService.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("music_url", path);
                    intent.putExtra("music_category_id", currentOption.getMusicProgressBean().categoryId);
                    intent.putExtra("music_select_point", currentOption.getMusicProgressBean().progress);
                    intent.putExtra("seek_bar", true);
                    DramaVideoRecordActivity.this.context.startService(intent);
                }

                @Override
                public void onError(Progress error) {
                }
            });
        }
    }

    /**
     * Sends type 2 to the music service and stops it; safe to call when nothing is playing.
     */
    private void stopMusicService() {
        Intent intent = new Intent(getContext(), PlayMusicService.class);
        intent.putExtra("type", 2);
        getContext().stopService(intent);
    }

    /**
     * Music counts as chosen only when the option's bean exists and has a URL.
     */
    private boolean hasMusic() {
        return currentOption.getMusicProgressBean() != null && currentOption.getMusicProgressBean().musicUrl != null;
    }

    private void bindBeautyListener() {
        faceParamsView.setBeautyLevelListener(beautyParamListener);
    }

    private void bindClickListeners() {
        dramaLayout.setOnClickListener(this);
        rerecordLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        startRecordButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        recordProgressView.setProgresLisener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Maps the face panel's float values to whole numbers for the recorder, for example 4.8
     * becomes 4.
     */
    private TxFaceParameterSettingView.OnBeautyLevelListener beautyParamListener = new TxFaceParameterSettingView.OnBeautyLevelListener() {
        @Override
        public void onBlurLevelChanged(float progress) {
            recordView.setBeautyDepth((int) progress);
        }

        @Override
        public void onColorLevelChanged(float progress) {
            recordView.setWhiteLevel((int) progress);
        }

        @Override
        public void onFilterChanged(String filePath) {
            recordView.setFilter(filePath);
        }
    };

    /**
     * Hides the record controls and header while the beauty and filter panel is open;
     * restoreRecordUi reverses this.
     */
    private void showFaceParams() {
        closeButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        cutButton.setVisibility(View.GONE);
        musicControlView.setVisibility(View.GONE);
        dramaContentText.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        startRecordButton.setVisibility(View.GONE);
        faceParamsView.setVisibility(View.VISIBLE);
        dramaNumberText.setVisibility(View.GONE);
        dramaTitleText.setVisibility(View.GONE);
    }

    /**
     * The header and cut button are shown again only for scripts that are not UGC, and for UGC the
     * header stays hidden.
     */
    private void restoreRecordUi() {
        if (dramaDetail != null && !dramaDetail.isUgc()) {
            dramaTitleText.setVisibility(View.VISIBLE);
            dramaContentText.setVisibility(View.VISIBLE);
            dramaNumberText.setVisibility(View.VISIBLE);
            cutButton.setVisibility(View.VISIBLE);
        }
        closeButton.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        startRecordButton.setVisibility(View.VISIBLE);
        faceParamsView.setVisibility(View.GONE);
        if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
            musicControlView.setVisibility(View.VISIBLE);
        } else {
            musicControlView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the volume panel on the current stored value and hides the preview controls that would
     * cover it.
     */
    private void showMusicVolume() {
        musicControlView.setVisibility(View.GONE);
        dramaContentText.setVisibility(View.GONE);
        dramaTitleText.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.GONE);
        rerecordLayout.setVisibility(View.GONE);
        dramaNumberText.setVisibility(View.GONE);
        musicVolumeScaleView.showVolume(musicVolumePercent);
    }

    /**
     * Restores the preview layout after the volume panel, hiding the title and text again for UGC
     * scripts.
     */
    private void showAfterVolume() {
        dramaContentText.setVisibility(View.VISIBLE);
        nextStepButton.setVisibility(View.VISIBLE);
        musicVolumeScaleView.setVisibility(View.GONE);
        rerecordLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        dramaNumberText.setVisibility(View.VISIBLE);
        if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
            musicControlView.setVisibility(View.VISIBLE);
        } else {
            musicControlView.setVisibility(View.GONE);
        }
        if (dramaDetail != null && dramaDetail.isUgc()) {
            dramaTitleText.setVisibility(View.GONE);
            dramaContentText.setVisibility(View.GONE);
        } else {
            dramaTitleText.setVisibility(View.VISIBLE);
            dramaContentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the cut panel for the option's current music bean, so music must be set on the option
     * first.
     */
    private void showMusicCut() {
        musicControlView.setVisibility(View.GONE);
        dramaContentText.setVisibility(View.GONE);
        dramaTitleText.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.GONE);
        rerecordLayout.setVisibility(View.GONE);
        dramaNumberText.setVisibility(View.GONE);
        musicVolumeScaleView.setVisibility(View.GONE);
        musicCutView.show(currentOption.getMusicProgressBean());
    }

    /**
     * Same restore as showAfterVolume, also hiding the cut panel.
     */
    private void showPostMusicCut() {
        dramaContentText.setVisibility(View.VISIBLE);
        nextStepButton.setVisibility(View.VISIBLE);
        musicVolumeScaleView.setVisibility(View.GONE);
        musicCutView.setVisibility(View.GONE);
        rerecordLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        dramaNumberText.setVisibility(View.VISIBLE);
        if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
            musicControlView.setVisibility(View.VISIBLE);
        } else {
            musicControlView.setVisibility(View.GONE);
        }
        if (dramaDetail != null && dramaDetail.isUgc()) {
            dramaTitleText.setVisibility(View.GONE);
            dramaContentText.setVisibility(View.GONE);
        } else {
            dramaTitleText.setVisibility(View.VISIBLE);
            dramaContentText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_drama:
                // Tapping the script area only closes the beauty panel when it is open.
                if (faceParamsView.getVisibility() != View.GONE) {
                    restoreRecordUi();
                }
                break;
            case R.id.imgBtnUpload:
                if (currentOption != null) {
                    if (dramaDetail != null && dramaDetail.isUgc()) {
                        Analytics.track("imv_ugc_upload");
                    }
                    // Opens the local video picker with request code 11, passing whether this
                    // option is the initial one.
                    LocalVideoChooseActivity.start(this, 11, currentOption.isInitVideo());
                }
                break;
            case R.id.btn_drama_start_record:
                startCountdown();
                break;
            case R.id.imgBtnCut:
                if (dramaDetail != null) {
                    Analytics.track("imv_shoot_preview");
                    if (dramaDetail.isUgc()) {
                        // For UGC scripts the cut button only closes this screen.
                        finish();
                        return;
                    }
                    DramaMakeActivity.start(this, dramaDetail, 1, DramaMakeActivity.FROM_USER_CENTRE);
                }
                break;
            case R.id.imgBtnFinish:
                Analytics.track("imv_shoot_next");
                stopMusicService();
                // The event with code 117 is posted before stopping, so listeners get the option
                // even when the screen is closed at once.
                EventBus.getDefault().post(new EventCodes.EventMessage<>(117, currentOption));
                if (recordView.isRecording()) {
                    LoadingDialog.show(this);
                    // Stopping is async: onRecordSuccess later saves the take and closes the
                    // loading dialog, or onRecordFailed closes the screen.
                    finishRequested = true;
                    recordView.stopRecord();
                    recordProgressView.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.GONE);
                    cancelText.setVisibility(View.INVISIBLE);
                    finishButton.setVisibility(View.GONE);
                    nextStepButton.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.tv_cancel:
                stopRecording(false);
                break;
            case R.id.btn_record_next_step:
                if (dramaDetail != null && dramaDetail.isUgc()) {
                    Analytics.track("imv_ugc_next");
                }
                // Without music the current file uploads directly; otherwise a new file with the
                // BGM mixed in is generated first and onGenerateComplete continues.
                if (currentOption.getMusicProgressBean() == null) {
                    onGenerateFinish(false);
                } else {
                    progressDialog = new PercentProgressDialog(this);
                    progressDialog.show();
                    // The output sits beside the take, for example "/x/a.mp4" gives
                    // "/x/a_with_bgm.mp4"; String.replace changes every ".mp4" in the path.
                    outputVideoPath = currentOption.getLocalVideoUrl().replace(".mp4", "_with_bgm.mp4");
                    // The cut ends 1 before the reported duration of the previewed file.
                    videoEditer.setCutFromTime(0, videoEditer.getTXVideoInfo().duration - 1);
                    videoEditer.generateVideo(2, outputVideoPath);
                }
                break;
            case R.id.rl_rerecord:
                confirmRerecord();
                break;
            case R.id.selected_music_btn:
                // The library is told whether a take already exists, and its result comes back to
                // onActivityResult as request 10.
                if (hasRecorded) {
                    startActivityForResult(MusicLibraryActivity.createIntent(getContext(), musicProgressBean, false), 10);
                } else {
                    startActivityForResult(MusicLibraryActivity.createIntent(getContext(), musicProgressBean, true), 10);
                }
                // Pauses the preview so it does not play behind the library; onResume resumes it.
                videoEditer.pausePlay();
                break;
            case R.id.oval_btn:
                showMusicVolume();
                break;
            case R.id.imgBtnClose:
                confirmExit();
                break;
            case R.id.imgBtnSwitch:
                // Flips the stored camera preference first, so onResume and later records reuse
                // the new side.
                boolean mIsFront = !CameraConfig.isFrontCamera();
                CameraConfig.setFrontCamera(mIsFront);
                Log.e(logTag, "getIsUseFrontCamera" + CameraConfig.isFrontCamera());
                recordView.setCamera(mIsFront);
                break;
            case R.id.imgBtnFilter:
                showFaceParams();
                break;
            default:
                break;
        }
    }

    /**
     * Recording starts only when the one-shot countdown animation ends; the start is posted to the
     * main thread because it changes views.
     */
    private void startCountdown() {
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setWebpAnimUri(DrawableUriUtil.toUri(R.drawable.record_countdown));
        countdownView.setWebpAnimListener(new WebpAnimOneShotView.AnimListener() {
            @Override
            public void onAnimEnd() {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownView.setVisibility(View.GONE);
                        startRecording();
                    }
                });
            }
        });
        hideRecordControls();
        // Marked as recording already during the countdown, so back or close asks for confirmation
        // from this point.
        recording = true;
    }

    private void hideRecordControls() {
        startRecordButton.setVisibility(View.INVISIBLE);
        switchCameraButton.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        cutButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        musicControlView.setVisibility(View.GONE);
    }

    /**
     * Returns from preview to the camera: the recorder view comes back, the preview container and
     * music marks are hidden and the start controls show.
     */
    private void resetToRecordState() {
        recordView.setVisibility(View.VISIBLE);
        videoViewContainer.setVisibility(View.GONE);
        startRecordButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        selectedMusicMark.setVisibility(View.GONE);
        ovalButton.setVisibility(View.GONE);
        if (dramaDetail != null && !dramaDetail.isUgc()) {
            cutButton.setVisibility(View.VISIBLE);
        }
        uploadButton.setVisibility(View.VISIBLE);
        nextStepButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        rerecordLayout.setVisibility(View.GONE);
        if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
            musicControlView.setVisibility(View.VISIBLE);
        } else {
            musicControlView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the volume panel first, then the beauty panel, then asks to re-record a take
        // or to quit a recording.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (musicVolumeScaleView.getVisibility() == View.VISIBLE) {
                showAfterVolume();
                return true;
            }
            if (faceParamsView.getVisibility() != View.GONE) {
                restoreRecordUi();
                return true;
            }
            if (hasRecorded) {
                confirmRerecord();
                return true;
            } else if (recording) {
                confirmExit();
                return true;
            } else {
                // When nothing is recorded or recording, confirmExit runs and the key still goes
                // on to the default handling.
                confirmExit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the start controls if the pause happened mid-recording, then reapplies the
        // camera side and resumes the preview.
        onResumeRecord();
        recordView.setCamera(CameraConfig.isFrontCamera());
        videoEditer.resumePlay();
    }

    @Override
    protected void onStart() {
        super.onStart();
        recordView.startPreview(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseRecord();
        videoEditer.pausePlay();
        Logger.d(logTag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the countdown listener so a countdown that ends while the screen is stopped does
        // not start recording.
        countdownView.setWebpAnimListener(null);
        onPauseRecord();
        stopMusicService();
        recordView.onActivityStop();
        Logger.d(logTag, "onStop");
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before release so no generate or preview callback reaches a
        // destroyed activity.
        videoEditer.setTXVideoPreviewListener(null);
        videoEditer.setVideoGenerateListener(null);
        super.onDestroy();
        // Leftover recording parts are deleted before the recorder is released.
        recordView.deleteParts();
        videoEditer.release();
        recordView.release();
        dramaDetail = null;
        currentOption = null;
        unregisterEventBus();
        stopService(new Intent(this, PlayMusicService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 100 returns a picked file in the "path" and "coverpath" extras; they become
            // the option's take and the record controls are hidden.
            if (requestCode == 100) {
                currentOption.setHasRecord(true);
                currentOption.setVideoURL(data.getStringExtra("path"));
                currentOption.setLocalVideoUrl(data.getStringExtra("path"));
                currentOption.setCover(data.getStringExtra("coverpath"));
                currentOption.setLocalCover(data.getStringExtra("coverpath"));
                hideRecordControls();
                hideRecordView();
            } else if (requestCode == 10) {
                musicProgressBean = (MusicProgressBean) data.getSerializableExtra("MusicProgressBean");
                boolean useNewMusic = data.getBooleanExtra("useNewMusic", false);
                currentOption.setMusicProgressBean(musicProgressBean);
                if (hasRecorded) {
                    videoEditer.startPlayFromTime(0, videoEditer.getTXVideoInfo().duration);
                    if (musicProgressBean != null) {
                        selectedMusicMark.setVisibility(View.VISIBLE);
                        // With a new track over a take, the old BGM is cleared and the cut panel
                        // opens; its confirm downloads the track and sets the new BGM.
                        if (useNewMusic) {
                            // The volume button shows if no music was chosen before recording, or
                            // if the take was imported.
                            if (!musicSelected || bgmRecorded) {
                                ovalButton.setVisibility(View.VISIBLE);
                            } else {
                                ovalButton.setVisibility(View.GONE);
                            }
                            setBgmPath(null);
                            showMusicCut();
                        }
                    } else {
                        selectedMusicMark.setVisibility(View.GONE);
                        ovalButton.setVisibility(View.GONE);
                        // Music removed over a take: BGM cleared and the recorded sound put back
                        // at full volume.
                        setBgmPath(null);
                        setMusicVolume(0);
                    }

                } else {
                    // Before any take, only the choice is noted; the music plays later through
                    // startMusicService when recording starts.
                    if (musicProgressBean != null) {
                        musicSelected = true;
                        selectedMusicMark.setVisibility(View.VISIBLE);
                    } else {
                        musicSelected = false;
                        selectedMusicMark.setVisibility(View.GONE);
                        ovalButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Stops the progress bar on pause and notes if the recorder was still running.
     */
    private void onPauseRecord() {
        if (recordView.isRecording()) {
            pausedWhileRecording = true;
        }
        recordProgressView.stop();
    }

    private void onResumeRecord() {
        if (pausedWhileRecording) {
            pausedWhileRecording = false;
            startRecordButton.setVisibility(View.VISIBLE);
            nextStepButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * During a recording a dialog asks first; choice 1 cancels the take, choice 0 only closes the
     * dialog.
     */
    private void confirmExit() {
        if (recording) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == 1) {
                        Analytics.track("mv_shoot_exit_recording");
                        dialog.dismiss();
                        recordView.cancelRecord();
                        // If the recorder is still running after cancel, its files are deleted in
                        // onRecordSuccess instead; otherwise the option's files are discarded at
                        // once.
                        if (recordView.isRecording()) {
                            pendingRecordDelete = true;
                        } else {
                            discardCurrentOption();
                        }
                        if (dramaDetail != null && dramaDetail.isUgc()) {
                            finish();
                            return;
                        }
                        // A non-UGC script with at least one recorded option opens the make screen
                        // before this screen closes.
                        if (hasAnyRecord()) {
                            DramaMakeActivity.start(DramaVideoRecordActivity.this, dramaDetail, 1, DramaMakeActivity.FROM_EDIT);
                        }
                        finish();
                    } else if (which == 0) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setup(-1, "", "确定放弃本段录制吗?", "取消", "确定");
        } else if (dramaDetail != null && dramaDetail.isUgc()) {
            finish();
        } else if (hasAnyRecord()) {
            DramaMakeActivity.start(DramaVideoRecordActivity.this, dramaDetail, 1, DramaMakeActivity.FROM_EDIT);
        } else {
            finish();
        }
    }

    /**
     * Abandons the current take and goes back to the camera layout; false always marks the next
     * recorder result for deletion, and true only if the recorder was running.
     */
    private void stopRecording(boolean synchronous) {
        if (recordView.isRecording()) {
            recordView.stopRecord();
            pendingRecordDelete = true;
        }
        if (!synchronous) {
            pendingRecordDelete = true;
        }
        videoEditer.pausePlay();
        finishButton.setVisibility(View.INVISIBLE);
        recordProgressView.stop();
        recordProgressView.setVisibility(View.INVISIBLE);
        cancelText.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        resetToRecordState();
        // Clears the option and its files after the UI reset, so the next take starts on an empty
        // option.
        discardCurrentOption();
    }

    /**
     * Asks before throwing away the take; confirming resets the music flags and volume to their
     * defaults and calls stopRecording(true).
     */
    private void confirmRerecord() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (which == 1) {
                    hasRecorded = false;
                    musicVolumePercent = 30;
                    musicSelected = false;
                    bgmRecorded = false;
                    Analytics.track("imv_shoot_rerecord");
                    dialog.dismiss();
                    stopRecording(true);
                } else if (which == 0) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setup(-1, "", "确定放弃本段录制吗?", "取消", "确定");
    }

    /**
     * Stops the preview and deletes the option's video and cover before resetting it, since the
     * reset would lose those paths; the event with code 120 then carries the emptied option.
     */
    private void discardCurrentOption() {
        videoEditer.stopPlay();
        deleteCurrentFiles();
        currentOption.resetDramaOption();
        musicProgressBean = null;
        setBgmPath(null);
        EventBus.getDefault().post(new EventCodes.EventMessage<>(120, currentOption));
    }

    private void deleteCurrentFiles() {
        if (currentOption != null) {
            String videoUrl = currentOption.getVideoURL();
            String cover = currentOption.getCover();
            if (!TextUtils.isEmpty(videoUrl)) {
                deleteLocalFile(videoUrl);
            }
            if (!TextUtils.isEmpty(cover)) {
                deleteLocalFile(cover);
            }
        }
    }

    /**
     * Makes the given option current and shows its number and description; null does nothing, and
     * a missing description gets a placeholder text.
     */
    private void selectOption(final DramaOption option) {
        if (option != null) {
            currentOption = option;
            String description = option.getDescription();
            if (description == null) {
                description = "暂无描述";
            }

            // One-based position in the script, for example the third option shows "3/5".
            final int displayNumber = dramaDetail.getOption().indexOf(option) + 1;

            final String finalDescription = description;
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    dramaNumberText.setText(String.format("%d/%d", displayNumber, dramaDetail.getOption().size()));
                    dramaContentText.setText(finalDescription);
                }
            });
        }
    }

    /**
     * Looks only at the option right after the current one and makes it current if it has no take;
     * in every other case currentOption becomes null.
     */
    private DramaOption nextUnrecordedOption() {
        if (dramaDetail == null) {
            return null;
        }
        // A current option not in the list gives index -1, so option 0 is checked, which is how
        // onDetailLoaded starts at the first option.
        int index = dramaDetail.getOption().indexOf(currentOption);
        if (index + 1 < dramaDetail.getOption().size()) {
            DramaOption nextOption = dramaDetail.getOption().get(index + 1);
            if (!nextOption.isHasRecord()) {
                currentOption = nextOption;
                return nextOption;
            }
        }
        currentOption = null;
        return null;
    }

    private boolean hasAnyRecord() {
        if (dramaDetail != null && dramaDetail.getOption() != null) {
            for (int i = 0, n = dramaDetail.getOption().size(); i < n; ++i) {
                if (dramaDetail.getOption().get(i).isHasRecord()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the current option from a fresh take: paths for video and cover, duration, size,
     * orientation and record status 1, then posts the event with code 116.
     */
    private void saveRecordOption(String videoPath, String coverPath, int duration) {
        if (videoInfoReader == null) {
            videoInfoReader = TXVideoInfoReader.getInstance();
        }
        TXVideoEditConstants.TXVideoInfo videoInfo = videoInfoReader.getVideoFileInfo(videoPath);
        currentOption.setHasRecord(true);
        currentOption.setCover(coverPath);
        currentOption.setLocalCover(coverPath);
        currentOption.setVideoURL(videoPath);
        currentOption.setLocalVideoUrl(videoPath);
        // Stored as a string, for example 12 becomes "12000".
        currentOption.setDuration(duration * 1000 + "");
        // Taller than wide gives "2"; wide or square gives "1".
        currentOption.setOrientation(videoInfo.height > videoInfo.width ? "2" : "1");
        currentOption.setRecordStatus(1);
        currentOption.setHeight(String.valueOf(videoInfo.height));
        currentOption.setWidth(String.valueOf(videoInfo.width));
        EventBus.getDefault().post(new EventCodes.EventMessage<>(116, currentOption));
    }

    /**
     * Same as saveRecordOption but copies paths, GIF cover and duration from another option and
     * reads the size from its video file.
     */
    private void saveOptionData(DramaOption option) {
        if (videoInfoReader == null) {
            videoInfoReader = TXVideoInfoReader.getInstance();
        }
        TXVideoEditConstants.TXVideoInfo videoInfo = videoInfoReader.getVideoFileInfo(option.getVideoURL());
        currentOption.setHasRecord(true);
        currentOption.setVideoURL(option.getVideoURL());
        currentOption.setLocalVideoUrl(option.getVideoURL());
        currentOption.setCover(option.getCover());
        currentOption.setLocalCover(option.getCover());
        currentOption.setGifCover(option.getGifCover());
        currentOption.setDuration(option.getDuration());
        currentOption.setOrientation(videoInfo.height > videoInfo.width ? "2" : "1");
        currentOption.setRecordStatus(1);
        currentOption.setHeight(String.valueOf(videoInfo.height));
        currentOption.setWidth(String.valueOf(videoInfo.width));
        EventBus.getDefault().post(new EventCodes.EventMessage<>(116, currentOption));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<Object> msg) {
        if (122 == msg.getCode()) {
            saveOptionData((DramaOption) msg.getData());
            hasRecorded = true;
            bgmRecorded = true;
            musicSelected = false;
            nextStepButton.setVisibility(View.VISIBLE);
            hideRecordControls();
            closeButton.setVisibility(View.GONE);
            rerecordLayout.setVisibility(View.VISIBLE);
            // The preview reads the video URL set just before by saveOptionData.
            showPreview(currentOption.getVideoURL());
        } else if (125 == msg.getCode()) {
            updateOptionStatus((DramaOption) msg.getData(), STATUS_SUCCESS);
        } else if (126 == msg.getCode()) {
            updateOptionStatus((DramaOption) msg.getData(), STATUS_FAILED);
        } else if (124 == msg.getCode()) {
            updateOptionStatus((DramaOption) msg.getData(), STATUS_UPLOADING);
        } else if (139 == msg.getCode()) {
            finish();
        }
    }

    /**
     * Upload states kept in an option's record status; a fresh take uses 1.
     */
    private static final int STATUS_UPLOADING = 2;
    private static final int STATUS_SUCCESS = 3;
    private static final int STATUS_FAILED = 4;

    /**
     * Finds the script's own copy of the option by equality and updates its state; success also
     * copies the uploaded video and cover back into it.
     */
    public void updateOptionStatus(DramaOption option, int status) {
        if (dramaDetail != null) {
            int index = dramaDetail.getOption().indexOf(option);
            DramaOption updateOption = dramaDetail.getOption().get(index);
            switch (status) {
                case STATUS_UPLOADING:
                    updateOption.setRecordStatus(STATUS_UPLOADING);
                    break;
                case STATUS_SUCCESS:
                    Log.e(logTag, "STATUS_SUCCESS");
                    updateOption.setRecordStatus(STATUS_SUCCESS);
                    updateOption.setHasRecord(true);
                    updateOption.setUploaded(true);
                    updateOption.setVideoURL(option.getVideoURL());
                    updateOption.setCover(option.getCover());
                    break;
                case STATUS_FAILED:
                    updateOption.setRecordStatus(STATUS_FAILED);
                    updateOption.setUploaded(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDetailLoaded(DramaDetailBean bean) {
        dramaDetail = bean;
        List<DramaOption> options = dramaDetail.getOption();
        if (options != null && options.size() > 0) {
            options.get(0).setInitVideo(true);
            selectOption(nextUnrecordedOption());
            if (currentOption != null && currentOption.isInitVideo()) {
                dramaTitleText.setText(dramaDetail.getTopicTitle());
                dramaTitleText.setVisibility(View.VISIBLE);
            }
        } else {
            // A script with no options shows an error toast and closes.
            ToastUtils.show("剧本数据有误");
            finish();
        }
    }

    /**
     * Upload signature cached after the first fetch, so later uploads skip the request.
     */
    private String cosSignature;


    /**
     * Starts the upload service at once with a known signature, otherwise after fetching one; on a
     * failed fetch a toast is shown and the upload is not started.
     */
    public void uploadVideo(final Context context, final String choiceId, final String videoPath, final String coverPath, String cosSignature) {
        if (!TextUtils.isEmpty(cosSignature)) {
            UploadVideoIntentService.startUpload(context, choiceId, videoPath, coverPath, cosSignature);
        } else {
            dummy(new ApiRequester.ResponseCallback<String>() {
                @Override
                public void onResult(String result) {
                    UploadVideoIntentService.startUpload(context, choiceId, videoPath, coverPath, result);
                }
            });
        }
    }

    /**
     * Requests an upload signature for a logged-in user; result code 0 stores and returns it, and
     * any other code goes to onFail.
     */
    public void dummy(final ApiRequester.ResponseCallback<String> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        final String url = ApiUrls.QCLOUD_SIGNATURE;
        builder.url(url)
                .needLogin(true)
                .build()
                .execute(new ApiCallback<ResultData<QcloudSignature>>() {
                    @Override
                    public void onSuccess(ResultData<QcloudSignature> data, String msg, int rawResult) {
                        handleResponse(data, msg, rawResult);
                    }

                    public void handleResponse(ResultData<QcloudSignature> model, final String msg, final int rawResult) {
                        if (model.getCode() == 0) {
                            QcloudSignature qcloudSignature = model.getData();
                            cosSignature = qcloudSignature.getSignature();
                            callback.onResult(cosSignature);
                        } else {
                            onFail(rawResult, msg);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String error) {
                        // Shows the server message, or a default text when it is empty.
                        ToastUtils.show(TextUtils.isEmpty(error) ? "视频上传失败" : error);

                    }
                });
    }

    /**
     * Saves the script as a draft in JSON when any option has a video URL; otherwise an empty
     * string is saved.
     */
    private void saveDramaDetail() {
        String dramaDetailSave = "";
        if (hasAnyVideo()) {
            Gson gson = new Gson();
            dramaDetailSave = gson.toJson(dramaDetail, DramaDetailBean.class);
        }
        saveJson(dramaDetailSave);
    }

    private boolean hasAnyVideo() {
        if (dramaDetail != null) {
            for (DramaOption option : dramaDetail.getOption()) {
                if (!TextUtils.isEmpty(option.getVideoURL())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveJson(String json) {
        DraftManager.getInstance().saveDraft(json);
    }

    @Override
    public void onProgressText(final String progress) {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (Float.valueOf(progress) >= 5) {
                    finishButton.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.format("%s秒", progress));
            }
        });
    }

    @Override
    public void onGenerateProgress(float v) {
        // The editor's progress fraction becomes a whole percent, for example 0.456 gives 45.
        progressDialog.setProgress((int) (v * 100));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult txGenerateResult) {
        // On failure the dialog closes with a toast and the user stays on the preview to try
        // again.
        if (txGenerateResult.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
            progressDialog.dismiss();
            ToastUtils.show("视频生成失败");
            return;
        }
        onGenerateFinish(true);
    }

    private String outputVideoPath;

    /**
     * Continues after "next step": a mixed file replaces the option's local video, then the upload
     * starts and the draft is saved before moving on.
     */
    private void onGenerateFinish(boolean musicAdded) {
        if (musicAdded) {
            currentOption.setLocalVideoUrl(outputVideoPath);
            progressDialog.dismiss();
        }
        uploadVideo(this, currentOption.getChoiceId(), currentOption.getLocalVideoUrl(), currentOption.getLocalCover(), cosSignature);
        saveDramaDetail();
        if (dramaDetail != null && dramaDetail.isUgc()) {
            finish();
        } else {
            // nextUnrecordedOption makes the next option current, so moveToNextOption shows that
            // option; when there is none, the make screen opens and this screen closes.
            DramaOption nextOption = nextUnrecordedOption();
            if (nextOption != null) {
                moveToNextOption();
            } else {
                startActivity(DramaMakeActivity.createIntent(this, null, dramaDetail, 1, DramaMakeActivity.FROM_EDIT));
                finish();
                Log.e(logTag, "所有视频已完成录制");
            }
        }
    }

    /**
     * Clears the previous take's music state and flags and returns to the camera for the option
     * made current by nextUnrecordedOption.
     */
    private void moveToNextOption() {
        videoEditer.stopPlay();
        hasRecorded = false;
        musicVolumePercent = 30;
        bgmRecorded = false;
        musicSelected = false;
        musicProgressBean = null;
        selectOption(currentOption);
        resetToRecordState();
    }


    @Override
    public void onPreviewProgress(int i) {
        Log.d(logTag, "onPreviewProgress " + i);
    }

    @Override
    public void onPreviewFinished() {
        videoEditer.startPlayFromTime(0, videoEditer.getTXVideoInfo().duration);
        if (musicCutView.getVisibility() == View.VISIBLE) {
            startMusicService();
        }
    }
}
