/*
 * Builds ready-to-start view animations: an entrance that slides in from the right with a small
 * overshoot and a fade-in, an exit that slides left by the view's own width, and a scale-up from
 * the centre. Each method builds and returns a new AnimationSet, so callers can start one per view
 * without sharing state between views.
 */
package com.soltarix.mktv.common.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    /** 从右侧滑入并回弹 */
    public static AnimationSet createBounceInAnimation() {
        AnimationSet animationSet = new AnimationSet(true); // animation set
        // Positions are fractions of the view's own width: 1.0f starts one full width to the right
        // of its rest position, and -0.1f ends a tenth of the width past rest on the left.
        TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation1.setDuration(300);// 设置动画持续时间
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setStartOffset(0);

        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // The start offsets of 0, 300 and 350 ms stage the three moves so that the overshoot to
        // -0.1, the swing back to 0.1 and the settle at 0 follow one another.
        animation2.setStartOffset(300);
        animation2.setInterpolator(new DecelerateInterpolator());
        animation2.setDuration(50);// 设置动画持续时间

        TranslateAnimation animation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation3.setStartOffset(350);
        animation3.setInterpolator(new DecelerateInterpolator());
        animation3.setDuration(50);// 设置动画持续时间

        // Fades from half to full opacity alongside the slide, so the view is never fully
        // invisible at the start.
        AlphaAnimation mHiddenAction = new AlphaAnimation(0.5f, 1.0f);
        mHiddenAction.setDuration(400);
        mHiddenAction.setInterpolator(new AccelerateDecelerateInterpolator());

        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation3);
        animationSet.addAnimation(mHiddenAction);

        animationSet.setDuration(400);// 设置动画持续时间
        return animationSet;
    }

    /**
     * 向左滑出动画
     */
    public static AnimationSet createSlideOutAnimation() {
        AnimationSet animationSet = new AnimationSet(true); // animation set
        // Ends at -1.0f of the view's width, which places the view entirely to the left of its
        // rest position.
        TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation1.setDuration(300);// 设置动画持续时间
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setStartOffset(0);
        animationSet.addAnimation(animation1);
        animationSet.setDuration(400);// 设置动画持续时间
        return animationSet;
    }


    /** 小图到大图的比例动画（从中心出现） */
    public static AnimationSet createScaleInAnimation() {
        AnimationSet animationSet = new AnimationSet(true); // animation set

        // Scales both axes from 40% to full size with the pivot at 0.5 of the width and height, so
        // the view grows outward from its centre.
        ScaleAnimation animation1 = new ScaleAnimation(0.4f, 1f, 0.4f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setDuration(250);

        animationSet.addAnimation(animation1);
        animationSet.setDuration(250);
        return animationSet;
    }

}
