/*
 * createPopup builds a dark horizontal strip in code: a 40 dp avatar beside a column with the name
 * and message. It puts the strip in a full-width PopupWindow and shows it at the top of the
 * activity's decor view. The method returns the shown window, or null when the context is not an
 * activity, the activity is finishing, or showing throws, so callers must check for null. A tap
 * does not close the popup; the listener receives the window and decides.
 */
package com.soltarix.mktv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltarix.mktv.common.util.ImageUtils;

/**
 * A notice at the top of the current screen: the sender's picture, name and message. A tap on it
 * goes to the listener. It needs an activity on screen; without one there is no popup (null).
 */
public class PopupUtils {

    public interface PopupClickListener {
        void onPopupClick(PopupWindow window);
    }

    private PopupUtils() {
    }

    public static PopupWindow createPopup(Context context, String avatar, String nickName, String message,
                                          final PopupClickListener listener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        Activity activity = (Activity) context;
        int pad = dp(activity, 10);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.parseColor("#E6000000"));
        content.setPadding(pad, pad, pad, pad);

        ImageView avatarView = new ImageView(activity);
        content.addView(avatarView, new LinearLayout.LayoutParams(dp(activity, 40), dp(activity, 40)));
        // The avatar loads only for a non-empty address; otherwise the image view stays blank.
        if (!TextUtils.isEmpty(avatar)) {
            ImageUtils.loadCircle(activity, avatar, 0, 0, avatarView);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 lets the text column take all the space left beside the avatar.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = pad;
        content.addView(texts, textParams);

        TextView nameView = new TextView(activity);
        nameView.setTextColor(Color.WHITE);
        // A null name or message shows as empty text.
        nameView.setText(nickName == null ? "" : nickName);
        texts.addView(nameView);
        TextView messageView = new TextView(activity);
        messageView.setTextColor(Color.parseColor("#CCCCCC"));
        messageView.setText(message == null ? "" : message);
        texts.addView(messageView);

        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background drawable set, a touch outside the popup closes it.
        window.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The window is passed along so the listener can dismiss it.
                    listener.onPopupClick(window);
                }
            }
        });
        View anchor = activity.getWindow().getDecorView();
        try {
            // Anchored to the decor view with Gravity.TOP at offset 0,0, so the popup lies along
            // the screen's top edge.
            window.showAtLocation(anchor, Gravity.TOP, 0, 0);
        } catch (RuntimeException e) {
            // A runtime failure while showing gives null instead of propagating the exception.
            return null;
        }
        return window;
    }

    private static int dp(Context context, float value) {
        // Truncates to whole pixels: 10 dp at density 2.625 is 26.25, so 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
