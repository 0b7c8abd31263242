/*
 * A RecyclerView that, after every layout pass, notifies an optional listener with its first
 * laid-out child and that child's adapter position. The listener is set through
 * setOnItemScrollChangeListener; while it is null, layout runs without notification.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

@Deprecated
public class MyRecyclerView extends RecyclerView {

    private View childView;

    public interface OnItemScrollChangeListener{
        void onItemScroll(View view, int position);
    }
    private OnItemScrollChangeListener scrollListener;

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        scrollListener = listener;
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Reports the first child and its adapter position after each layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // getChildAt(0) gives null when no children are laid out.
        childView = getChildAt(0);
        if (scrollListener != null){
            scrollListener.onItemScroll(childView, getChildAdapterPosition(childView));
        }
    }
}
