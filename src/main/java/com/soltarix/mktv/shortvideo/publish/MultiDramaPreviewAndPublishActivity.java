/*
 * Previews a recorded multi-branch drama, collects a description of at most 30 characters and an
 * optional topic, then publishes every branch clip (DramaOption). Publishing uploads the clips one
 * at a time through DramaPublishPresenter. Each finished upload, whether from the upload listener
 * or from event 125, goes to checkPublishProgress. That method starts the next waiting clip or,
 * once every clip is uploaded, builds and uploads a GIF cover from the first clip, which leads to
 * publishDrama. Each option's record status (1 waiting, 2 uploading, 3 uploaded, 4 failed) is
 * shared state that the presenter callbacks, the events and the lifecycle methods all read and
 * rewrite. The result arrives in onPublishResult; it navigates at once if the screen is in front,
 * otherwise onResume does it later.
 */
package com.soltarix.mktv.shortvideo.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.AnalyticsAgent;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCenter;
import com.soltarix.mktv.common.mvp.view.BaseView;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.shortvideo.ShortVideoEndActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.contract.DramaContract;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;
import com.soltarix.mktv.shortvideo.presenter.DramaPublishPresenter;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.soltarix.mktv.shortvideo.videoupload.VideoUploader;
import com.soltarix.mktv.shortvideo.view.DramaOptionChooseView;
import com.soltarix.mktv.tools.AppUtils;
import com.soltarix.mktv.tools.GifUtils;
import com.soltarix.mktv.tools.LogUtils;
import com.soltarix.mktv.tools.SoftKeyboardWatcher;
import com.soltarix.mktv.tools.SpUtils;
import com.soltarix.mktv.tools.VideoFrameUtils;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.view.DownloadProgressButton;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: 多人互动预览编辑类
 */

public class MultiDramaPreviewAndPublishActivity extends BaseCompatActivity implements TextWatcher, View.OnClickListener,
        DramaContract.DramaView, DramaContract.ShotView, DramaPublishPresenter.PublishView,
        DramaOptionChooseView.OnDramaOptionActionListener {
    /**
     * When fromWhich equals this value, onResume and onSaveInstanceState mark waiting and
     * uploading options as failed, so no upload is left looking active.
     */
    public static int FROM_PREVIEW = 1;//从预览界面进入编辑页面
    int fromWhich;//来自编辑或者预览界面
    public boolean isEdited = false;
    private TXVideoPlayView playView;
    private DownloadProgressButton publishButton;
    private LinearLayout backLayout;
    private EditText descriptionEdit;
    private TextView topicText;
    private TextView rightButton;
    private TextView counterText;//剩余文字个数提示
    private ImageView clearTopicImage;//清除话题
    private FrameLayout rootLayout;
    private RelativeLayout bottomLayout;// 输入框和键盘
    private DramaOptionChooseView optionChooseView;
    private DramaDetailBean dramaDetail;
    private String publishedVideoId;//发布成功的短视频id
    private LinearLayout inputParent;
    private SoftKeyboardWatcher keyboardWatcher;
    private ForegroundColorSpan hashSpan;
    /**
     * Created in onCreate and detached in onDestroy; every upload and publish request goes through
     * it.
     */
    private DramaPublishPresenter<BaseView> presenter = null;
    private View backgroundMask;
    /**
     * Written by onTextChanged and read by afterTextChanged to test the length limit.
     */
    private CharSequence inputText;//输入的描述
    private int selectionStart;// 输入字符的起始位置
    private int selectionEnd;// 输入字符的结束位置
    /**
     * Used with the keyboard height to lift the input bar; see onSoftKeyboardShow.
     */
    int statusBarHeight = AppUtils.getStatusBarHeight(App.getContext());
    int inputBarHeight = AppUtils.dp2px(App.getContext(), 44);
    private int topicId = 0;//话题ID
    /**
     * Stays -1 until onPublishResult stores the server code. A 0 makes onResume open the user
     * centre when no video id was stored.
     */
    private int publishResultCode = -1;//投稿成功的接口状态
    /**
     * Null until onFileUrlReceived supplies it; passed to every uploadVideo call.
     */
    private String fileUrl = null;
    /**
     * 界面是否在前台
     */
    private boolean isForeground = false;
    /**
     * 是否已开始发布
     */
    private boolean publishStarted = false;
    /**
     * 投稿上传中
     */
    private boolean publishing = false;
    /**
     * A single shared instance lets onDestroy remove a pending delayed error through
     * App.removiewHandler. Upload and publish failures post it with a 3000 ms delay.
     */
    private Runnable publishErrorRunnable = new Runnable() {
        @Override
        public void run() {
            onPublishError();
        }
    };
    /**
     * Matches the 30 in the over-limit toast and the start value of the remaining-characters
     * counter.
     */
    private int maxInputLength = 30;// 最多输入字符数量
    private final int STATE_DONE = 1;
    private final int STATE_REPLAY = 2;//重播
    private final int STATE_SKIP = 3;//跳过
    private final int STATE_HIDE = 4;
    /**
     * Decides what a tap on the right button does in onClick; changed only through
     * setRightButtonState.
     */
    private int rightButtonState = STATE_HIDE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window is already full screen when the layout is
        // inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 全屏不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_multidrama_preview_publish);
        presenter = new DramaPublishPresenter<>(this);
        rootLayout = (FrameLayout) getView(R.id.rl_root);
        backLayout = (LinearLayout) getView(R.id.layout_back1);
        rightButton = (TextView) getView(R.id.btn_right);
        rightButton.setOnClickListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the keyboard is up, the back control only closes it; a second tap leaves
                // with a result.
                if (AppUtils.isSoftInputShow(MultiDramaPreviewAndPublishActivity.this, backLayout)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(backLayout.getWindowToken(), 0);
                    }
                } else {
                    backWithResult();
                }
            }
        });

        inputParent = (LinearLayout) getView(R.id.comment_input_parent);
        bottomLayout = (RelativeLayout) getView(R.id.rl_bottom_layout);
        descriptionEdit = (EditText) getView(R.id.et_description);
        descriptionEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        descriptionEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        descriptionEdit.addTextChangedListener(this);
        topicText = (TextView) getView(R.id.tv_topic);
        topicText.setOnClickListener(this);
        counterText = (TextView) getView(R.id.tv_counter);
        backgroundMask = (View) getView(R.id.layout_bg);
        backgroundMask.setAlpha(0.6f);
        clearTopicImage = (ImageView) getView(R.id.iv_clear);
        clearTopicImage.setOnClickListener(this);
        backgroundMask.setOnClickListener(this);
        bottomLayout.setVisibility(View.VISIBLE);
        topicText.setVisibility(View.VISIBLE);
        descriptionEdit.setVisibility(View.VISIBLE);
        descriptionEdit.setFocusable(true);
        hashSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.Y1));
        optionChooseView = (DramaOptionChooseView) ViewUtils.findView(this, R.id.layout_option);
        // Required extra, put there by start(); it is dereferenced on the next line, so a missing
        // extra throws.
        dramaDetail = (DramaDetailBean) getIntent().getSerializableExtra("dramaDetailItemBean");
        String topicID = dramaDetail.getTopicID();
        if (null != topicID && !topicID.isEmpty()) {
            // parseInt throws on a non-numeric ID; null or empty keeps topicId at 0.
            topicId = Integer.parseInt(topicID);
        }
        String topicStr = dramaDetail.getTopicTitle();
        fromWhich = getIntent().getIntExtra("fromWhich", 0);
        optionChooseView.setDramaDetail(dramaDetail);
        optionChooseView.setDramaOptionActionListener(this);
        // A non-zero ID shows the stored title with the clear icon. Zero shows the placeholder
        // "话题" and hides the icon.
        if (topicId != 0) {
            setTopic(topicId, topicStr);
        } else {
            setTopic(topicId, null);
        }

        playView = (TXVideoPlayView) findViewById(R.id.play_view);
        playView.setOnClickListener(this);
        // Starts playback of whichever option the choose view reports as current, before the play
        // listener is attached.
        onDramaOptionPlay(optionChooseView.getCurrentDramaOption());
        playView.setLisener(new TXVideoPlayView.OnPlayListener() {
            @Override
            public void onPlayBegin() {
                // Playing a chosen branch offers replay; playing the opening clip offers skip.
                if (optionChooseView.isPlayingOption()) {
                    setRightButtonState(STATE_REPLAY);
                } else {
                    setRightButtonState(STATE_SKIP);
                }
            }

            @Override
            public void onPlayProgress(int progress, int duration) {
            }

            @Override
            public void onPlayLoading() {
            }

            @Override
            public void onPlayEnd() {
                // At the end of any clip the button is hidden and the branch choices appear.
                setRightButtonState(STATE_HIDE);
                optionChooseView.showOptions();
            }

            @Override
            public void onPlayError(int i) {
            }
        });
        publishButton = (DownloadProgressButton) findViewById(R.id.dpbtn_publish);
        // State 0 is the idle look that onPublishError also restores; publish() switches it to
        // state 1 with progress.
        publishButton.setState(0);
        publishButton.setCurrentText("发布视频");
        publishButton.setShowBorder(false);
        publishButton.setMaxProgress(100);

        // Must follow the publishButton lookup above, because initKeyboardWatcher sets its click
        // listener.
        initKeyboardWatcher();

        // Needed for onEventMainThread to receive upload and network events; undone in onDestroy.
        registerEventBus();

    }

    private void initKeyboardWatcher() {
        // 软键盘
        keyboardWatcher = new SoftKeyboardWatcher(rootLayout, new SoftKeyboardWatcher.OnSoftKeyboardChangeListener() {

            @Override
            public void onSoftKeyboardShow(int keyboardHeight) {
                // The mask is skipped while the branch options are showing.
                if (optionChooseView.getVisibility() != View.VISIBLE) {
                    backgroundMask.setVisibility(View.VISIBLE);
                }
                setRightButtonState(STATE_DONE);
                // Playback pauses while typing. The bar then moves up by statusBar + keyboard − 44
                // dp; for example 60 + 800 − 132 = 728 px.
                pauseVideo();
                // 输入栏随软键盘上移
                inputParent.setTranslationY(-(statusBarHeight + keyboardHeight - inputBarHeight));

            }

            @Override
            public void onSoftKeyboardHide(int keyboardHeight) {
                backgroundMask.setVisibility(View.GONE);
                inputParent.setTranslationY(0);
                // resumeVideo first recomputes the right button, replacing the "完成" state set on
                // show.
                resumeVideo();
            }
        });
        // The publish button is wired here rather than in onCreate; publish() runs on tap.
        publishButton.setOnClickListener(this);
    }

    /**
     * 释放软键盘监听
     */
    public void releaseKeyboardWatcher() {
        // Called from onDestroy.
        keyboardWatcher.release();
    }

    @Override
    public void onDramaOptionPlay(DramaOption option) {
        // Plays the option's local file and local cover, so preview works before any upload.
        playView.setVideoSource(option.getLocalVideoUrl(), option.getLocalCover(), "", 0, false, false);
        playView.startPlay();
    }

    @Override
    public void onOptionFinished() {
        // Finishing a chosen branch leaves only replay available.
        setRightButtonState(STATE_REPLAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // A stored video id means the publish result came while the screen was hidden. The end
        // screen then opens whatever the error code, so the user-centre branch runs only when the
        // id is null or empty and the code is 0.
        if (null != publishedVideoId && !publishedVideoId.isEmpty()) {
            startActivity(ShortVideoEndActivity.createIntent(this, publishedVideoId, dramaDetail.getDramaID(), LoginManager.getUserInfo().getUid(), dramaDetail.getOption().get(0).getCover(), 1, true, false));
            EventBus.getDefault().post(new EventCenter.Event<String>(119, ""));
            EventBus.getDefault().post(new EventCenter.Event<String>(138, ""));
            finish();
            return;
        } else if (publishResultCode == 0) {
            goToUserCenter();
            return;
        } else {
            // Reached only when no publish result is pending navigation.
            playView.resumePlay();
        }
        if (dramaDetail != null) {
            // 从预览界面进入
            if (fromWhich == FROM_PREVIEW) {
                // Turns waiting and uploading options into failed ones before the draft is
                // written, so the draft does not claim uploads in progress.
                resetUploadingStatus();
            }

            // Rewritten on every resume: the JSON when some option has a video URL, otherwise an
            // empty string.
            saveDraft();

            // 检查发布按钮是否可用
            if (!publishing) {
                // Skipped during publishing, because it would re-enable the button in the middle
                // of an upload.
                checkPublishEnable();
            }

            if (publishStarted) {// 发布中
                // Uses the uploaded share; 2 of 3 gives 0.667, shown as 66.7. The display is
                // capped at 99 until onPublishResult sets 100.
                final float percent = (float) getUploadedCount() / dramaDetail.getOption().size();
                Log.e(TAG, "onResume percent " + (percent * 100));
                App.postMainThread(new Runnable() {

                    @Override
                    public void run() {
                        publishButton.setProgress((percent * 100) >= 100 ? 99 : percent * 100);
                        publishButton.setProgressText("视频发布中 ", (percent * 100) >= 100 ? 99 : percent * 100);
                    }
                });
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPublishResult reads this to choose between navigating now and waiting for onResume.
        isForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        playView.pausePlay();
    }

    public void pauseVideo() {
        playView.pausePlay();
    }

    public void resumeVideo() {
        // Ended with a branch → replay; ended otherwise → hidden; still playing a branch → replay;
        // still playing the opening clip → skip. Playback resumes afterwards in every case.
        if (playView.isPlayEnd() && optionChooseView.isPlayingOption()) {// 播放完毕，重播
            setRightButtonState(STATE_REPLAY);
        } else if (playView.isPlayEnd()) {// 播放完毕，隐藏按钮
            setRightButtonState(STATE_HIDE);
        } else if (optionChooseView.isPlayingOption()) {// 重播
            setRightButtonState(STATE_REPLAY);
        } else {// 跳过
            setRightButtonState(STATE_SKIP);
        }
        playView.resumePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        releaseKeyboardWatcher();
        unregisterEventBus();
        // Drops a pending delayed error so onPublishError cannot run on a destroyed screen.
        App.removiewHandler(publishErrorRunnable);
        playView.releasePlayer();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Returns the current option to the caller under "dramaOption" with RESULT_OK.
     */
    private void backWithResult() {
        Intent intent = new Intent();
        intent.putExtra("dramaOption", optionChooseView.getCurrentDramaOption());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before super handles the key, so the caller gets it on back.
            backWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 记录输入的内容
        inputText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter uses the length before any trimming. 31 characters show −1 briefly, then the
        // setText below runs the watcher again and shows 0.
        int size = s.length();
        int counter = maxInputLength - size;
        counterText.setText(String.format("还剩%d个字", counter));
        selectionStart = descriptionEdit.getSelectionStart();
        selectionEnd = descriptionEdit.getSelectionEnd();
        if (inputText.length() > maxInputLength) {
            ToastUtils.show("视频描述不得超过30字哦~");
            // Removes the range just before the cursor: with 31 characters and the cursor at 31 it
            // deletes 30..31, leaving 30. The cursor then moves to the end.
            s.delete(selectionStart - 1, selectionEnd);
            descriptionEdit.setText(s);
            descriptionEdit.setSelection(s.length());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear) {
            setTopic(0, null);
            AnalyticsAgent.onEvent("imv_ugc_cancel_topic");
        } else if (v.getId() == R.id.play_view || v.getId() == R.id.layout_bg) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } else if (v.getId() == R.id.tv_topic) {
            // The chosen topic returns through onActivityResult.
            SelectTopicActivity.start(this, 1);
            AnalyticsAgent.onEvent("imv_ugc_select_topic");
        } else if (v.getId() == R.id.dpbtn_publish) {
            publish();
        } else if (v.getId() == R.id.btn_right) {
            // One button with four meanings, chosen by rightButtonState.
            switch (rightButtonState) {
                case STATE_DONE:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    break;
                case STATE_REPLAY:
                    AnalyticsAgent.onEvent("imv_ugc_click_replay");
                    // Replay always goes back to the initial clip, not the last branch.
                    optionChooseView.setCurrentDramaOption(optionChooseView.getInitVideoOption());
                    onDramaOptionPlay(optionChooseView.getCurrentDramaOption());
                    break;
                case STATE_SKIP:
                    AnalyticsAgent.onEvent("imv_ugc_click_skip");
                    pauseVideo();
                    setRightButtonState(STATE_HIDE);
                    // Marks the player as ended so a later resumeVideo treats the clip as
                    // finished.
                    playView.setPlayerEnd(true);
                    optionChooseView.showOptions();
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Every option must be recorded or publishing stops with a toast. Failed options (4) become
     * waiting (1) so findWaitingUploadOption retries them. Then the first waiting option is
     * uploaded. If none waits and none is missing, the flow goes straight to the GIF cover. If a
     * clip is still uploading, nothing new starts here; its completion event continues the chain.
     */
    private void publish() {
        AnalyticsAgent.onEvent("imv_ugc_publish");
        if (dramaDetail == null) {
            ToastUtils.showWarning("数据为空，无法发布");
            return;
        }

        if (AppUtils.isNetworkAvailable()) {// 网络可用
            int count = 0;
            for (DramaOption dramaOption : dramaDetail.getOption()) {
                if (!dramaOption.isHasRecord()) {
                    ToastUtils.show("请先完成所有选项视频录制");
                    return;
                }
                if (3 == dramaOption.getRecordStatus()) {
                    ++count;
                } else if (4 == dramaOption.getRecordStatus()) {
                    dramaOption.setRecordStatus(1);
                }
            }

            // Set before any upload starts so event 125 knows to update the progress display.
            publishStarted = true;
            setPublishing(true);
            final float percent = (float) getUploadedCount() / dramaDetail.getOption().size();
            Log.e(TAG, "percent " + percent * 100);

            publishButton.setProgress((percent * 100) >= 100 ? 99 : percent * 100);
            publishButton.setProgressText("发布中", (percent * 100) >= 100 ? 99 : percent * 100);
            // Stays disabled until onPublishError re-enables it or the screen finishes.
            publishButton.setEnabled(false);
            publishButton.setState(1);

            if (findWaitingUploadOption() != null) {
                uploadOption(findWaitingUploadOption());
            } else {
                if (findNotUploadedOption() == null) {
                    DramaOption option = dramaDetail.getOption().get(0);

                    if (option.getGifCover() == null) {
                        List<Bitmap> bitmapList = generateThumbnails(option.getLocalVideoUrl());
                        // Width and height are numeric strings, halved for the GIF; "720" by
                        // "1280" gives 360 by 640.
                        String path = saveGif(bitmapList, Integer.valueOf(option.getWidth()) / 2, Integer.valueOf(option.getHeight()) / 2);
                        if (path == null) {
                            // A failed GIF write resets the button and the statuses instead of
                            // publishing.
                            onPublishError();
                            return;
                        }
                        // The first option's cover is uploaded; onGifCoverUploaded then calls
                        // publishDrama.
                        presenter.uploadGifCover(this, new File(path), this);
                    } else {
                        // 动图封面已上传
                        if (dramaDetail.getOption().get(0).getGifCover().startsWith("http")) {
                            // The GIF cover already has a remote URL from an earlier attempt, so
                            // publishing happens without a new upload.
                            presenter.publishDrama(this, topicId, descriptionEdit.getText().toString(),
                                    dramaDetail.getOption().get(0).getCover(),
                                    dramaDetail.getOption().get(0).getGifCover(),
                                    dramaDetail.getOption(), this);
                        } else {// 没有上传
                            presenter.uploadGifCover(this, new File(dramaDetail.getOption().get(0).getGifCover()), this);
                        }
                    }

                }
            }
        } else {
            ToastUtils.showWarning("网络不可用");
        }

    }

    /**
     * GifUtils.encode turns the frames into GIF bytes at the given size, and these are written to
     * external storage.
     */
    private String saveGif(List<Bitmap> list, int width, int height) {
        // Every call writes the same fixed file, overwriting the previous GIF. If writing
        // throws, null is returned.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "mktv" + File.separator + "test.gif");
        FileOutputStream gifStream = null;
        try {
            gifStream = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "mktv" + File.separator + "test.gif");
            gifStream.write(GifUtils.encode(list, width, height));
            gifStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (gifStream != null) {
                try {
                    gifStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Takes up to four frames at 0, 2, 4 and 6 seconds (times in microseconds). Null frames are
     * skipped, so the list can be shorter or empty.
     */
    private List<Bitmap> generateThumbnails(String videoPath) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = VideoFrameUtils.getFrameAtTime(this, i * 2000000L, videoPath);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                Log.e(TAG, "generateThumnails " + bitmap.getConfig().name());
            }
        }

        return bitmaps;
    }

    @Subscribe
    public void onEventMainThread(EventCenter.Event<Object> msg) {
        // Events 124, 125 and 126 map to statuses 2, 3 and 4 on the cached option.
        if (124 == msg.getType()) {
            DramaOption option = (DramaOption) msg.getData();
            updateOptionStatus(option, 2);
        } else if (125 == msg.getType()) {
            DramaOption option = (DramaOption) msg.getData();
            updateOptionStatus(option, 3);

            // Progress is shown only once publishing has begun; before that, uploads update status
            // silently.
            if (publishStarted) {
                float percent = (float) getUploadedCount() / dramaDetail.getOption().size();
                publishButton.setState(1);
                publishButton.setProgress((percent * 100) >= 100 ? 99 : percent * 100);
                publishButton.setProgressText("视频发布中 ", (percent * 100) >= 100 ? 99 : percent * 100);
            }

            // Continues the upload chain exactly as the listener's onComplete does.
            checkPublishProgress(option.getChoiceId(), option);
        } else if (126 == msg.getType()) {
            DramaOption option = (DramaOption) msg.getData();
            updateOptionStatus(option, 4);
        } else if (EventCenter.NET_STATE_CHANGED == msg.getType()) {// 网络中断
            // Only the value "0" counts as a lost connection; other values are ignored.
            if ("0".equals((String) msg.getData())) {
                LogUtils.d("jdoe", "NETSTATE_NOT_CONNECTED");

                onPublishError();
            }
        }

    }

    /**
     * 更新选项的上传状态
     */
    public void updateOptionStatus(DramaOption option, int recordingState) {
        // Finds the cached copy through the option's equals. If it is absent, indexOf gives −1 and
        // get throws.
        int index = dramaDetail.getOption().indexOf(option);
        DramaOption cacheOption = dramaDetail.getOption().get(index);
        switch (recordingState) {
            case 2:// 上传中
                cacheOption.setUploadProgress(option.getUploadProgress());
                cacheOption.setRecordStatus(2);
                break;
            case 3:// 上传成功
                cacheOption.setRecordStatus(3);
                // Success also sets hasRecord and stores the remote URL and cover that later
                // publishing sends.
                cacheOption.setHasRecord(true);
                cacheOption.setUploaded(true);
                cacheOption.setVideoURL(option.getVideoURL());
                cacheOption.setCover(option.getCover());
                break;
            case 4:// 上传失败
                cacheOption.setRecordStatus(4);
                // Clearing uploaded makes findNotUploadedOption return the option again.
                cacheOption.setUploaded(false);
                break;

            default:
                break;
        }

    }

    /**
     * Marks the option as uploading before the request, so findWaitingUploadOption cannot pick it
     * twice.
     */
    private void uploadOption(DramaOption option) {
        option.setRecordStatus(2);
        presenter.uploadVideo(this, this, presenter.new UploadTask(option.getVideoURL(), new DramaPublishPresenter.UploadListener() {

            @Override
            public void onProgress(String vid, long uploadSize, long totalSize) {
                // The double cast avoids integer division; 3,000,000 of 12,000,000 bytes gives 25.
                option.setUploadProgress((int) ((double) uploadSize / totalSize * 100));
            }

            @Override
            public void onComplete(String vid, VideoUploader.UploadResult result) {
                // 上传出错，延迟提示发布异常
                if (1003 == result.retCode || 1001 == result.retCode) {
                    // These two result codes are handled like onFailed: the error appears after 3
                    // s.
                    App.postDelay(publishErrorRunnable, 3000);
                } else {
                    // Status is set here as well as in the event handler, so the chain continues
                    // even without event 125.
                    option.setRecordStatus(3);
                    // 继续检查发布进度
                    checkPublishProgress(vid, option);
                }

            }

            @Override
            public void onFailed() {
                App.postDelay(publishErrorRunnable, 3000);
            }
        }), option.getChoiceId(), option.getVideoURL(), option.getCover(), fileUrl);
    }

    /**
     * 待完成选项
     */
    private DramaOption findNotUploadedOption() {
        for (DramaOption option : dramaDetail.getOption()) {
            // An option counts as done if flagged uploaded or if its video URL is already remote;
            // getVideoURL must not be null.
            if (option.isUploaded() || option.getVideoURL().startsWith("http")) {
                continue;
            } else {
                return option;
            }
        }
        Log.e(TAG, "已完成所有上传");
        return null;

    }

    /**
     * 点击发布时所有待发布未成功选项
     */
    private DramaOption findWaitingUploadOption() {
        for (DramaOption option : dramaDetail.getOption()) {
            // Only waiting (1) or failed (4) options with a local URL qualify; the first match in
            // list order wins.
            if (option.getRecordStatus() == 4 || option.getRecordStatus() == 1) {
                if (option.getVideoURL().startsWith("http")) {
                    continue;
                } else {
                    return option;
                }
            }
        }
        Log.e(TAG, "所有视频都在上传");
        return null;
    }

    /**
     * 上传成功的视频个数
     */
    private int getUploadedCount() {
        int count = 0;
        for (DramaOption option : dramaDetail.getOption()) {
            // Counts only the uploaded flag, not remote URLs, so the progress shown can be lower
            // than findNotUploadedOption suggests.
            if (option.isUploaded()) {
                ++count;
            }
        }
        Log.e(TAG, "publishVideoCount " + count);
        return count;
    }

    private void setTopic(int topicId, String topicStr) {
        this.topicId = topicId;
        // A null title shows the placeholder and hides the clear icon, as setTopic(0, null) from
        // the clear tap relies on.
        showTopicTitle(topicStr == null ? "话题" : topicStr);
        if (topicStr == null) {
            clearTopicImage.setVisibility(View.GONE);
        } else {
            clearTopicImage.setVisibility(View.VISIBLE);
        }

    }

    private void showTopicTitle(String topicTitile) {
        // Builds "#title >" and colours only the leading "#"; the one hashSpan instance is reused
        // on each new string.
        SpannableString spanString = new SpannableString("#" + topicTitile + " >");
        spanString.setSpan(hashSpan, 0, "#".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.NORMAL), 0, "#".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topicText.setText(spanString);
    }

    private void resetUploadingStatus() {
        if (dramaDetail != null) {
            // 将上传中和等待上传的选项改为上传失败
            for (DramaOption option : dramaDetail.getOption()) {
                // Status 3 is left untouched, so finished uploads survive a reset.
                if (2 == option.getRecordStatus() || 1 == option.getRecordStatus()) {
                    option.setRecordStatus(4);
                }
            }

        }

    }

    private void saveDraft() {
        if (hasUploadedVideo()) {
            // A draft is kept only when some option has a video URL; otherwise the stored draft is
            // cleared with an empty string.
            saveDraftJson(new Gson().toJson(dramaDetail, DramaDetailBean.class));
        } else {
            saveDraftJson("");
        }
    }

    private boolean hasUploadedVideo() {
        for (DramaOption option : dramaDetail.getOption()) {
            if (!TextUtils.isEmpty(option.getVideoURL())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enabled only when every option is recorded; the first unrecorded option stops the loop. The
     * background colour follows the same result.
     */
    private boolean checkPublishEnable() {
        boolean publishEnable = true;
        for (DramaOption option : dramaDetail.getOption()) {
            if (option.isHasRecord()) {// 录制成功
            } else {
                publishEnable = false;
                break;
            }
        }
        publishButton.setEnabled(publishEnable);
        if (publishEnable) {
            Log.e(TAG, "checkPublishEnable true");
            publishButton.setBackgroundResource(R.color.drama_publish_progress);
        } else {
            Log.e(TAG, "checkPublishEnable false");
            publishButton.setBackgroundResource(R.color.C5);
        }
        return publishEnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the topic request with RESULT_OK applies a new topic; playback resumes after the
        // picker closes.
        if (requestCode == SelectTopicActivity.requestCode && resultCode == RESULT_OK) {
            setTopic(data.getIntExtra("TOPIC_ID", 0), data.getStringExtra("TOPIC_TITLE"));
            resumeVideo();
        }

    }

    @Override
    public void onGifCoverUploaded(String gifUrl) {
        // Storing the URL means a retried publish() takes the remote-URL branch and skips
        // re-uploading.
        dramaDetail.getOption().get(0).setGifCover(gifUrl);
        presenter.publishDrama(this, topicId, descriptionEdit.getText().toString(),
                dramaDetail.getOption().get(0).getCover(),
                dramaDetail.getOption().get(0).getGifCover(),
                dramaDetail.getOption(), this);
    }

    /**
     * 检查发布动作完成情况，所有选项上传完成后上传动图封面
     */
    public void checkPublishProgress(String vid, DramaOption newOption) {
        // Only one upload runs at a time. While any option is not uploaded, the next waiting one
        // starts, and each completion calls back here. After the last one, publishStarted decides
        // whether to build or upload the GIF cover.
        DramaOption not = findNotUploadedOption();
        if (null != not) {// 还未上传的记录的
            DramaOption dramaOption = findWaitingUploadOption();
            if (dramaOption != null) {
                uploadOption(dramaOption);
            }
        } else {
            DramaOption oldOption = dramaDetail.getOption().get(0);
            // 投稿中上传动图封面，发布视频
            if (publishStarted) {
                if (oldOption.getGifCover() == null) {// 尚未生成动图封面，先生成再上传
                    List<Bitmap> bitmapList = generateThumbnails(oldOption.getLocalVideoUrl());
                    String path = saveGif(bitmapList, Integer.valueOf(oldOption.getWidth()) / 2, Integer.valueOf(oldOption.getHeight()) / 2);
                    if (path == null) {
                        onPublishError();
                    } else {
                        presenter.uploadGifCover(this, new File(path), this);
                    }
                } else {// 已有动图封面，重新上传
                    presenter.uploadGifCover(this, new File(dramaDetail.getOption().get(0).getGifCover()), this);
                }
            }

        }
    }

    @Override
    public void onPublishResult(String shortVideoID, int errorCode) {
        // Shows full progress for any result code, success or not.
        publishButton.setProgress(100);
        publishButton.setProgressText("视频发布中 ", 100);
        // The draft is cleared once a result arrives.
        saveDraftJson("");
        publishedVideoId = shortVideoID;
        publishResultCode = errorCode;
        // When hidden, only the stored id and code remain, and onResume navigates on return.
        if (isForeground) {
            if (errorCode == 0) {
                goToUserCenter();
            } else {
                startActivity(ShortVideoEndActivity.createIntent(this, shortVideoID, dramaDetail.getDramaID(), LoginManager.getUserInfo().getUid(), dramaDetail.getOption().get(0).getCover(), 1, true, false));
            }
            EventBus.getDefault().post(new EventCenter.Event<String>(119, ""));
            EventBus.getDefault().post(new EventCenter.Event<String>(138, ""));
            finish();
        }

    }

    @Override
    public void onFileUrlReceived(String fileUrl) {
        // Later uploadOption calls pass this value to the presenter.
        this.fileUrl = fileUrl;
    }

    @Override
    public void onRequestResult(int requestCode, String result) {

    }

    @Override
    public void onDramaDetail(DramaDetailBean dramaDetailBean, boolean isRefresh) {

    }

    private void onPublishError() {
        Log.e(TAG, "mPublishErrorRunnable");

        // The button and statuses return to idle so a new tap on publish can retry the failed
        // options.
        showToast("网络异常，请检查网络后重新发布");
        publishButton.setCurrentText("发布视频");
        publishButton.setEnabled(true);
        publishButton.setProgress(0);
        publishButton.setState(0);
        resetUploadingStatus();
        setPublishing(false);
    }

    @Override
    public void onPublishFailed() {
        AnalyticsAgent.onEvent("mv_shoot_publish_failed");
        // Shares the delayed runnable, so the error appears 3 s later unless onDestroy removes it.
        App.postDelay(publishErrorRunnable, 3000);
    }

    @Override
    public void onDramaShots(List<DramaShotModel> resultList) {

    }

    private void goToUserCenter() {
        // Posts events 46 and 119, opens the current user's centre, and returns RESULT_OK to the
        // caller.
        EventBus.getDefault().post(new EventCenter.Event<String>(46, ""));
        EventBus.getDefault().post(new EventCenter.Event<String>(119, ""));
        getContext().startActivity(UserCenterActivity.createIntent(getContext(), LoginManager.getUserInfo().getUid(), 0));
        setResult(RESULT_OK);
        finish();
    }

    private void saveDraftJson(String videoJson) {
        // Single storage slot; an empty string clears the draft.
        SpUtils.getInstance().saveDramaDraft(videoJson);
    }

    /**
     * 是否正在发布
     */
    public boolean isPublishing() {
        return publishing;
    }

    /**
     * 设置是否正在发布
     *
     * @param flags
     */
    public void setPublishing(boolean flags) {
        // Read by onResume and onSaveInstanceState; set true in publish() and false in
        // onPublishError.
        publishing = flags;
    }

    /**
     * 设置右上角按钮状态
     *
     * @param status
     */
    private void setRightButtonState(int status) {
        // Stores the state first so onClick matches the label; STATE_HIDE hides the button and
        // leaves its text unchanged.
        rightButtonState = status;
        switch (status) {
            case STATE_DONE:
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("完成");
                break;
            case STATE_REPLAY:
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("重播");
                break;
            case STATE_SKIP:
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("跳过");
                break;
            case STATE_HIDE:
                rightButton.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //上传异常
        if (null != dramaDetail && (isPublishing() || fromWhich == FROM_PREVIEW)) {

            resetUploadingStatus();

        }
        saveDraft();

    }

    /**
     * Uses request code 100; the caller receives the current option through backWithResult.
     */
    public static void start(Activity activtiy, DramaDetailBean dramaDetailBean, int whichPage) {
        Intent intent = new Intent(activtiy, MultiDramaPreviewAndPublishActivity.class);
        intent.putExtra("dramaDetailItemBean", dramaDetailBean);
        intent.putExtra("fromWhich", whichPage);
        activtiy.startActivityForResult(intent, 100);
    }

}
