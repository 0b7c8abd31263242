/*
 * Keeps its own copy of the cut, updated from every range report the bar sends, while the listener
 * hears only the reports marked as a release.
 */
package com.soltarix.mktv.shortvideo.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditConstants;

/**
 * A cut bar over a whole video: setMediaFileInfo spreads a RangeSeekBar over the video's length;
 * the chosen segment is read back with getSegmentFrom/To and each finished drag is told to the
 * CutChangeListener.
 */
public class LocalVideoEditView extends FrameLayout {
    private static final long MIN_CUT_MS = 1000;

    private RangeSeekBar rangeSeekBar;
    private VideoCutter.CutChangeListener cutChangeListener;
    private long segmentFrom;
    private long segmentTo;

    public LocalVideoEditView(Context context) {
        super(context);
    }

    public LocalVideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaFileInfo(TXVideoEditConstants.TXVideoInfo info) {
        // Each call replaces any earlier bar, so the method can run again when another video is
        // loaded. A null info gives a zero-length bar.
        removeAllViews();
        long duration = info == null ? 0 : info.duration;
        segmentFrom = 0;
        segmentTo = duration;
        rangeSeekBar = new RangeSeekBar(getContext(), 0L, duration);
        rangeSeekBar.setSelectedMinValue(0L);
        rangeSeekBar.setSelectedMaxValue(duration);
        // The minimum cut is capped at the video's length, so a 600 ms video gets a 600 ms minimum
        // instead of an unreachable 1000.
        rangeSeekBar.setMin_cut_time(Math.min(MIN_CUT_MS, duration));
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb) {
                // The segment follows every report, including the press. The bar is never told to
                // report while dragging, so moves show up only at release.
                segmentFrom = minValue;
                segmentTo = maxValue;
                if (action == MotionEvent.ACTION_UP && cutChangeListener != null) {
                    cutChangeListener.onCutChanged(minValue, maxValue);
                }
            }
        });
        addView(rangeSeekBar);
    }

    public long getSegmentFrom() {
        return segmentFrom;
    }

    public long getSegmentTo() {
        return segmentTo;
    }

    public void setCutChangeListener(VideoCutter.CutChangeListener listener) {
        this.cutChangeListener = listener;
    }
}
