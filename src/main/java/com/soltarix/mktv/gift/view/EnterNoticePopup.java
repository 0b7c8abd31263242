/*
 * Shows one entry notice popup above an anchor view that the hosting context supplies, filled from
 * the static notice: text slices, avatar, level text and a background chosen by wealth or user
 * level. show() stores the notice and creates the static instance only when none exists. display()
 * then inflates the layout, applies the notice and shows the window with a slide-in, and it can
 * post dismissTask to tear everything down after showTime. While instance is set, further show()
 * calls are ignored until destroy() or dismiss() clears it; the context passed in must implement
 * ViewProvider.
 */
package com.soltarix.mktv.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.GiftState;
import com.soltarix.mktv.gift.model.Notice;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.live.span.SpannableTextView;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.utils.ScreenUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.fresco.WebpAnimView;

/**
 * 進場呼號Popup
 */
public class EnterNoticePopup {
    /**
     * The live popup; while it is non-null, show() returns without doing anything.
     */
    public static EnterNoticePopup instance;

    /**
     * Static and written by show() just before display(); applyNotice reads it, so it belongs to
     * whichever call created the current instance.
     */
    private static Notice<GiftState> notice;

    /**
     * Used only as the starting point of the horizontal slide-in in startAnimation.
     */
    private int screenWidth;

    private Context context;

    private PopupWindow popupWindow;

    private View enterView;

    private RelativeLayout container = null;

    private WebpAnimView animView = null;

    private AsyncImageView avatar;

    private TextView levelText;

    private SpannableTextView noticeText;


    /**
     * Posted by display() when autoDismiss is set; destroy() does nothing if this object is no
     * longer the instance, so a late run cannot close a newer popup.
     */
    private Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            destroy();
        }
    };

    /**
     * The screen width is read through the App context, not the context passed in.
     */
    private EnterNoticePopup(Context context) {
        this.screenWidth = ScreenUtils.getScreenWidth(App.getContext());
        this.context = context;
    }

    private final class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {

        }

    }

    /**
     * The context given to show() is cast to this interface in showWindow to find the view the
     * popup is placed over.
     */
    public interface ViewProvider {
        public View getAnchorView();
    }

    /**
     * A null context is ignored, and when a popup already exists the call is dropped together with
     * its notice, animation and timing arguments.
     */
    public static void show(Context context, Notice<GiftState> mNotice,
                            boolean animation, boolean autoDismiss, int showTime) {
        if (context != null) {
            if (instance == null) {
                notice = mNotice;
                instance = new EnterNoticePopup(context);
                instance.display(context, animation, autoDismiss, showTime);
            }
        }
    }

    public static void dismiss() {
        if (instance != null) {
            instance.destroy();
        }
    }

    /**
     * The order matters: initViews finds the child views, applyNotice writes into them, and
     * showWindow wraps the same enterView in the window.
     */
    private void display(Context context, boolean animation, boolean autoDismiss, int showTime) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                enterView = null;
            }
        }
        this.context = context;
        initViews();
        applyNotice();
        showWindow(animation);
        if (autoDismiss) {
            App.postDelay(dismissTask, showTime);
        }
    }

    /**
     * A wealth notice of "2", "3" or "4" takes precedence and shows the wealth level. For example,
     * "3" picks the middle wealth background and also starts the middle animation. Otherwise
     * lv_notice "3", "4" or "5" picks a user background, and any other value keeps the low user
     * default. A null level leaves the layout defaults untouched.
     */
    private void applyNotice() {
        if (notice != null) {
            noticeText.setSliceList(notice.getSliceList());
            noticeText.buildText();
            avatar.setImageUriStr(notice.getData().getAvatarUrl());
            Level level = notice.getData().getLevel();
            if (level != null) {
                levelText.setText(level.getLevel());
                int resId = R.drawable.level_user_low_popup_bg;

                if ("2".equals(level.getWealth_lv_notice())
                        || "3".equals(level.getWealth_lv_notice())
                        || "4".equals(level.getWealth_lv_notice())) {
                    String wealthLevel = level.getWealth_lv_notice();
                    if ("2".equals(wealthLevel)) {
                        resId = R.drawable.level_wealth_low_popup_bg;
                    } else if ("3".equals(wealthLevel)) {
                        resId = R.drawable.level_wealth_middle_popup_bg;
                        animView.setWebpAnimUri(ResourceUris.fromResource(
                                R.drawable.level_wealth_middle_popup_anim));
                    } else if ("4".equals(wealthLevel)) {
                        resId = R.drawable.level_wealth_hight_popup_bg;
                        animView.setWebpAnimUri(ResourceUris.fromResource(
                                R.drawable.level_wealth_hight_popup_anim));
                    }
                    levelText.setText(level.getWealth_level());
                } else {
                    String lvNotice = level.getLv_notice();
                    if ("3".equals(lvNotice)) {
                        resId = R.drawable.level_user_low_popup_bg;
                    } else if ("4".equals(lvNotice)) {
                        resId = R.drawable.level_user_middle_popup_bg;
                    } else if ("5".equals(lvNotice)) {
                        resId = R.drawable.level_user_hight_popup_bg;
                    }
                    levelText.setText(level.getLevel());
                }
                container.setBackgroundResource(resId);
            }
        }
    }

    private void initViews() {
        enterView = LayoutInflater.from(context).inflate(R.layout.live_popwindow_enter_notice_view,
                null);

        // Measuring with UNSPECIFIED specs gives enterView a measured height before it is
        // attached, which showWindow needs for its vertical offset.
        enterView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        container = (RelativeLayout) enterView
                .findViewById(R.id.enter_notice_ll);
        animView = (WebpAnimView) enterView.findViewById(R.id.notice_item_anim);
        avatar = (AsyncImageView) enterView.findViewById(R.id.user_header);
        levelText = (TextView) enterView.findViewById(R.id.user_level);
        noticeText = (SpannableTextView) enterView.findViewById(R.id.notice_tv);
    }

    private void showWindow(boolean animation) {
        try {
            if (null != popupWindow) {
                popupWindow = null;
            } else {
                popupWindow = new PopupWindow(enterView, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(false);
                // With touch and focus off, touches pass through the popup to the screen below it.
                popupWindow.setTouchable(false);

                if (animation) {
                    popupWindow.setAnimationStyle(R.style.userEnterStyle);
                }

                popupWindow.setOnDismissListener(new DismissListener());

                View anchorView = ((ViewProvider) context).getAnchorView();

                if (context != null) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // When the activity is finishing or destroyed, nothing is shown, but a
                        // dismissTask posted by display() still runs later.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            LogUtils.debug("UserEnterPopupView", "show enter window.");
                            // 显示在锚点View的上方
                            popupWindow.showAsDropDown(anchorView,
                                    0,
                                    -(anchorView.getHeight() + enterView.getMeasuredHeight()));
                            // The hardware layer lasts only for the slide-in; onAnimationEnd in
                            // startAnimation turns it off again.
                            enterView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            startAnimation();
                        } else {
                            LogUtils.debug("UserEnterPopupView", "not show enter window.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides enterView from a quarter of the screen width to 10 px over one second; the division
     * is integer, so a width of 1080 starts at 270.
     */
    private void startAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(enterView, "translationX",
                screenWidth / 4, 10);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                enterView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        animator.start();
    }

    /**
     * Clearing popupWindow after dismissing lets a later display on this object build a new
     * window.
     */
    private void dismissWindow() {
        if (null != popupWindow) {
            try {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            } catch (Exception e) {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only while this object is still the static instance; clearing it lets the next show()
     * create a popup.
     */
    public void destroy() {
        if (instance != null && instance == this) {
            // dismissWindow runs before instance is cleared, so the window is closed while this
            // object is still reachable through instance.
            instance.dismissWindow();
            instance = null;
        }
    }

}
