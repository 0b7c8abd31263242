package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.soltarix.mktv.view.fresco.AsyncImageView;

/**
 * A video's cover behind its player: a full-screen video's cover fills the view (cropped), any
 * other is shown whole, centred.
 */
public class ScaleImageView extends AsyncImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How the picture fits: cropped to fill (full screen) or whole inside the view. */
    public void setImageFullScreen(boolean fullScreen) {
        getHierarchy().setActualImageScaleType(fullScreen
                ? com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP
                : com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
    }

    public void setCover(String url, boolean fullScreen) {
        setImageFullScreen(fullScreen);
        setImageUriStr(url);
    }

    public void loadImage(String url, boolean fullScreen) {
        setCover(url, fullScreen);
    }
}
