/*
 * Shows a combo count as a multiplier image followed by one image per digit. Images are picked by
 * GiftResources for the level that ComboLevel gives the count. The count may only rise. Each
 * accepted update redraws the digits and can trigger a short bounce, whose start and end go to an
 * optional listener. A layout attribute chooses between two layouts.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.anim.ElasticScaleAnimator;
import com.soltarix.mktv.gift.model.ComboLevel;
import com.soltarix.mktv.gift.queue.GiftResources;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

public class ComboView extends RelativeLayout {

    /**
     * Row that receives one ImageView per digit. It is cleared on every refresh.
     */
    private ViewGroup digitLayout;
    private ImageView xImage;
    /**
     * Last accepted count. It starts at 0, and reset sets it back to 0.
     */
    private int count;
    private boolean useDefaultLayout = true;
    private ComboCountAnimListener animListener;

    public ComboView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    /**
     * The XML constructor reads the layout choice before inflating. It does not call bindViews, so
     * binding then happens in onFinishInflate.
     */
    public ComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RTCCombo);
        // Reads the first attribute of the RTCCombo styleable and defaults to true, the default
        // layout, when the attribute is absent.
        useDefaultLayout = typedArray.getBoolean(0, true);
        typedArray.recycle();
        inflateLayout();

    }

    private void inflateLayout() {
        if (useDefaultLayout) {
            LayoutInflater.from(getContext()).inflate(R.layout.gift_combo_view, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.gift_combo_view_right, this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        digitLayout = (ViewGroup) findViewById(R.id.combo_layout);
        xImage = (ImageView) findViewById(R.id.combo_x);
    }

    /**
     * Returns false and changes nothing when newCount is smaller than the stored count. An equal
     * count is accepted and redrawn. For example, with count 5, an update to 3 fails, while an
     * update to 5 or 7 succeeds.
     */
    public boolean updateCount(int newCount, boolean triggerAnim) {
        // 是否更新成功

        boolean res = true;

        if (count > newCount) {
            res = false;
            return res;// 连击个数必须是递增的
        }

        count = newCount;
        refreshDigits();

        if (triggerAnim)
            playBounceAnimation();

        return res;
    }

    /**
     * Plays a 200 ms elastic scale on the whole view. Only the start and end events are forwarded
     * to animListener.
     */
    private void playBounceAnimation() {
        YoYo.with(new ElasticScaleAnimator()).duration(200)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (animListener != null)
                            animListener.onAnimStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (animListener != null)
                            animListener.onAnimEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(this);
    }


    /**
     * The level is recomputed from the new count each time. For example, count 12 gives level 3,
     * so the multiplier image and the two digit images for "12" all use that level's style.
     */
    private void refreshDigits() {
        int res = GiftResources.getDigitDrawable('x', ComboLevel.getLevel(count));

        xImage.setImageResource(res);

        // The old digits are removed before new ones are added. Without this, a new count would be
        // appended after the old one.
        digitLayout.removeAllViews();

        String str = String.valueOf(count);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            addDigit(c);
        }
    }

    /**
     * Adds one ImageView for a digit character, styled with the level of the current count.
     */
    private void addDigit(char c) {
        int res = GiftResources.getDigitDrawable(c, ComboLevel.getLevel(count));
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(res);

        digitLayout.addView(imageView);
    }


    public void setOnCountAnimSetListener(ComboCountAnimListener listener) {
        this.animListener = listener;
    }

    /**
     * Only the count is cleared. The displayed images stay until the next update, which is then
     * accepted for any count of 0 or more.
     */
    public void reset() {
        count = 0;
    }

    public interface ComboCountAnimListener {

        void onAnimStart();

        void onAnimEnd();
    }
}
