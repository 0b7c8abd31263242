/*
 * Text view that draws its text in the Roboto Light face loaded from the app's assets. Every
 * constructor calls initFont, so the face applies to views made in code and to views from XML.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * @Description: Roboto Light 字体TextView
 */

public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context) {
        super(context);
        initFont(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context);
    }

    private void initFont(Context context) {
        // A new Typeface is read from the asset file for each view created.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_light.ttf");
        setTypeface(typeface);
    }

}
