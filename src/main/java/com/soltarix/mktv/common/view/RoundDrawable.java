package com.soltarix.mktv.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/** A filled circle (or pill, on a long view) of one colour, for indicators and badges. */
public class RoundDrawable extends GradientDrawable {

    public RoundDrawable(Context context, int color) {
        setShape(RECTANGLE);
        setCornerRadius(1000f);
        setColor(color);
    }
}
