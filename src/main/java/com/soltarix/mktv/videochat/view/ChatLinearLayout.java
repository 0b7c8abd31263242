/*
 * Caps a chat container's children: each child appended through addView(View) triggers a trim that
 * drops the oldest child, at index 0, once the count passes a limit picked from the landscape flag
 * on PlayActivityOld.
 */
package com.soltarix.mktv.videochat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.play.PlayActivityOld;

@Deprecated
public class ChatLinearLayout extends LinearLayout {

    private final int maxChildCount = 11;

    private final LayoutInflater inflater;

    public ChatLinearLayout(Context context) {
        this(context, null);
    }

    public  ChatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Only this single-argument overload trims; the other addView overloads insert without any
     * trimming.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        trimChildren();

    }

    /**
     * At most one child is removed per call, which holds the count at 5 in landscape or 11
     * otherwise while children arrive one at a time; the oldest child is cast to TextView, so
     * every child must be one.
     */
    protected void trimChildren() {
        if (PlayActivityOld.isLandScape) {
            if (this.getChildCount() > 5) {
                ((TextView) getChildAt(0)).clearAnimation();
                removeViewAt(0);
            }
        }else{
            if (this.getChildCount() > maxChildCount) {
                ((TextView) getChildAt(0)).clearAnimation();
                removeViewAt(0);
            }
        }
    }

    public void removeChildView(View child) {
        this.removeView(child);
    }
}
