package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;

/** A picture with rounded corners (makeramen's RoundedImageView) under the app's name. */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
