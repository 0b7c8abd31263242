/*
 * Spawns floating heart images inside a RelativeLayout. Each addHeart call builds a new ImageView
 * and fills it from a per-layout Drawable cache keyed by resource id, loading and caching the
 * drawable on the first use of an id. It then passes the view, together with this layout, to the
 * current HeartAnimator. Every constructor builds that animator from the styled HeartLayout
 * attributes, and setAnimator swaps it only after clearing and removing all current children.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.live.animator.HeartAnimator;
import com.soltarix.mktv.live.animator.HeartAnimatorImpl;

import java.util.HashMap;

@Deprecated
public class HeartLayout extends RelativeLayout {

    private HeartAnimator animator;
    /**
     * Filled lazily by addHeart. After the first heart of a resource id, later hearts of that id
     * get the same Drawable instance instead of loading the resource again.
     */
    private HashMap<Integer, Drawable> drawableCache = new HashMap<>();

    public HeartLayout(Context context) {
        super(context);
        initAnimator(null, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator(attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator(attrs, defStyleAttr);
    }

    private void initAnimator(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeartLayout, defStyleAttr, 0);
        animator = new HeartAnimatorImpl(HeartAnimator.factory.create(typedArray));
        // Recycled as soon as the factory has read it, so nothing may keep the array past this
        // point.
        typedArray.recycle();
    }

    public HeartAnimator getAnimator() {
        return animator;
    }

    public void setAnimator(HeartAnimator animator) {
        clearAnimation();
        this.animator = animator;
    }

    @Override
    public void clearAnimation() {
        // 遍历当前的view 执行动画清理 然后 把全部view删除
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    public void addHeart(int resId) {
        ImageView v = new ImageView(getContext());

        Drawable drawable = drawableCache.get(resId);
        if (drawable == null) {
            v.setImageResource(resId);
            drawableCache.put(resId, v.getDrawable());
        } else {
            v.setImageDrawable(drawable);
        }

        // This method never adds the view to the layout itself; only the animator receives both
        // the view and this layout.
        animator.start(v, this);
    }

    /** A heart for a like that userId sent; it floats up like any other heart. */
    public void addFavor(int resId, String userId) {
        addHeart(resId);
    }
}
