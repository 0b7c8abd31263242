/*
 * A RelativeLayout with no behaviour of its own; its constructors only forward to the parent's, so
 * it can be built in code or inflated from XML.
 */
package com.soltarix.mktv.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GameMaskView extends RelativeLayout {

    public GameMaskView(Context context) {
        super(context);
    }

    public GameMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
