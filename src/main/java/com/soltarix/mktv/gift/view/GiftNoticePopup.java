/*
 * Shows one gift notice banner as a non-touchable PopupWindow at the top right of an Activity and
 * slides it in horizontally. The static show method keeps at most one live instance and stores the
 * gift in a static field that fillData reads. Later show calls are ignored until dismissCurrent,
 * dismissInstance or the auto-dismiss timer clears the instance. present inflates the layout,
 * fills it from the gift, shows the window and can schedule dismissal. isIdle lets callers check
 * whether a new notice can be shown.
 */
package com.soltarix.mktv.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class GiftNoticePopup {
    private PopupWindow popupWindow;
    private View rootView;
    private LayoutInflater inflater;
    private Context context;

    private AsyncImageView avatarView;
    private TextView nameView;

    private TextView sendView;
    private TextView giftNameView;
    private TextView toUserView;

    /**
     * The one visible notice, or null when idle; every show and dismiss path reads or clears it.
     */
    public static GiftNoticePopup instance;

    /**
     * Read once per instance from the application context; it sets the start offset of the
     * slide-in.
     */
    private int screenWidth = ScreenUtil.getScreenWidth(App.getContext());

    /**
     * Gift for the next notice; show sets it just before creating the instance, and fillData reads
     * it.
     */
    private static Gift pendingGift;


    public static void show(Context context, Gift gift, boolean isAni, boolean autoDismiss, int time) {
        // Calls made while a notice is up are dropped, not queued.
        if (context != null && instance == null) {
            pendingGift = gift;
            instance = new GiftNoticePopup(context);
            instance.present(context, isAni, autoDismiss, time);
        }
    }

    public static void dismissCurrent() {
        if (instance != null) {
            instance.dismissPopup();
        }
        // Cleared even when no instance existed, so isIdle returns true afterwards.
        instance = null;
    }


    public GiftNoticePopup(Context context) {
        this.context = context;
    }


    private void present(Context context, boolean isAni, boolean autoDismiss, final int time) {
        // Only matters if present runs again on an instance whose window is still up.
        if (popupWindow != null && popupWindow.isShowing()) {
            //提示框已经显示出来了
            popupWindow.dismiss();
            rootView = null;
        }
        this.context = context;

        bindViews();
        fillData();
        showPopup(isAni);
        if (autoDismiss) {
            // A Handler built this way uses the calling thread's Looper, so show must be called on
            // a thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips dismissal if this notice was already cleared or replaced, so an old
                    // timer never closes a newer notice.
                    if (instance == GiftNoticePopup.this) {
                        dismissInstance();
                    }
                }
            }, time);
        }
    }

    private void fillData() {
        if (pendingGift != null) {
            String avatar = pendingGift.getAvatar();
            String nickname = pendingGift.getNickname();
            String giftName = pendingGift.getGiftName();
            String toUser = pendingGift.getToUserName();

            // An empty field leaves whatever the layout shows by default.
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.setImageUriStr(avatar);
            }
            if (!TextUtils.isEmpty(nickname)) {
                nameView.setText(nickname);
            }
            if (!TextUtils.isEmpty(giftName)) {
                giftNameView.setText(giftName);
            }
            // With a recipient the phrase reads "give to" and the recipient name is shown; without
            // one it reads "sent out" and the recipient view is hidden.
            if (!TextUtils.isEmpty(toUser)) {
                sendView.setText(" 送给 ");
                toUserView.setVisibility(View.VISIBLE);
                toUserView.setText(toUser);
            } else {
                sendView.setText(" 送出 ");
                toUserView.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.live_popwindow_notice_view, null);
        avatarView = (AsyncImageView) rootView.findViewById(R.id.luxury_header);
        nameView = (TextView) rootView.findViewById(R.id.luxury_send_name);
        giftNameView = (TextView) rootView.findViewById(R.id.luxury_gift_name);
        sendView = (TextView) ViewUtils.findView(rootView, R.id.tv_send);
        toUserView = (TextView) ViewUtils.findView(rootView, R.id.tv_send_to_user);
    }

    private void showPopup(boolean isAni) {
        // Any exception while building or showing the window, such as a ClassCastException when
        // the context is not an Activity, is caught and printed, and the notice does not appear.
        try {
            if (popupWindow != null) {
                popupWindow = null;
            } else {
                popupWindow = new PopupWindow(rootView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Neither focusable nor touchable, so touches go through to the Activity
                // underneath.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(false);
                popupWindow.setTouchable(false);
                if (isAni) {
                    popupWindow.setAnimationStyle(R.style.NoticeToastAni);
                }
                popupWindow.setOnDismissListener(new NoticeDismissListener());
                View parent = ((Activity) context).getWindow().getDecorView();
                // Shown only while the Activity is alive, 100 dp below the top edge; the hardware
                // layer is kept only for the slide-in.
                if (AppUtils.isActivityAlive(context)) {
                    popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, AppUtils.dpToPx(context, 100.0F));
                    rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    animateSlideIn();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateSlideIn() {
        // Slides from 30% of the screen width to 10 px over four seconds; on a 1080 px wide screen
        // the integer math gives a start offset of 324 px.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(rootView, "translationX", new float[]{screenWidth * 3 / 10, 10});
        translationX.setDuration(4000);
        translationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Drops the hardware layer once the slide ends, since it is no longer needed.
                rootView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        translationX.start();
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            try {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The window reference is cleared even if it was not showing, so a later present
                // builds a new one.
                popupWindow = null;
            } catch (Exception e) {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
        }
    }


    private final class NoticeDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
        }
    }


    /**
     * Clears the static instance, which is not necessarily this object.
     */
    public void dismissInstance() {
        if (instance != null) {
            instance.dismissPopup();
            instance = null;
        }
    }

    public static boolean isIdle() {
        return instance == null;
    }
}
