package com.soltarix.mktv.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.SingleSoundPlayer;

public class CaptureView extends RelativeLayout {

    private View contentView;
    private ImageView captureImage;

    /**
     * Instantiates a new Capture view.
     *
     * @param context the context
     */
    public CaptureView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Capture view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CaptureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Capture view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CaptureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    private void setupView() {
        // Attaches the layout's children directly to this RelativeLayout, so findViewById below
        // searches them.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_capture_view, this);
        captureImage = (ImageView) findViewById(R.id.capture_img);
        // Plays the capture sound once, when the view is built, then starts hidden until a caller
        // shows it.
        SingleSoundPlayer.getInstance().play(getContext(), R.raw.capture_audio);
        setVisibility(View.GONE);
    }

}
