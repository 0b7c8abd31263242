/*
 * The three constructors pass straight to the library view, so it can be created from code or
 * inflated from XML with attributes and a default style.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;

/** A round picture (de.hdodenhof's CircleImageView) under the app's name. */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
