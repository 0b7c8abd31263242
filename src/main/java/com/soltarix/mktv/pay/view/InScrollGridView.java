/*
 * A GridView that measures itself to the full height of its rows, so it can sit inside a scrolling
 * parent.
 */
package com.soltarix.mktv.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class InScrollGridView extends GridView {

    public InScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollGridView(Context context) {
        super(context);
    }

    public InScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value is shifted right by two to fit a MeasureSpec's size bits, and AT_MOST lets the
        // grid take its whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
