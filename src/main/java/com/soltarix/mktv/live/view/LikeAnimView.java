/*
 * Inflates its layout into this RelativeLayout and, on each addLikeImage call, builds a fresh
 * ImageView from a drawable resource and hands it, with this view, to an externally supplied
 * BubbleAnimator. Calls are throttled to at most one per minInterval milliseconds, and each
 * resource's Drawable is loaded once and then reused from a cache. setAnimator must be called
 * before the first addLikeImage, because animator starts out null.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.live.animation.BubbleAnimator;

import java.util.HashMap;

public class LikeAnimView extends RelativeLayout {

    private final String tag = LikeAnimView.class.getSimpleName();

    private View contentLayout;
    private BubbleAnimator animator;
    /**
     * Keyed by drawable resource id; holds the Drawable produced by the first ImageView that
     * loaded that id, so later images share that instance.
     */
    private HashMap<Integer,Drawable> drawableCache = new HashMap<Integer, Drawable>();
    private long minInterval = 100L;
    /**
     * Starting at 0 lets the first call always pass the interval check.
     */
    private long lastAnimTime = 0;

    public LikeAnimView(Context context) {
        super(context);
        init();
    }

    public LikeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_like_anim_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // contentLayout is looked up here, once inflation of this view from XML has finished.
        initViews();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.layout);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks are routed to the inner layout rather than to this container.
        contentLayout.setOnClickListener(listener);
    }

    public BubbleAnimator getAnimator() {
        return animator;
    }

    public void setAnimator(BubbleAnimator animator) {
        this.animator = animator;
    }

    public void addLikeImage(int res){
        // Example: a call at t=1000 is accepted and sets lastAnimTime to 1000; a call at t=1050 is
        // dropped (50 < 100); a call at t=1100 is accepted.
        if (System.currentTimeMillis() - lastAnimTime >= minInterval) {
            lastAnimTime = System.currentTimeMillis();
            ImageView img= new ImageView(getContext());
            Drawable drawable = drawableCache.get(res);
            if (drawable == null) {
                img.setImageResource(res);
                // Caches the Drawable that setImageResource just decoded, so the next request for
                // this id skips decoding.
                drawableCache.put(res,img.getDrawable());
            } else {
                img.setImageDrawable(drawable);
            }
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            animator.animate(img,this);
        }
    }
}
