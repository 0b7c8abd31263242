package com.soltarix.mktv.emoji.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Shows an emoji. The system's emoji font draws it; useSystemDefault is kept for callers that ask
 * for it, as there is no other emoji set in the app.
 */
public class EmojiconTextView extends AppCompatTextView {

    private boolean useSystemDefault = true;

    public EmojiconTextView(Context context) {
        this(context, null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (attrs == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    public boolean isUseSystemDefault() {
        return useSystemDefault;
    }
}
