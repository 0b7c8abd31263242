/*
 * Loading screen for a web game: a gray panel with a frame animation and a percentage label. The
 * animation starts when the view is attached and stops when it is detached, and the owner calls
 * setProgress to update the label.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;

public class GameH5LoadingView extends RelativeLayout {

    private ImageView loadingImage;
    private TextView percentView;
    private AnimationDrawable animation;

    public GameH5LoadingView(Context context) {
        super(context);
        initView();
    }

    public GameH5LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GameH5LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.h5_loading_view, this);
        setBackgroundColor(Color.parseColor("#DCDCDC"));
        loadingImage = (ImageView) ViewUtils.findView(this, R.id.loading_view);
        percentView = (TextView) ViewUtils.findView(this,R.id.percent_view);

        // The image's drawable must be an AnimationDrawable or this cast throws; it is read only
        // once here.
        animation = (AnimationDrawable) loadingImage.getDrawable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if not already running, so a repeated attach does not restart the frames.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frames and drops the reference.
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }

    /**
     * The progress is shown as given, without clamping: 42 shows the fixed prefix followed by 42%.
     */
    public void setProgress(int progress){
        percentView.setText("游戏加载中..."+progress+"%");
    }
}
