/*
 * Shows an icon-only popup next to an anchor view and, on Android 5.0 and later, grows it in with
 * a circular reveal centred on the anchor. The constructor builds the content and clears the
 * window's stock animation on those versions. showAtAnchorWithOffset lets the parent place the
 * window and then starts the reveal. The reveal is deferred until the content is laid out.
 */
package com.soltarix.mktv.game.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltarix.mktv.common.view.AnchoredPopupWindow;

public class RevealPopupWindow extends AnchoredPopupWindow {
    public RevealPopupWindow(Context context, @DrawableRes int iconRes) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(iconRes);
        setContentView(imageView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Style 0 drops the window's default enter animation, so only the circular reveal is seen
        // on these versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //动画使用5.0动画
            setAnimationStyle(0);
        }
    }

    @Override
    public void showAtAnchorWithOffset(@NonNull View anchor, int gravity, int sizeMode, int xOff, int yOff, boolean popCenter) {
        super.showAtAnchorWithOffset(anchor, gravity, sizeMode, xOff, yOff, popCenter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startReveal(anchor);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startReveal(@NonNull final View anchor) {
        final View content = getContentView();
        // Posting waits until the popup content is attached and laid out, so getLocationOnScreen
        // returns real positions rather than zeros.
        content.post(new Runnable() {
            @Override
            public void run() {
                //anchor在屏幕中的位置
                int[] contentLocation = new int[2];
                int[] anchorLocation = new int[2];
                content.getLocationOnScreen(contentLocation);
                anchor.getLocationOnScreen(anchorLocation);
                //获取anchor中心点
                int x = anchorLocation[0] - contentLocation[0] + anchor.getWidth() / 2;
                int y = anchorLocation[1] - contentLocation[1] + anchor.getHeight() / 2;
                // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the image's
                // natural size.
                content.measure(0, 0);
                //到窗口最远角的距离
                float radius = (float) Math.hypot(Math.max(x, content.getMeasuredWidth() - x), Math.max(y, content.getMeasuredHeight() - y));
                Animator animator = ViewAnimationUtils.createCircularReveal(content, x, y, 0, radius);
                animator.setDuration(500);
                animator.start();
            }
        });
    }
}
