/*
 * A panel that lets the user pick a start point inside one piece of music and confirm it. show()
 * takes a MusicProgressBean, resets the bar and the time labels, downloads the music through
 * DownloadManager and starts PlayMusicService from the bean's own start point. Dragging the bar
 * requests the download again, clamps the point, and restarts the service from it while telling
 * the CutListener. While attached, the panel listens on EventBus and moves the bar's secondary
 * marker for messages that match the shown music. Confirm reports the last chosen point and hides
 * the panel.
 */
package com.soltarix.mktv.shortvideo.music.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.TimeFormat;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.download.DownloadCallback;
import com.soltarix.mktv.download.DownloadManager;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.downloader.Progress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicCutView extends LinearLayout implements View.OnClickListener {

    private Context            context;
    private TextView           startTimeView;
    private TextView           endTimeView;
    private CustomSeekbar      seekBar;
    private Button             confirmButton;
    /**
     * Set by show(). It is null until then, and the event handler and playMusic check for that.
     */
    private MusicProgressBean  progressBean;
    /**
     * The last start point sent to the service. It is 0 after show() until a drag's download
     * completes.
     */
    private int                selectedProgress;
    private CutListener        cutListener;

    public void setMusicCutListener(CutListener listener) {
        this.cutListener = listener;
    }

    public MusicCutView(Context context) {
        this(context, null);
    }

    public MusicCutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicCutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView();
    }

    private void inflateView() {
        LayoutInflater.from(context).inflate(R.layout.music_cut_view, this);
        bindViews();
    }

    private void bindViews() {
        startTimeView = (TextView) ViewUtils.findView(this, R.id.start_time);
        endTimeView = (TextView) ViewUtils.findView(this, R.id.end_time);
        seekBar = (CustomSeekbar) ViewUtils.findView(this, R.id.seekBar);
        confirmButton = (Button) ViewUtils.findView(this, R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
                // Programmatic changes stop here, including the reset in show() and the clamp
                // below.
                if (!fromUser) {
                    return;
                }
                // Every drag step requests the download again. Playback starts only in onSuccess,
                // with the local path the manager returns.
                DownloadManager.getInstance().download(progressBean.musicUrl, new DownloadCallback() {
                    @Override
                    public void onSuccess(String localPath) {
                        // Keeps the start point at least two seconds before the end
                        int maxProgress = (progressBean.duration - 2) * seekBar.getMax() / progressBean.duration;
                        // Reads the bar's current progress when the download finishes rather than
                        // the value the drag reported.
                        if (seekBar.getProgress() >= maxProgress) {
                            seekBar.setProgress(maxProgress);
                            playCutMusic(localPath, seekBar.getProgress());
                        } else {
                            playCutMusic(localPath, seekBar.getProgress());
                        }
                    }

                    @Override
                    public void onProgress(Progress progress) {
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Callers pass the local path from DownloadManager as musicUrl. The listener is told first,
     * then the point is recorded. The start label is duration*point/100 in integer maths, so
     * duration 30 at point 50 gives 15.
     */
    private void playCutMusic(String musicUrl, int selectProgress) {
        if (cutListener != null) {
            cutListener.onProgress(selectProgress);
        }
        selectedProgress = selectProgress;
        startTimeView.setText(TimeFormat.formatDuration(progressBean.duration * selectProgress / 100));
        Intent intent = new Intent(context, PlayMusicService.class);
        intent.putExtra("type", 1);
        intent.putExtra("music_url", musicUrl);
        intent.putExtra("music_category_id", progressBean.categoryId);
        intent.putExtra("music_select_point", selectProgress);
        intent.putExtra("seek_bar", true);
        context.startService(intent);
    }

    /**
     * Must be called before any drag, because the seek listener reads progressBean without a null
     * check.
     */
    public void show(MusicProgressBean progressBean) {
        this.progressBean = progressBean;
        // This is a programmatic reset, so the seek listener returns early and nothing plays from
        // here.
        seekBar.setProgress(0);
        selectedProgress = 0;
        setVisibility(VISIBLE);
        updateTimes();
    }

    private void updateTimes() {
        // The start label is reset even when the bean is null; in that case the end label keeps
        // its old text.
        startTimeView.setText("00:00");
        if (progressBean == null) {
            return;
        }
        endTimeView.setText(TimeFormat.formatDuration(progressBean.duration));
        // 播放音频
        playMusic();
    }

    private void playMusic() {
        if (progressBean == null || progressBean.musicUrl == null) {
            return;
        }
        // Plays from progressBean.progress, the point carried in by the bean, not from the bar,
        // which show() has just reset to 0.
        DownloadManager.getInstance().download(progressBean.musicUrl, new DownloadCallback() {
            @Override
            public void onSuccess(String localPath) {
                Intent intent = new Intent(context, PlayMusicService.class);
                intent.putExtra("type", 1);
                intent.putExtra("music_url", localPath);
                intent.putExtra("music_category_id", progressBean.categoryId);
                intent.putExtra("music_select_point", progressBean.progress);
                intent.putExtra("seek_bar", true);
                context.startService(intent);
            }

            @Override
            public void onProgress(Progress progress) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                if (cutListener != null) {
                    // The panel only hides when a listener is set; without one, the button does
                    // nothing.
                    cutListener.onConfirm(selectedProgress);
                    setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * onProgress receives each point as playback restarts from it; onConfirm receives the last one
     * when confirm is pressed.
     */
    public interface CutListener {
        void onConfirm(int selectedProgress);

        void onProgress(int progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events arrive only while the panel is attached. The isRegistered checks stop a repeated
        // attach from registering twice.
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the handler may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<MusicProgressBean> eventMessage) {
        if (progressBean == null) {
            return;
        }
        try {
            // Only code 140 is handled. A bean matches when its category equals the shown one and
            // its url is either the local path of the shown url or the shown url itself.
            if (140 == eventMessage.getCode()) {
                MusicProgressBean bean = eventMessage.getData();
                if (bean.categoryId == progressBean.categoryId && !TextUtils.isEmpty(bean.musicUrl)
                        && (bean.musicUrl.equals(DownloadManager.getInstance().getLocalPath(progressBean.musicUrl)) || bean.musicUrl.equals(progressBean.musicUrl))) {
                    // Sets the value at which CustomSeekbar draws its marker.
                    seekBar.setSecondaryProgress(bean.progress);
                }
            }
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, which leaves the bar unchanged.
            ex.printStackTrace();
        }
    }

}
