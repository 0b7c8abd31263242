package com.soltarix.mktv.game.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltarix.mktv.common.view.AnchoredPopupWindow;

/**
 * A picture shown beside a view for a short while, like a toast: it does not take focus and goes
 * away by itself after DURATION ms (or on a touch outside it).
 */
public class ToastTip extends AnchoredPopupWindow {

    private static final long DURATION = 2000;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private View anchor;

    public ToastTip(Context context, @DrawableRes int iconRes) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(iconRes);
        setContentView(imageView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the tip at the anchor (see AnchoredPopupWindow.showAtAnchor for vertical and horiz)
     * and hides it again after DURATION ms.
     */
    public void show(@NonNull View anchor, int vertical, int horiz, boolean asDropDown) {
        if (anchor.getWindowToken() == null) {
            return;
        }
        this.anchor = anchor;
        showAtAnchor(anchor, vertical, horiz, asDropDown);
        anchor.removeCallbacks(dismissRunnable);
        anchor.postDelayed(dismissRunnable, DURATION);
    }

    @Override
    public void dismiss() {
        if (anchor != null) {
            anchor.removeCallbacks(dismissRunnable);
        }
        super.dismiss();
    }
}
