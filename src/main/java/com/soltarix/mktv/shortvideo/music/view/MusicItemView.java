/*
 * One row of the music list: it shows a track's cover, names and duration, plays the track on tap
 * and lets the user pick a start point and pass it on. A tap on the row tells the ItemListener
 * which position plays, then downloads the track; the shared downloadCallback marks the row
 * downloaded, swaps the bar's drawable and starts PlayMusicService. Dragging the bar requests the
 * download again and restarts the service from the clamped point, which is kept in
 * currentProgress. The use button posts that point on EventBus with code 144. Incoming messages
 * with codes 140 to 143 update the marker, the play icon and whether the row is expanded.
 */
package com.soltarix.mktv.shortvideo.music.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.TimeFormat;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.download.DownloadCallback;
import com.soltarix.mktv.download.DownloadManager;
import com.soltarix.mktv.helper.LogUtil;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.soltarix.mktv.stat.StatHelper;
import com.soltarix.mktv.view.CirclePercentView;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.downloader.Progress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicItemView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context           context;
    private AsyncImageView    coverView;
    private ImageView         statusIcon;
    private TextView          singerView;
    private TextView          songNameView;
    private TextView          singTimeView;
    private Button            useButton;
    private LinearLayout      progressView;
    private CustomSeekbar     seekBar;
    private TextView          startTimeView;
    private TextView          totalTimeView;
    private MusicBean         music;
    private CirclePercentView percentView;
    private boolean           showProgress;
    private ItemListener      listener;
    private int               position;
    /**
     * The start point last sent by a drag. bind resets it to 0, and the use button posts it.
     */
    private int               currentProgress = 0;
    private boolean           prepared        = false;
    /**
     * Gates the use button. bind sets it from the bean, and it becomes true when this row's
     * download finishes.
     */
    private boolean           downloaded      = false;

    /**
     * One callback object serves every row-tap download of this view. onSuccess compares the path
     * with the bound music because the view may have been rebound while the download ran.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onSuccess(final String localPath) {
            super.onSuccess(localPath);
            // Drops results for other tracks: the path must equal DownloadManager's local path for
            // the bound url.
            if (music == null || !TextUtils.equals(localPath, DownloadManager.getInstance().getLocalPath(music.getMusicUrl()))) {
                return;
            }
            if (listener != null) {
                // Updates the bean through the adapter, so later binds of this position also see
                // it as downloaded.
                listener.onDownload(position);
            }
            downloaded = true;
            percentView.setVisibility(GONE);
            statusIcon.setVisibility(VISIBLE);
            // The old drawable's bounds are copied onto the new one so it draws in the same rect
            // without waiting for a layout pass.
            Drawable d = getResources().getDrawable(R.drawable.po_seekbar);
            Rect bounds = seekBar.getProgressDrawable().getBounds();
            seekBar.setProgressDrawable(d);
            seekBar.getProgressDrawable().setBounds(bounds);
            Intent intent = new Intent(context, PlayMusicService.class);
            intent.putExtra("type", 1);
            intent.putExtra("music_url", localPath);
            intent.putExtra("music_category_id", music.getCategoryId());
            // Starts from the bar's current point, which a drag may already have set.
            intent.putExtra("music_select_point", seekBar.getProgress());
            context.startService(intent);
        }

        @Override
        public void onProgress(Progress progress) {
            statusIcon.setVisibility(GONE);
            percentView.setVisibility(VISIBLE);
            // Computes the download percent in long maths: 3,000,000 of 12,000,000 bytes gives 25.
            percentView.setProgress(((int) (progress.currentBytes * 100L / progress.totalBytes)));
        }
    };

    public MusicItemView(Context context) {
        super(context);
        this.context = context;
    }

    public MusicItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MusicItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setMusicItemViewListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up only after inflation finishes, so bind must not run before
        // onFinishInflate.
        initViews();
    }

    private void initViews() {
        progressView = (LinearLayout) ViewUtils.findView(this, R.id.progress_view);
        coverView = (AsyncImageView) ViewUtils.findView(this, R.id.music_cover);
        statusIcon = (ImageView) ViewUtils.findView(this, R.id.music_status_icon);
        singerView = (TextView) ViewUtils.findView(this, R.id.tv_singer);
        songNameView = (TextView) ViewUtils.findView(this, R.id.tv_sing_name);
        singTimeView = (TextView) ViewUtils.findView(this, R.id.tv_sing_time);
        useButton = (Button) ViewUtils.findView(this, R.id.btn_use);
        seekBar = (CustomSeekbar) ViewUtils.findView(this, R.id.seekBar);
        startTimeView = (TextView) ViewUtils.findView(this, R.id.start_time);
        totalTimeView = (TextView) ViewUtils.findView(this, R.id.total_time);
        seekBar = (CustomSeekbar) ViewUtils.findView(this, R.id.seekBar);
        // A max of 100 makes progress a percent, which the /100 in playMusicAt and the two-second
        // clamp rely on.
        seekBar.setMax(100);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        percentView = (CirclePercentView) ViewUtils.findView(this, R.id.circle_percent_view);
        // The adapter finds this view by root_view, so clicks on the row reach onClick under that
        // id.
        setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        useButton.setOnClickListener(this);
    }

    public void bind(MusicBean musicBean, boolean showProgressView, int position) {
        this.music = musicBean;
        this.showProgress = showProgressView;
        this.position = position;
        // Taken from the bean on every bind, so a recycled row keeps a finished download and its
        // use button works.
        downloaded = musicBean != null && musicBean.isDownload();
        // Every rebind forgets the last drag point.
        currentProgress = 0;
        // A null bean still resets the state above but leaves the old texts and images in place.
        if (music == null) {
            return;
        }
        singerView.setText(music.getSinger());
        songNameView.setText(music.getMusicName());
        coverView.setImageUriStr(music.getCover());
        singTimeView.setText(TimeFormat.formatDuration(music.getDuration()));
        totalTimeView.setText(TimeFormat.formatDuration(music.getDuration()));
        if (musicBean.isPlaying()) { // 播放显示时需要判断是否下载
            // Playing rows expand, and the progress strip shows only when the adapter asked for
            // it.
            if (showProgress) {
                progressView.setVisibility(VISIBLE);
            } else {
                progressView.setVisibility(GONE);
            }
            // The bar's drawable follows the bean's download flag: po_seekbar once downloaded, the
            // nodownload style otherwise.
            if (music.isDownload()) {
                Drawable d = getResources().getDrawable(R.drawable.po_seekbar);
                Rect bounds = seekBar.getProgressDrawable().getBounds();
                seekBar.setProgressDrawable(d);
                seekBar.getProgressDrawable().setBounds(bounds);
            } else {
                Drawable d = getResources().getDrawable(R.drawable.po_seekbar_nodownload);
                Rect bounds = seekBar.getProgressDrawable().getBounds();
                seekBar.setProgressDrawable(d);
                seekBar.getProgressDrawable().setBounds(bounds);
            }
            useButton.setVisibility(VISIBLE);
            statusIcon.setImageResource(R.drawable.music_stop);
        } else {
            // Idle rows collapse and clear both progress values, so a recycled row starts blank.
            // These setProgress calls are programmatic, so they trigger no download.
            progressView.setVisibility(GONE);
            useButton.setVisibility(GONE);
            statusIcon.setImageResource(R.drawable.music_play_icon);
            Drawable d = getResources().getDrawable(R.drawable.po_seekbar_nodownload);
            Rect bounds = seekBar.getProgressDrawable().getBounds();
            seekBar.setProgressDrawable(d);
            seekBar.getProgressDrawable().setBounds(bounds);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:
                if (showProgress) {
                    progressView.setVisibility(VISIBLE);
                } else {
                    progressView.setVisibility(GONE);
                }
                useButton.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onPlay(position);
                }
                // Every tap requests the download; downloadCallback plays the track once the path
                // is ready.
                DownloadManager.getInstance().download(music.getMusicUrl(), downloadCallback);
                break;
            case R.id.btn_use:
                // Until the download has finished, the use button does nothing.
                if (downloaded) {
                    postMusicProgress();
                }
                break;
        }
    }

    private void postMusicProgress() {
        MusicProgressBean progressBean = new MusicProgressBean();
        progressBean.categoryId = music.getCategoryId();
        // The remote url is sent, not the local path.
        progressBean.musicUrl = music.getMusicUrl();
        // currentProgress is reset on bind and set in playMusicAt, so it is 0 until the user moves the bar
        // after binding.
        progressBean.progress = currentProgress;
        progressBean.musicName = music.getMusicName();
        progressBean.duration = music.getDuration();
        EventBus.getDefault().post(new EventCodes.EventMessage<>(144, progressBean));
    }

    /**
     * The adapter implements this, and the position passed to bind comes back in each call.
     */
    public interface ItemListener {
        void onPlay(int position);
        void onDownload(int position);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
        // Programmatic setProgress calls, including the clamp below, stop here.
        if (!fromUser) {
            return;
        }
        DownloadManager.getInstance().download(music.getMusicUrl(), new DownloadCallback() {
            @Override
            public void onSuccess(String localPath) {
                // Keeps the start point at least two seconds before the end
                int maxProgress = (music.getDuration() - 2) * seekBar.getMax() / music.getDuration();
                if (seekBar.getProgress() >= maxProgress) {
                    seekBar.setProgress(maxProgress);
                    playMusicAt(localPath, seekBar.getProgress());
                } else {
                    // Below the cap, playback starts from the value the drag reported rather than
                    // the bar's current value.
                    playMusicAt(localPath, progress);
                }
            }

            @Override
            public void onProgress(Progress downloadProgress) {
                // Shows the download percent while a drag waits for the file.
                percentView.setVisibility(VISIBLE);
                percentView.setProgress(((int) (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes)));
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtil.debug("devlog", "onStartTrackingTouch");
        // Counted once when a drag starts, not on each step.
        StatHelper.onEvent("music_slide_cut");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.debug("devlog", "onStopTrackingTouch");
    }

    /**
     * Hides the percent ring, stores the point for the use button and shows duration*point/100 as
     * the start time, so duration 200 at point 25 gives 50. An empty path leaves music_url out of
     * the intent. Unlike the row-tap intent, this one also carries seek_bar and music_library.
     */
    private void playMusicAt(String localPath, int selectProgress) {
        percentView.setVisibility(GONE);
        currentProgress = selectProgress;
        startTimeView.setText(TimeFormat.formatDuration(music.getDuration() * selectProgress / 100));
        Intent intent = new Intent(context, PlayMusicService.class);
        intent.putExtra("type", 1);
        if (!TextUtils.isEmpty(localPath)) {
            intent.putExtra("music_url", localPath);
        }
        intent.putExtra("music_category_id", music.getCategoryId());
        intent.putExtra("music_select_point", selectProgress);
        intent.putExtra("seek_bar", true);
        intent.putExtra("music_library", true);
        context.startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<MusicProgressBean> eventMessage) {
        if (music == null) {
            return;
        }
        try {
            int code = eventMessage.getCode();
            // 140 moves the bar's marker; 142 and 141 set the stop and play icons; 143 expands a
            // matching row.
            if (140 == code) {
                MusicProgressBean bean = eventMessage.getData();
                if (bean.categoryId == music.getCategoryId() && !TextUtils.isEmpty(bean.musicUrl)
                        && (bean.musicUrl.equals(DownloadManager.getInstance().getLocalPath(music.getMusicUrl())) || bean.musicUrl.equals(music.getMusicUrl()))) {
                    seekBar.setSecondaryProgress(bean.progress);
                }
            } else if (142 == code) {
                MusicProgressBean bean = eventMessage.getData();
                if (bean.categoryId == music.getCategoryId() && !TextUtils.isEmpty(bean.musicUrl)
                        && (bean.musicUrl.equals(DownloadManager.getInstance().getLocalPath(music.getMusicUrl())) || bean.musicUrl.equals(music.getMusicUrl()))) {
                    statusIcon.setImageResource(R.drawable.music_stop);
                }
            } else if (141 == code) {
                MusicProgressBean bean = eventMessage.getData();
                if (bean.categoryId == music.getCategoryId() && !TextUtils.isEmpty(bean.musicUrl)
                        && (bean.musicUrl.equals(DownloadManager.getInstance().getLocalPath(music.getMusicUrl())) || bean.musicUrl.equals(music.getMusicUrl()))) {
                    statusIcon.setImageResource(R.drawable.music_play_icon);
                }
            } else if (143 == code) {
                MusicProgressBean bean = eventMessage.getData();
                if (bean.categoryId == music.getCategoryId() && !TextUtils.isEmpty(bean.musicUrl)
                        && (bean.musicUrl.equals(DownloadManager.getInstance().getLocalPath(music.getMusicUrl())) || bean.musicUrl.equals(music.getMusicUrl()))) {
                    if (showProgress) {
                        progressView.setVisibility(VISIBLE);
                    } else {
                        progressView.setVisibility(GONE);
                    }
                    useButton.setVisibility(VISIBLE);
                    statusIcon.setImageResource(R.drawable.music_stop);
                } else {
                    progressView.setVisibility(GONE);
                    useButton.setVisibility(GONE);
                    statusIcon.setImageResource(R.drawable.music_play_icon);
                }
            }
        } catch (Exception ex) {
            // Errors are printed and the event is dropped.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach, so a row removed from the screen stops receiving events.
        unregisterEventBus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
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

}
