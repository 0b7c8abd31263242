/*
 * Plays a video full screen in one of two modes, chosen by which extras the launching intent
 * carries: a recorded drama segment (built by newIntent) or an online sample (built by
 * newSampleIntent). onCreate reads the extras, binds views and wires listeners through initAll,
 * then starts playback, while the lifecycle callbacks resume, pause and release the one shared
 * player. In recording mode the see-more button opens a confirm dialog whose confirm path deletes
 * the segment's local video and cover files, clears the option's recording fields, posts the
 * option on EventBus and reopens the recorder at the same segment. In sample mode the time spent
 * on screen is reported to Analytics as a duration when the activity is destroyed.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.view.custom.ChoiceDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 查看录制的视频
 */

public class DramaVideoPlayBackActivity extends BaseCompatActivity implements View.OnClickListener{
    private TXVideoPlayView videoPlayer = null;
    private ImageButton closeButton = null;
    private LinearLayout specificationLayout = null;
    private ImageButton seeMoreButton = null;
    private ImageButton playBackCloseButton = null;
    private boolean initVideo = false;
    private DramaOption dramaOption = null;
    private DramaDetailBean dramaDetailBean = null;
    private SimpleDateFormat timeFormat = null;
    /**
     * Set by readIntentExtras: true when the extras lack the "dramaOption" key. It picks the
     * branch in updateCloseButtons, onClick, playVideo and onDestroy.
     */
    private boolean sampleMode = false;
    private String sampleUrl = null;
    /**
     * Used as the player duration in sample mode.
     */
    private long sampleTime = 0;
    /**
     * Stamped only when sample extras are read and zero otherwise, so onDestroy reports a duration
     * only for a sample launched with extras.
     */
    private long startTime = 0;

    /**
     * The keys must match readIntentExtras. The presence of "dramaOption" is what selects
     * recording mode.
     */
    public static Intent newIntent(Context context, DramaOption dramaOption, boolean initVideo, DramaDetailBean dramaDetailBean){
        Intent intent = new Intent(context, DramaVideoPlayBackActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("dramaOption", dramaOption);
        args.putSerializable("dramaDetailBean", dramaDetailBean);
        args.putBoolean("isInitVideo", initVideo);
        intent.putExtras(args);
        return intent;
    }

    /**
     * No "dramaOption" key is written, so readIntentExtras takes the sample branch. The mode comes
     * from that missing key, not from the isSample value stored here.
     */
    public static Intent newSampleIntent(Context context, boolean isSample, String sampleUrl, long sampleTime){
        Intent intent = new Intent(context, DramaVideoPlayBackActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("isSample", isSample);
        args.putString("sampleOnlineUrl", sampleUrl);
        args.putLong("time", sampleTime);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoPlayer is assigned in bindViews during onCreate, which runs before the first
        // onResume.
        videoPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        videoPlayer.release();
        // The duration is the wall-clock time from reading the extras to destruction. For example,
        // a startTime of 10000 and a destroy at 33000 reports 23000 ms.
        if (sampleMode && startTime != 0) {
            Analytics.onEventDuration("script_click_example", System.currentTimeMillis() - startTime);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are applied before the layout is inflated, so the player view is laid
        // out full screen from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_drama_video_playback);

        // initAll has to finish first, because playVideo reads the extras and uses the bound
        // videoPlayer.
        initAll();
        playVideo();
    }

    /**
     * The order matters: readIntentExtras sets sampleMode and bindViews finds the buttons, and
     * updateCloseButtons needs both. Listeners are attached only after the views exist.
     */
    private void initAll(){
        initTimeFormat();
        readIntentExtras();
        bindViews();
        updateCloseButtons();
        bindClickListeners();
        setupPlayerListener();
    }

    /**
     * Only sample mode changes visibility, showing just the plain close button. Recording mode
     * keeps the layout's defaults.
     */
    private void updateCloseButtons(){
        if(sampleMode){
            seeMoreButton.setVisibility(View.GONE);
            playBackCloseButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void initTimeFormat(){
        timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    }

    private void bindViews(){
        closeButton = ViewUtils.findView(this, R.id.video_play_back_close);
        videoPlayer = ViewUtils.findView(this, R.id.drama_video_player_view);
        specificationLayout = ViewUtils.findView(this, R.id.ll_drama_specification);
        seeMoreButton = ViewUtils.findView(this, R.id.drama_see_more);
        playBackCloseButton = ViewUtils.findView(this, R.id.play_back_close);
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        if (args != null){
            if(args.containsKey("dramaOption")){
                sampleMode = false;
                dramaOption = (DramaOption) args.getSerializable("dramaOption");
                dramaDetailBean = (DramaDetailBean) args.getSerializable("dramaDetailBean");
                // This swaps the deserialized option for the matching element (found by equals) of
                // the detail bean's own list. Later resets therefore change the object inside
                // dramaDetailBean, which is what gets passed to the recorder.
                int index = dramaDetailBean.getOption().indexOf(dramaOption);
                dramaOption = dramaDetailBean.getOption().get(index);
                initVideo = args.getBoolean("isInitVideo");
            } else {
                sampleMode = true;
                sampleUrl = args.getString("sampleOnlineUrl");
                sampleTime = args.getLong("time");
                startTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_play_back_close:
                finish();
                break;
            case R.id.play_back_close:
                finish();
                break;
            case R.id.drama_see_more:
                if(sampleMode){
                    specificationLayout.setVisibility(View.VISIBLE);
                    playVideo();
                } else {
                    // Recording mode asks for confirmation before throwing the segment away.
                    showDiscardDialog();
                }
                break;
            default: break;
        }
    }

    private void bindClickListeners(){
        closeButton.setOnClickListener(this);
        seeMoreButton.setOnClickListener(this);
        playBackCloseButton.setOnClickListener(this);
    }

    private void setupPlayerListener(){
        // Only the end-of-play callback acts: it hides the specification layout and then calls
        // onPlayerFinished.
        videoPlayer.setLisener(new TXVideoPlayView.PlayViewListener() {
            @Override
            public void onPlayBegin() {}

            @Override
            public void onPlayProgress(int progress, int duration) {}

            @Override
            public void onPlayLoading() {}

            @Override
            public void onPlayEnd() {
                specificationLayout.setVisibility(View.GONE);
                onPlayerFinished();
            }

            @Override
            public void onPlayError(int code) {}
        });
    }

    private void onPlayerFinished(){
        if(initVideo){
        }
    }

    private void playVideo(){
        // In sample mode the long sampleTime is narrowed to int. In recording mode the option's
        // duration string is parsed; "15000" gives 15000, but an empty or non-numeric string such
        // as "" (written by resetDramaOption) throws, and the stack trace is printed and playback
        // is skipped.
        int duration;
        if(sampleMode){
            duration = (int) sampleTime;
        }else {
            try {
                duration = Integer.parseInt(dramaOption.getDuration());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
        }

        if(sampleMode){
            videoPlayer.setVideoSource(sampleUrl, null, null, duration, false, false);
        }else {
            // Recording mode plays the local file with the option's cover. The sample branch above
            // passes no cover.
            videoPlayer.setVideoSource(dramaOption.getLocalVideoUrl(), dramaOption.getCover(), null, duration, false, true);
        }
        videoPlayer.start();
    }

    private void showDiscardDialog() {
        // Index 1 discards the recording and relaunches the recorder, and index 0 only dismisses.
        // Any other index leaves the dialog open.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
            @Override
            public void onClick(int index) {
                if(index == 1){
                    discardRecording();
                    Analytics.onEvent("imv_shoot_recordings");
                    dialog.dismiss();
                    // dramaOption is the list's own element (see readIntentExtras), so after the
                    // reset this lookup still finds its position, and the recorder reopens at the
                    // same segment.
                    DramaVideoRecordActivity.startWithDrama(getContext(),
                            dramaDetailBean.getOption().indexOf(dramaOption),
                            dramaDetailBean);
                    // Finishing keeps this playback screen from staying behind the new recorder.
                    finish();
                }else if(index == 0){
                    dialog.dismiss();
                }
            }
        });

        dialog.show(-1,
                "", "确定放弃本段录制吗?",
                "取消", "确定");
    }

    /**
     * Files are deleted first because resetDramaOption blanks the local paths that
     * deleteRecordFiles reads. The cleared option is then posted with code 120.
     */
    private void discardRecording(){
        deleteRecordFiles();

        resetDramaOption();
        EventBus.getDefault().post(new EventCodes.EventMessage<>(120, dramaOption));
    }

    private void resetDramaOption(){
        dramaOption.setUploaded(false);
        dramaOption.setRecordStatus(0);
        dramaOption.setHasRecord(false);
        dramaOption.setCover("");
        dramaOption.setLocalCover("");
        dramaOption.setVideoURL("");
        dramaOption.setLocalVideoUrl("");
        dramaOption.setDuration("");
        dramaOption.setOrientation("");
    }

    private void deleteRecordFiles(){
        if(dramaOption != null){
            String localVideoUrl = dramaOption.getLocalVideoUrl();
            String localCover = dramaOption.getLocalCover();
            if(!TextUtils.isEmpty(localVideoUrl)){
                deleteLocalFile(localVideoUrl);
            }
            if(!TextUtils.isEmpty(localCover)){
                deleteLocalFile(localCover);
            }
        }
    }

    /**
     * The logged flag is false both when the file does not exist and when deletion fails.
     */
    private void deleteLocalFile(String path){
        File file = new File(path);
        boolean isDeleted = false;
        if(file.exists()){
            isDeleted = file.delete();
        }
        Logger.debug(TAG, "delete file " + path +" " + isDeleted);
    }
}
