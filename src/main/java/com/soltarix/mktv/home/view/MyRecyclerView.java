/*
 * RecyclerView that reports its first child after every layout pass. onLayout takes child 0 and,
 * if a listener is set, passes that view and its position to the listener.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

@Deprecated
public class MyRecyclerView extends RecyclerView {
    /**
     * Holds a single listener: setting another replaces it, and null stops the reports.
     */
    private OnItemScrollChangeListener l;
    public void setOnItemScrollChangeListener(OnItemScrollChangeListener l) {
        this.l = l;
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View mWhichView;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mWhichView = getChildAt(0);
        if (this.l != null) {
            this.l.onItemScrollChange(mWhichView, getChildPosition(mWhichView));
        }
    }

    public interface OnItemScrollChangeListener {
        public void onItemScrollChange(View view, int position);
    }
}
