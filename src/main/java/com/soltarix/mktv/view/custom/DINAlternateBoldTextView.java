/*
 * Text view that draws its text in the DIN Alternate Bold face loaded from the app's assets. All
 * three constructors end in initFont, so the face is applied whether the view is built in code or
 * inflated from XML.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * @Description: DIN-Alternate-Bold 字体TextView
 */
public class DINAlternateBoldTextView extends AppCompatTextView {

    public DINAlternateBoldTextView(Context context) {
        super(context);
        initFont(context);
    }

    public DINAlternateBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public DINAlternateBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context);
    }

    private void initFont(Context context) {
        // A new Typeface is read from the asset file for every view created.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN_Alternate_Bold.ttf");
        setTypeface(typeface);
    }

}
