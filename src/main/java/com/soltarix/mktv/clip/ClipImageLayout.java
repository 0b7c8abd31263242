package com.soltarix.mktv.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 自定义图片裁剪控件
 */

public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    private int horizontalPadding = 0;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The image is added first and the border second, so the mask draws over the image. Both
        // fill the parent, so they share one size.
        this.addView(zoomImageView, lp);
        this.addView(borderView, lp);
        // 边距按dp换算为px
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
                        .getDisplayMetrics());
        // Both children receive the same padding so that they measure from the same edges. Later
        // calls to setHorizontalPadding pass the new value to both children.
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);

    }

    /**
     * 设置水平方向的padding
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    public void setResource(Uri uri) {
        zoomImageView.setImageURI(uri);

    }

    public void setBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /** The part of the picture inside the clip square. */
    public Bitmap clip() {
        return zoomImageView.clip();
    }
}
