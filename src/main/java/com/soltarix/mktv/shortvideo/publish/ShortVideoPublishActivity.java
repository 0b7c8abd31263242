/*
 * Runs the screen where a recorded short video is previewed, optionally given background music,
 * described, tagged with a topic and then published. A shared TXVideoEditer plays the preview,
 * mixes the chosen track and, when music is set, renders a merged file before anything is
 * uploaded. Publishing is a chain of callbacks: the publish click leads to onVideoReady, which
 * grabs frames and encodes a GIF cover; the GIF upload asks the presenter for an upload signature;
 * onSignatureReceived uploads video and cover; the upload result goes to publishUgc or
 * publishDrama, and onPublishSuccess leaves the screen. The isPublishing flag and the publish
 * button's enabled state block a second publish until resetPublishState runs.
 */
package com.soltarix.mktv.shortvideo.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.QcloudSignature;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCenter;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.download.DownloadCallback;
import com.soltarix.mktv.download.DownloadManager;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.login.account.LoginManager;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.ShortVideoEndActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.soltarix.mktv.shortvideo.music.MusicLibraryActivity;
import com.soltarix.mktv.shortvideo.music.view.MusicCutView;
import com.soltarix.mktv.shortvideo.music.view.MusicVolumeScaleView;
import com.soltarix.mktv.shortvideo.videoupload.UploadTask;
import com.soltarix.mktv.shortvideo.videoupload.VideoUploader;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.DraftManager;
import com.soltarix.mktv.utils.GifEncoder;
import com.soltarix.mktv.utils.KeyboardHelper;
import com.soltarix.mktv.utils.PrefUtils;
import com.soltarix.mktv.utils.VideoFrameExtractor;
import com.soltarix.mktv.view.DownloadProgressButton;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.downloader.Progress;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own listener for clicks, description text, presenter results, video
 * generation and preview playback, so the callbacks below share its fields directly.
 */
public class ShortVideoPublishActivity extends BaseCompatActivity implements TextWatcher, View.OnClickListener, PublishContract.PublishView, TXVideoEditer.TXVideoGenerateListener, TXVideoEditer.TXVideoPreviewListener {

    /**
     * Zero means no topic is attached; showTopic changes it, and it is sent only on the UGC
     * publish path.
     */
    private int topicId;
    /**
     * Taken from the intent with a default of 29 and passed unchanged to publishUgc.
     */
    private int timeSecond;
    private boolean isUgc;
    /**
     * Set on the publish click and cleared by resetPublishState or an upload result; while true,
     * further publish clicks do nothing.
     */
    private boolean isPublishing;
    private boolean isCancelled;
    /**
     * A nonzero value from the intent selects the drama publish path; zero makes the screen a UGC
     * post.
     */
    private int dramaId;
    private String coverUrl;
    private RelativeLayout rootLayout;
    private KeyboardHelper keyboardHelper;
    private RelativeLayout backLayout;
    private RelativeLayout commentInputParent;

    private EditText descriptionEdit;
    private TextView topicText;
    private TextView counterText;
    private CharSequence inputText;
    private ImageView clearTopicIcon;
    private ImageButton selectMusicButton;
    private MusicCutView musicCutView;
    private ImageView selectedMusicMark;
    private ImageButton ovalButton;

    private String coverPath;
    private String videoPath;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private DownloadProgressButton publishButton;
    private PublishPresenter publishPresenter;
    private ConfirmDialog discardDialog;
    private ArrayList<Bitmap> thumbnails;
    private String gifUrl;
    /**
     * Zero makes the discard dialog reopen the recorder before finishing; the intent default is 1.
     */
    private int startFrom;
    private RelativeLayout bottomLayout;
    private ProgressBar progressBar;
    private FrameLayout videoContainer;

    /**
     * Carries the chosen track's URL, duration, category and a 0-100 start point; null means no
     * music, and a non-null value makes publishing render a merged file first.
     */
    private MusicProgressBean musicProgress;
    int screenWidth;
    int titleBarHeight;
    private TXVideoEditer videoEditer;
    private TXVideoInfoReader videoInfoReader;
    private LinearLayout controlView;
    private MusicVolumeScaleView musicVolumeView;
    /**
     * Original-audio share as a percentage; the track gets the rest, so the default 30 gives video
     * 0.3 and music 0.7.
     */
    private int videoVolume;
    /**
     * Output path of the rendered file with music, built on each publish click and adopted as
     * videoPath once generation succeeds.
     */
    String mergedVideoPath;
    /**
     * True only when the screen opened with a track that has a URL; it later decides whether the
     * volume button reappears after new music is chosen.
     */
    private boolean hasMusic;
    private boolean uploadLocalVideo;

    /**
     * Screen width and the 44dp title bar height are read through the application context because
     * the activity has no base context while it is being constructed; both feed the keyboard
     * offset.
     */
    public ShortVideoPublishActivity() {
        this.topicId = 0;
        this.isUgc = false;
        this.isPublishing = false;
        this.isCancelled = false;
        this.videoVolume = 30;

        this.hasMusic = false;
        this.uploadLocalVideo = false;
        this.screenWidth = AppUtils.getScreenWidth(App.getContext());
        this.titleBarHeight = AppUtils.dip2px(App.getContext(), 44.0F);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: extras must be read before initViews, which depends on videoPath, isUgc
        // and musicProgress, and the keyboard helper needs rootLayout and commentInputParent,
        // which initViews binds.
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_short_video_publish);
        this.readIntentExtras();
        this.setupDiscardDialog();
        this.initViews();
        this.setupKeyboardHelper();
    }

    /**
     * Fills the fields from the intent, creates the presenter, stores a draft and registers for
     * events, all before any view exists.
     */
    private void readIntentExtras() {
        this.coverUrl = this.getIntent().getStringExtra("coverUrl");
        this.coverPath = this.getIntent().getStringExtra("coverPath");
        this.videoPath = this.getIntent().getStringExtra("videoPath");
        this.timeSecond = this.getIntent().getIntExtra("timeSecond", 29);
        this.startFrom = this.getIntent().getIntExtra("START_FROM", 1);
        this.dramaId = this.getIntent().getIntExtra("drama_id", 0);
        if (this.dramaId == 0) {
            this.isUgc = true;
            String topicIdString = this.getIntent().getStringExtra("topicId");
            // Integer.valueOf throws NumberFormatException for a non-numeric topic id, so callers
            // must pass digits or null.
            this.topicId = topicIdString == null ? 0 : Integer.valueOf(topicIdString);
        }

        this.uploadLocalVideo = this.getIntent().getBooleanExtra("uploadLocalVideo", false);
        if (this.getIntent().hasExtra("MusicProgressBean")) {
            this.musicProgress = (MusicProgressBean) this.getIntent().getSerializableExtra("MusicProgressBean");
        }

        this.publishPresenter = new PublishPresenter(this);
        // The draft is one comma-joined string of drama id, cover URL, cover path, video path and
        // user id; a null field becomes the text "null" through string concatenation. Discarding
        // or publishing later saves an empty draft.
        DraftManager.getInstance().saveDraft(this.dramaId + "," + this.coverUrl + "," + this.coverPath + "," + this.videoPath + "," + LoginManager.getInstance().getUid());
        Log.e("publishdebug", "mCoverPath=" + this.coverUrl + " mVideoPath=" + this.videoPath + " mTimeSecond" + this.timeSecond);
        this.loadData();
    }

    private void loadData() {
        // Signs up for the publish result that onEventMainThread handles; releaseResources in
        // onDestroy signs off.
        registerEventBus();
    }

    private void initViews() {
        // The editor must exist before previewVideo and the music listeners below use it.
        this.initEditor(this.videoPath);
        this.rootLayout = (RelativeLayout) this.findView(R.id.rl_root);
        this.backLayout = (RelativeLayout) this.findViewById(R.id.rl_back);
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiscardDialog();
            }
        });
        this.commentInputParent = (RelativeLayout) this.findView(R.id.comment_input_parent);
        this.selectMusicButton = ((ImageButton) ViewUtils.findView(this, R.id.selected_music_btn));
        this.selectMusicButton.setOnClickListener(this);
        this.selectedMusicMark = ((ImageView) ViewUtils.findView(this, R.id.selected_music_mark));
        this.ovalButton = ((ImageButton) ViewUtils.findView(this, R.id.oval_btn));
        this.ovalButton.setOnClickListener(this);
        this.controlView = ((LinearLayout) ViewUtils.findView(this, R.id.control_view));
        this.bottomLayout = (RelativeLayout) this.findView(R.id.rl_bottom_layout);
        this.descriptionEdit = (EditText) this.findView(R.id.et_description);
        // A single-line text class lets the keyboard show Done instead of a newline key.
        this.descriptionEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.descriptionEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        this.descriptionEdit.addTextChangedListener(this);
        this.topicText = (TextView) this.findView(R.id.tv_topic);
        this.topicText.setOnClickListener(this);
        this.counterText = (TextView) this.findView(R.id.tv_counter);
        this.clearTopicIcon = (ImageView) this.findView(R.id.iv_clear);
        this.clearTopicIcon.setOnClickListener(this);
        this.videoContainer = (FrameLayout) this.findViewById(R.id.video_view);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_load);
        this.musicVolumeView = ((MusicVolumeScaleView) ViewUtils.findView(this, R.id
                .music_volume_scale_view));
        this.musicVolumeView.setMusicVolumeScaleListener(new MusicVolumeScaleView.VolumeListener
                () {
            @Override
            public void onConfirm(int progress) {
                // The slider value is the music share, so confirming 60 stores videoVolume 40 and
                // sets video 0.4, music 0.6.
                videoVolume = 100 - progress;
                setBgmVolume(progress / 100.0F);
                showEditControls();
            }

            @Override
            public void onCancel() {
                // Cancelling restores the mix from the stored videoVolume, undoing any live
                // changes made by onVolumeChanged.
                setBgmVolume(1.0F - videoVolume / 100.0F);
                showEditControls();
            }

            @Override
            public void onVolumeChanged(int volume) {
                // Only the playing mix changes here; videoVolume is kept so that onCancel can
                // restore it.
                setBgmVolume(volume / 100.0F);
            }
        });
        this.musicCutView = ((MusicCutView) ViewUtils.findView(this, R.id.music_cut_view));
        this.musicCutView.setMusicCutListener(new MusicCutView.CutListener() {
            @Override
            public void onConfirm(int progress) {
                // The playing preview service is stopped, then the track is fetched again and set
                // as BGM so the editor plays it from the newly chosen point.
                musicProgress.progress = progress;
                showEditControls();
                stopMusicService();
                DownloadManager.getInstance().download(musicProgress.musicUrl, new DownloadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        setBgm(path);
                        setBgmVolume(1.0F - videoVolume / 100.0F);
                        // The start offset is progress percent of the track duration scaled by
                        // 1000: progress 25 of a duration of 40 gives 25*40*1000/100 = 10000, with
                        // end 40000.
                        videoEditer.setBGMStartTime(musicProgress.progress * musicProgress.duration * 1000L / 100L, musicProgress.duration * 1000L);
                        videoEditer.startPlayFromTime(0L, videoEditer.getTXVideoInfo().duration);
                    }

                    @Override
                    public void onError(Progress error) {
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                // Each move restarts the video from the beginning; onPreviewFinished then restarts
                // the music preview while the cut view is visible.
                musicProgress.progress = progress;
                videoEditer.startPlayFromTime(0L, videoEditer.getTXVideoInfo().duration);
            }
        });
        // Topic and description controls appear only for UGC posts; drama posts keep the layout's
        // defaults.
        if (this.isUgc) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.topicText.setVisibility(View.VISIBLE);
            this.descriptionEdit.setVisibility(View.VISIBLE);
            String topicName = this.getIntent().getStringExtra("topicName");
            if (this.topicId != 0) {
                this.showTopic(this.topicId, topicName);
            }
        }

        this.videoInfoReader = TXVideoInfoReader.getInstance();
        // The info is read once from the original file; its width, height and fileSize are used
        // later for the GIF size, the upload percent and the publish call, even after videoPath
        // moves to the merged file.
        this.videoInfo = this.videoInfoReader.getVideoFileInfo(this.videoPath);
        this.publishButton = (DownloadProgressButton) this.findViewById(R.id.dpbtn_publish);
        this.publishButton.setCurrentText("发布视频");
        this.publishButton.setShowBorder(false);
        this.publishButton.setOnClickListener(this);
        // With a track the music controls are shown, and the volume button appears only for
        // locally uploaded videos; without one, a stored preference decides whether the music
        // controls show.
        if (this.musicProgress != null && this.musicProgress.musicUrl != null) {
            this.hasMusic = true;
            this.controlView.setVisibility(View.VISIBLE);
            this.selectedMusicMark.setVisibility(View.VISIBLE);
            if (this.uploadLocalVideo) {
                this.ovalButton.setVisibility(View.VISIBLE);
            } else {
                this.ovalButton.setVisibility(View.GONE);
            }
        } else {
            this.selectedMusicMark.setVisibility(View.GONE);
            this.ovalButton.setVisibility(View.GONE);
            if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
                this.controlView.setVisibility(View.VISIBLE);
            } else {
                this.controlView.setVisibility(View.GONE);
            }
        }

        // Runs last because it relies on the editor and on the video container bound above.
        this.previewVideo(this.videoPath);
    }

    /**
     * Creates the editor once and attaches the generate listener; later calls reuse the same
     * instance. The preview listener is attached separately in previewVideo.
     */
    private void initEditor(String path) {
        if (this.videoEditer == null) {
            this.videoEditer = new TXVideoEditer(this);
            this.videoEditer.setVideoGenerateListener(this);
        }

    }

    /**
     * Choice 1 discards: it stops playback, deletes the video and cover, clears the draft,
     * optionally reopens the recorder, records the event and finishes. Any choice dismisses the
     * dialog.
     */
    public void setupDiscardDialog() {
        this.discardDialog = new ConfirmDialog(this);
        this.discardDialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
            @Override
            public void onClick(int choiceIndex) {
                if (choiceIndex == 1) {
                    videoEditer.pausePlay();
                    deleteTempFiles();
                    DraftManager.getInstance().saveDraft("");
                    // Only screens opened with START_FROM 0 return to the recorder; the recorder
                    // is told to show its short video view.
                    if (startFrom == 0) {
                        Intent intent = new Intent(getActivityContext(), ShortVideoRecordActivity.class);
                        intent.putExtra("SHOW_SHORT_VIDEO_VIEW", true);
                        context.startActivity(intent);
                    }

                    if (isUgc) {
                        Analytics.track("mv_ugc_rerecord");
                    } else {
                        Analytics.track("mv_shoot_rerecord");
                    }

                    finish();
                }

                discardDialog.dismiss();
            }
        });
    }

    public void showDiscardDialog() {
        this.discardDialog.show(-1, "提示", "确定放弃本次录制的视频吗？", "取消", "放弃");
    }

    /**
     * Uploads the video and cover with the signature from the presenter; the result decides
     * between the UGC and drama publish calls or a reset.
     */
    private void uploadVideo(String videoPath, String coverPath, String signature) {
        VideoUploader videoUploader = new VideoUploader(this, "customID");
        UploadTask.UploadParams params = new UploadTask.UploadParams();
        params.signature = signature;
        params.videoPath = videoPath;
        params.coverPath = coverPath;
        videoUploader.setUploadListener(new UploadTask.UploadListener() {
            @Override
            public void onProgress(long uploadBytes, long totalBytes) {
                Log.e(TAG, "uploadBytes " + uploadBytes + " totalBytes " + totalBytes);
                // The percent divides by the fileSize read in initViews rather than totalBytes:
                // 5,000,000 bytes of a 20,000,000 byte file shows 25.
                final double percent = (double) uploadBytes / videoInfo.fileSize * 100.0;
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "percent:");
                        publishButton.setProgressText("发布中 ", (float) percent);
                    }
                });
            }

            @Override
            public void onComplete(UploadTask.UploadError error) {
                // The flag is cleared at once, but the button stays disabled until
                // resetPublishState runs or the screen finishes.
                isPublishing = false;
                // Code 0 is success, and the same object then carries the remote video and cover
                // URLs used in the publish call.
                if (error.code == 0) {
                    if (isUgc) {
                        publishPresenter.publishUgc(ShortVideoPublishActivity.this, topicId,
                                descriptionEdit.getText().toString(),
                                error.videoUrl,
                                videoInfo.width,
                                videoInfo.height,
                                error.coverUrl,
                                gifUrl,
                                timeSecond);
                    } else {
                        publishPresenter.publishDrama(ShortVideoPublishActivity.this, dramaId,
                                error.videoUrl,
                                videoInfo.width,
                                videoInfo.height,
                                gifUrl,
                                error.coverUrl);
                    }
                } else {
                    // Only the text after the last bar is shown: "x|y|timeout" gives "timeout",
                    // and a message without a bar is shown whole.
                    int index = error.message.lastIndexOf("|");
                    String msg = error.message;
                    if (index > -1) {
                        msg = error.message.substring(index + 1);
                    }

                    isPublishing = false;
                    ToastUtils.showError(msg);
                    resetPublishState(false);
                }

            }
        });
        videoUploader.upload(params);
    }

    /**
     * Deletes whichever files videoPath and coverPath name right now, so after a merge it removes
     * the merged file, not the original.
     */
    public void deleteTempFiles() {
        File file = new File(this.videoPath);
        file.delete();
        file = new File(this.coverPath);
        file.delete();
    }

    /**
     * Opens the screen for result with request code 0; no topic is passed, so a UGC post starts
     * without a topic.
     */
    public static void start(Activity activity, String coverUrl, String coverPath, String videoPath, int timeSecond, int dramaId, int startFrom, boolean uploadLocalVideo, MusicProgressBean musicProgress) {
        Intent intent = new Intent(activity, ShortVideoPublishActivity.class);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("coverPath", coverPath);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("timeSecond", timeSecond);
        intent.putExtra("START_FROM", startFrom);
        intent.putExtra("uploadLocalVideo", uploadLocalVideo);
        intent.putExtra("MusicProgressBean", musicProgress);
        intent.putExtra("drama_id", dramaId);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Also opens for request code 0 but passes no cover URL, so coverUrl stays null here and in
     * the draft string.
     */
    public static void startWithTopic(Activity activity, String coverPath, String videoPath, int timeSecond, int dramaId, int startFrom, String topicId, String topicName, boolean uploadLocalVideo, MusicProgressBean musicProgress) {
        Intent intent = new Intent(activity, ShortVideoPublishActivity.class);
        intent.putExtra("coverPath", coverPath);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("timeSecond", timeSecond);
        intent.putExtra("START_FROM", startFrom);
        intent.putExtra("drama_id", dramaId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicName", topicName);
        intent.putExtra("uploadLocalVideo", uploadLocalVideo);
        intent.putExtra("MusicProgressBean", musicProgress);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows visibility: resumed here, paused in onStop.
        this.videoEditer.resumePlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.videoEditer.pausePlay();
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared before release so the editor no longer holds callbacks into this
        // activity.
        this.videoInfoReader.cancel();
        this.videoEditer.setTXVideoPreviewListener(null);
        this.videoEditer.setVideoGenerateListener(null);
        this.videoEditer.release();
        super.onDestroy();
        // Per the loadData note, this is where the event subscription ends.
        this.releaseResources();
        this.stopService(new Intent(this, PlayMusicService.class));
    }

    @Subscribe
    public void onEventMainThread(EventCenter.Event<Object> event) {
        int eventCode = event.getCode();
        if (EventCenter.PUBLISH_RESULT == eventCode) {
            String result = (String) event.getData();
            if ("0".equals(result)) {
                this.resetPublishState(true);
            }
        }

    }

    /**
     * Returns the publish button to its enabled label and state 0 and clears isPublishing so the
     * next click can publish again.
     */
    private void resetPublishState(boolean showErrorMessage) {
        if (showErrorMessage) {
            ToastUtils.showError("网络异常，请检查网络后重新发布");
        }

        this.isPublishing = false;
        this.publishButton.setEnabled(true);
        this.publishButton.setCurrentText("发布视频");
        this.publishButton.setState(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open volume panel is closed and the event is consumed.
        // Otherwise the discard dialog is shown and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.musicVolumeView.getVisibility() == View.VISIBLE) {
                this.musicVolumeView.setVisibility(View.GONE);
                this.showEditControls();
                return true;
            }

            this.showDiscardDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged runs before afterTextChanged, so inputText already holds the current text
        // when the length check reads it.
        this.inputText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows 30 minus the length, so 31 characters show -1 before the extra text is
        // trimmed.
        int counter = 30 - s.length();
        this.counterText.setText(String.format("还剩%d个字", counter));
        int selStartIndex = this.descriptionEdit.getSelectionStart();
        int selEndIndex = this.descriptionEdit.getSelectionEnd();
        if (this.inputText.length() > 30) {
            ToastUtils.showWarning("视频描述不得超过30字哦~");
            // Removes the character just before the cursor through the selection end: cursor 31
            // with no selection deletes index 30.
            s.delete(selStartIndex - 1, selEndIndex);
            // setText fires this watcher again, but the text is then within 30 so no second trim
            // happens; the cursor is moved to the end.
            this.descriptionEdit.setText(s);
            this.descriptionEdit.setSelection(s.length());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear) {
            this.showTopic(0, null);
            Analytics.track("mv_cancel_topic");
        } else if (v.getId() == R.id.play_view) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } else if (v.getId() == R.id.tv_topic) {
            SelectTopicActivity.start(this, 0);
            Analytics.track("mv_select_topic");
        } else if (v.getId() == R.id.dpbtn_publish) {
            // Nothing happens offline or while a publish runs; otherwise the button is disabled
            // and the flag set before any work starts.
            if (AppUtils.isNetworkAvailable() && !this.isPublishing) {
                this.publishButton.setEnabled(false);
                this.isPublishing = true;
                if (this.musicProgress != null) {
                    // For /a/clip.mp4 the output is /a/clip_with_bgm.mp4; when the path has no
                    // ".mp4" the replace changes nothing, so /a/clip gives /a/clip_with_bgm.mp4.
                    this.mergedVideoPath = this.videoPath.replace(".mp4", "_with_bgm.mp4");
                    if (this.mergedVideoPath.equals(this.videoPath)) {
                        this.mergedVideoPath = this.videoPath + "_with_bgm.mp4";
                    }
                    // Rendering is asynchronous; onGenerateProgress moves the progress bar and
                    // onGenerateComplete continues the publish.
                    this.videoEditer.generateVideo(2, this.mergedVideoPath);
                    this.progressBar.setVisibility(View.VISIBLE);
                } else {
                    // Without music the recorded file is used as is.
                    this.onVideoReady(false);
                }
            }
        } else if (v.getId() == R.id.selected_music_btn) {
            Intent intent = MusicLibraryActivity.createIntent(this.getActivityContext(), this.musicProgress, false);
            // Request code 10 brings the chosen track back through onActivityResult; playback
            // pauses meanwhile.
            this.startActivityForResult(intent, 10);
            this.videoEditer.pausePlay();
        } else if (v.getId() == R.id.oval_btn) {
            // The other controls are hidden while the volume panel is open; each volume panel
            // callback and the back key bring them back.
            this.hideEditControls();
            this.musicVolumeView.showVolume(this.videoVolume);
        }

    }

    private void hideEditControls() {
        this.backLayout.setVisibility(View.GONE);
        this.controlView.setVisibility(View.GONE);
        this.descriptionEdit.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.publishButton.setVisibility(View.GONE);
    }

    /**
     * Restores the normal layout; the music controls follow the stored preference and the
     * description and bottom bar return only for UGC posts.
     */
    private void showEditControls() {
        this.backLayout.setVisibility(View.VISIBLE);
        if (PrefUtils.getInt(App.getContext(), "ugc_page_music_status") == 1) {
            this.controlView.setVisibility(View.VISIBLE);
        } else {
            this.controlView.setVisibility(View.GONE);
        }

        this.publishButton.setVisibility(View.VISIBLE);
        if (this.isUgc) {
            this.descriptionEdit.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            this.descriptionEdit.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPublishSuccess(PublishShortVideoBean response) {
        DraftManager.getInstance().saveDraft("");
        if (this.isUgc) {
            Analytics.track("mv_ugc_publish");
        } else {
            Analytics.track("mv_shoot_publish");
        }

        this.stopMusicService();
        // A nonzero audit status opens the end screen with the topic, user, cover URL and UGC
        // flag; zero goes to the user centre, which also finishes the screen.
        if (response.getAuditStatus() != 0) {
            this.startActivity(ShortVideoEndActivity.createIntent(this, response.getShortVideoId(), String.valueOf(this.topicId),
                    LoginManager.getInstance().getUid(), this.coverUrl, 2, false, this.isUgc));
        } else {
            this.gotoUserCenter();
            return;
        }

        // For the caller that used request code 0.
        this.setResult(Activity.RESULT_OK);
        this.finish();
        // Event 119 is posted after finishing on this path; gotoUserCenter posts it as well.
        EventBus.getDefault().post(new EventCenter.Event<>(119, ""));
    }

    @Override
    public void onSignatureReceived(QcloudSignature signature) {
        if (this.isUgc) {
            Analytics.track("mv_ugc_upload");
        } else {
            Analytics.track("mv_shoot_upload");
        }

        this.uploadVideo(this.videoPath, this.coverPath, signature.getSignature());
    }

    @Override
    public void onUploadFailed(int cmd, String message) {
        ToastUtils.showError(message);
        this.resetPublishState(true);
    }

    @Override
    public void onGenerateProgress(float progress) {
        Log.e(BaseCompatActivity.TAG, "progress " + progress);
        // The fraction from the editor becomes a whole percent: 0.42 sets 42.
        this.progressBar.setProgress((int) (progress * 100));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        this.progressBar.setVisibility(View.GONE);
        Log.e(BaseCompatActivity.TAG, "onGenerateComplete");
        // On a failed render the button is reset without the network toast, and videoPath stays on
        // the original file.
        if (result.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
            ToastUtils.show("视频生成失败");
            this.resetPublishState(false);
            return;
        }
        this.onVideoReady(true);
    }

    /**
     * Turns the ready file into the upload: hides the edit controls, shows a loading dialog and
     * builds thumbnails and the GIF off the main thread.
     */
    private void onVideoReady(boolean generated) {
        if (generated) {
            // From here on thumbnails, upload and deleteTempFiles all use the merged file.
            this.videoPath = this.mergedVideoPath;
            this.videoEditer.startPlayFromTime(0L, this.videoEditer.getTXVideoInfo().duration);
        }

        if (this.isUgc) {
            Analytics.track("mv_ugc_publish");
        }

        this.descriptionEdit.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.controlView.setVisibility(View.GONE);
        // Keeps the button's current progress value while switching its label.
        this.publishButton.setProgressText("视频发布中 ", this.publishButton.getProgress());
        LoadingDialog.show(this);
        // The loading dialog is dismissed once frame grabbing returns, whether or not the GIF
        // encoding was started.
        App.postNewThread(new Runnable() {
            @Override
            public void run() {
                generateThumbnails();
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                    }
                });
            }
        });
    }

    @Override
    public void onPreviewProgress(int progress) {
    }

    @Override
    public void onPreviewFinished() {
        // Loops the preview whenever it ends, and restarts the music preview while the cut view is
        // open.
        this.videoEditer.startPlayFromTime(0L, this.videoEditer.getTXVideoInfo().duration);
        if (this.musicCutView.getVisibility() == View.VISIBLE) {
            this.startMusicPreview();
        }

    }

    // Saves four frames (one every two seconds) as JPEG files and encodes half-size copies into a GIF cover.
    private void generateThumbnails() {
        this.thumbnails = new ArrayList<>();
        File file = new File(this.videoPath);
        if (file.exists()) {
            List<String> list = new ArrayList<>();

            // Frames are taken at 0, 2,000,000, 4,000,000 and 6,000,000 microseconds.
            for (int i = 0; i < 4; ++i) {
                long timeUs = 2000000L * i;

                try {
                    Bitmap bitmap = VideoFrameExtractor.getFrameAtTime(this, timeUs, this.videoPath);
                    // If any frame cannot be read, the method returns before the GIF encoding
                    // starts, so no upload follows and the button stays disabled.
                    if (bitmap == null) {
                        return;
                    }

                    String videoName = file.getAbsolutePath();
                    if (videoName.lastIndexOf(".") != -1) {
                        videoName = videoName.substring(0, videoName.lastIndexOf("."));
                    }

                    // The folder name is the video's absolute path without its extension under the
                    // mktv folder: /a/clip.mp4 gives <external>/mktv//a/clip.
                    String saveFilePath = Environment.getExternalStorageDirectory() + File.separator + "mktv" + File.separator + videoName;
                    File folder = new File(saveFilePath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    String fileName = "thumbnail_" + i + ".jpg";
                    File thumbnail = new File(folder, fileName);
                    FileOutputStream bos = new FileOutputStream(thumbnail);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    // The half-size copy feeds the GIF, matching the half-size dimensions passed
                    // to the encoder.
                    Bitmap halfSizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
                    bos.flush();
                    bos.close();
                    // Only the first frame's path is added to the list.
                    if (i == 0) {
                        list.add(thumbnail.getAbsolutePath());
                    }

                    this.thumbnails.add(halfSizeBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            (new GifEncodeTask()).execute(new ArrayList[]{this.thumbnails});
        }

    }

    /**
     * Posts events 46 and 119, opens the current user's centre with tab 0, then returns RESULT_OK
     * to the caller and finishes.
     */
    private void gotoUserCenter() {
        Analytics.track("mv_shoot_end_return");
        EventBus.getDefault().post(new EventCenter.Event<>(46, ""));
        EventBus.getDefault().post(new EventCenter.Event<>(119, ""));
        this.getActivityContext().startActivity(UserCenterActivity.createIntent(this.getActivityContext(), LoginManager.getInstance().getUid(), 0));
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    /**
     * The two volumes always add up to 1: setBgmVolume(0.7) gives video 0.3 and music 0.7, and 0
     * leaves only the original audio.
     */
    public void setBgmVolume(float volume) {
        this.videoEditer.setVideoVolume(1.0F - volume);
        this.videoEditer.setBGMVolume(volume);
    }

    /**
     * Returns true only when the editor accepts the track; any other code is logged, and call
     * sites pass null when music is replaced or removed.
     */
    public boolean setBgm(String bgmPath) {
        int ret = this.videoEditer.setBGM(bgmPath);
        if (ret != 0) {
            Log.e(BaseCompatActivity.TAG, "背景音仅支持MP3格式音频");
        }

        return ret == 0;
    }

    /**
     * A null title means no topic: the label shows the placeholder and the clear icon hides; topic
     * id 0 is passed with it when clearing.
     */
    private void showTopic(int topicId, String topicTitle) {
        this.topicId = topicId;
        this.topicText.setText(topicTitle == null ? "话题" : topicTitle);
        if (topicTitle == null) {
            this.clearTopicIcon.setVisibility(View.GONE);
        } else {
            this.clearTopicIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode != SelectTopicActivity.requestCode) {
                if (requestCode == 10) {
                    this.musicProgress = (MusicProgressBean) data.getSerializableExtra("MusicProgressBean");
                    boolean useNewMusic = data.getBooleanExtra("useNewMusic", false);
                    this.videoEditer.startPlayFromTime(0L, this.videoEditer.getTXVideoInfo().duration);
                    if (this.musicProgress != null) {
                        this.selectedMusicMark.setVisibility(View.VISIBLE);
                        if (useNewMusic) {
                            // The volume button hides again for videos that came with music and
                            // are not local uploads; otherwise it shows.
                            if (this.hasMusic && !this.uploadLocalVideo) {
                                this.ovalButton.setVisibility(View.GONE);
                            } else {
                                this.ovalButton.setVisibility(View.VISIBLE);
                            }

                            this.hideEditControls();
                            // New music clears the current BGM and opens the cut view, whose
                            // confirm sets the new track from the chosen point.
                            this.setBgm(null);
                            this.musicCutView.show(this.musicProgress);
                        }
                    } else {
                        this.selectedMusicMark.setVisibility(View.GONE);
                        this.ovalButton.setVisibility(View.GONE);
                        // A null track means music was removed: BGM is cleared and the mix goes
                        // back to the original audio only.
                        this.setBgm(null);
                        this.setBgmVolume(0.0F);
                    }
                }
            } else {
                this.showTopic(data.getIntExtra("TOPIC_ID", 0), data.getStringExtra("TOPIC_TITLE"));
            }
        }

    }

    /**
     * Plays the chosen track through PlayMusicService with type 1 from the selected point;
     * stopMusicService sends the same service type 2.
     */
    private void startMusicPreview() {
        if (this.musicProgress != null && this.musicProgress.musicUrl != null) {
            DownloadManager.getInstance().download(this.musicProgress.musicUrl, new DownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    Intent intent = new Intent(context, PlayMusicService.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("music_url", path);
                    intent.putExtra("music_category_id", musicProgress.categoryId);
                    intent.putExtra("music_select_point", musicProgress.progress);
                    intent.putExtra("seek_bar", true);
                    context.startService(intent);
                }

                @Override
                public void onError(Progress error) {
                }
            });
        }

    }

    /**
     * The preview listener and the container must be set before initWithPreview, and the path
     * before playback; the whole clip plays from 0.
     */
    private void previewVideo(String path) {
        this.videoEditer.setTXVideoPreviewListener(this);
        this.videoContainer.setVisibility(View.VISIBLE);
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = this.videoContainer;
        param.renderMode = 2;
        this.videoEditer.initWithPreview(param);
        this.videoEditer.setVideoPath(path);
        this.videoEditer.startPlayFromTime(0L, this.videoEditer.getTXVideoInfo().duration);
        if (this.musicProgress != null && this.musicProgress.musicUrl != null) {
            DownloadManager.getInstance().download(this.musicProgress.musicUrl, new DownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    setBgm(path);
                    videoEditer.setBGMStartTime(musicProgress.progress * musicProgress.duration * 1000L / 100L, musicProgress.duration * 1000L);
                    setBgmVolume(1.0F - videoVolume / 100.0F);
                }

                @Override
                public void onError(Progress error) {
                }
            });
        } else {
            // No track means full original audio: video 1.0, music 0.
            this.setBgmVolume(0.0F);
        }

    }

    /**
     * Uses the same service with type 2 instead of stopService, so the service itself handles the
     * request.
     */
    private void stopMusicService() {
        Intent intent = new Intent(this.context, PlayMusicService.class);
        intent.putExtra("type", 2);
        this.context.startService(intent);
    }

    private void setupKeyboardHelper() {
        this.keyboardHelper = new KeyboardHelper(this.rootLayout, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardH) {
                // The input is lifted by screen width plus keyboard height minus the title bar:
                // 1080 + 800 - 132 = 1748 pixels upward.
                commentInputParent.setTranslationY((float) (-(screenWidth + keyboardH - titleBarHeight)));
            }

            @Override
            public void onKeyboardHide(int keyboardH) {
                commentInputParent.setTranslationY(0.0F);
            }
        });
    }

    /**
     * Encodes the half-size frames into a GIF on a worker thread, then on the main thread uploads
     * it and asks for the video upload signature.
     */
    private class GifEncodeTask extends AsyncTask {
        @Override
        protected void onPostExecute(Object result) {
            this.onGifReady((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.updateProgress((Integer[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The single argument is the thumbnails list, so params[0] inside encodeGif is that
            // list.
            return this.encodeGif((ArrayList[]) params);
        }

        protected Void encodeGif(ArrayList... params) {
            // The GIF sits next to the cover: /a/cover.jpg gives /a/cover.gif.
            this.gifPath = coverPath.replace(".jpg", ".gif");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(this.gifPath);
                // Any failure is printed and recorded, so onGifReady resets the publish state
                // instead of uploading.
                fos.write(GifEncoder.encode(params[0], videoInfo.width / 2, videoInfo.height / 2));
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                this.encodeFailed = true;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * An encoding failure resets the button with the network toast; otherwise the local GIF
         * path is uploaded.
         */
        protected void onGifReady(Void result) {
            Log.d(BaseCompatActivity.TAG, "gif path " + this.gifPath);
            if (this.encodeFailed) {
                resetPublishState(true);
                return;
            }
            // gifUrl holds the local path until the upload succeeds and replaces it with the
            // remote URL.
            gifUrl = gifPath;
            FileUploader.upload((new File(gifUrl)).getPath(), new FileUploader.UploadCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(String url) {
                    // The signature request is only made after a successful GIF upload, and it
                    // continues the pipeline. The failure and error callbacks reset the publish
                    // state.
                    publishPresenter.requestQcloudSignature(ShortVideoPublishActivity.this);
                    // This remote URL is the value publishUgc or publishDrama sends once the video
                    // upload completes.
                    gifUrl = url;
                    Log.d(BaseCompatActivity.TAG, "上传封面成功 " + url);
                }

                @Override
                public void onFailure(String msg, String code) {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(BaseCompatActivity.TAG, "上传封面失败 ");
                            // The failure callback is moved to the main thread before touching the
                            // button.
                            resetPublishState(true);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissDialog();
                            resetPublishState(true);
                        }
                    });
                }
            });
        }

        /**
         * Local GIF path, set in encodeGif and read in onGifReady.
         */
        String gifPath;
        /**
         * Set when writing the GIF throws; onGifReady then stops the publish.
         */
        boolean encodeFailed;
    }
}
