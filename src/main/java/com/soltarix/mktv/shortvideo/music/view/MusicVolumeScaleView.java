/*
 * A panel that splits loudness between the video's own sound and the music with a single bar. The
 * bar's value is the video share, and the music share is 100 minus it. Drags report the music
 * share live through VolumeListener. Confirm reports it once and hides the panel, while a tap on
 * the empty area cancels and hides it. showVolume opens the panel with a given video share.
 */
package com.soltarix.mktv.shortvideo.music.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;

public class MusicVolumeScaleView extends LinearLayout implements View.OnClickListener {

    private Context         context;
    private TextView        videoVolumeView;
    private TextView        musicVolumeView;
    private SeekBar         seekBar;
    private Button          confirmButton;
    /**
     * The music share: always 100 minus the bar value last set by showVolume or a drag.
     */
    private int             musicVolume;
    private VolumeListener  listener;
    private View            emptyView;

    public void setMusicVolumeScaleListener(VolumeListener listener) {
        this.listener = listener;
    }

    public MusicVolumeScaleView(Context context) {
        this(context, null);
    }

    public MusicVolumeScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicVolumeScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.music_volume_scale_view, this);
        bindViews();
    }

    private void bindViews() {
        emptyView = ViewUtils.findView(this, R.id.empty_view);
        emptyView.setOnClickListener(this);
        videoVolumeView = (TextView) ViewUtils.findView(this, R.id.video_volume);
        musicVolumeView = (TextView) ViewUtils.findView(this, R.id.music_volume);
        seekBar = (SeekBar) ViewUtils.findView(this, R.id.seekBar);
        confirmButton = (Button) ViewUtils.findView(this, R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips the setProgress call that showVolume makes.
                if (!fromUser) {
                    return;
                }
                videoVolumeView.setText(progress+"%");
                musicVolumeView.setText((100-progress)+"%");
                // For example, a drag to 30 shows 30% video and 70% music and reports 70.
                musicVolume = 100 - progress;
                if (listener != null) {
                    listener.onVolumeChanged(musicVolume);
                }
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
     * Takes the video share, not the music share: showVolume(80) leaves musicVolume at 20. The
     * labels show the value as given, while the bar holds it within its own range.
     */
    public void showVolume(int volume) {
        //是设置视频声音
        musicVolume = 100 - volume;
        seekBar.setProgress(volume);
        videoVolumeView.setText(volume+"%");
        musicVolumeView.setText(musicVolume+"%");
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_view:
                // Cancel hides the panel even without a listener, unlike confirm.
                if (listener != null) {
                    listener.onCancel();
                }
                setVisibility(GONE);
                break;
            case R.id.confirm_btn:
                if (listener != null) {
                    // Confirm hides the panel only when a listener is set.
                    listener.onConfirm(musicVolume);
                    setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * onVolumeChanged and onConfirm both receive the music share, not the bar value.
     */
    public interface VolumeListener {
        void onVolumeChanged(int value);
        void onConfirm(int value);
        void onCancel();
    }

}
