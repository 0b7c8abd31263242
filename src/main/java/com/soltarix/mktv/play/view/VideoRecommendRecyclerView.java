/*
 * Keeps touch gestures inside this RecyclerView by asking its parent not to intercept down, move,
 * cancel and up events, so an enclosing scrolling container does not take over the swipe.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VideoRecommendRecyclerView extends RecyclerView {
    public VideoRecommendRecyclerView(Context context) {
        super(context);
    }

    public VideoRecommendRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecommendRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A ViewGroup clears this request when a new gesture starts, so it is repeated on
                // every listed event; the event still reaches the normal RecyclerView handling.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
