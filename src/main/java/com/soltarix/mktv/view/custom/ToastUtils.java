/*
 * Static helpers that show the app's custom toast layout using the App context. showMessage and
 * its aliases reuse one lazily built toast, so the same Toast object and view are updated for each
 * message. makeTextToast instead builds a fresh toast per call, and showToast, show with a
 * duration, showLong and makeText go through it. Both kinds sit at the bottom of the screen, 200
 * px up.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;

public class ToastUtils {

    /**
     * Built on the first showMessage call. If inflating its layout failed it has no view, and
     * showMessage then shows nothing.
     */
    private static Toast toast;
    public static float ratio = 0.5f;

    public static void showToast(String message) {
        makeToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String message) {
        // Null or empty messages are ignored.
        if (!TextUtils.isEmpty(message)) {
            if (toast == null) {
                initToast();
            }

            if (toast.getView() != null) {
                TextView textView = (TextView) toast.getView().findViewById(R.id.message);
                if (textView != null) {
                    if (message != null && !message.equals("")) {
                        textView.setText(message);
                        // Text under 12 characters is centred and longer text is left-aligned; for
                        // example "Saved" is centred and a 20-character sentence is left-aligned.
                        if (message.length() < 12) {
                            textView.setGravity(Gravity.CENTER);
                        } else {
                            textView.setGravity(Gravity.LEFT);
                        }
                    }
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }

    /**
     * The second argument is passed on as the toast duration. textId is -1, so the text has to
     * come from messageCs.
     */
    public static Toast makeToast(final CharSequence messageCs, final int text) {
        return makeTextToast(messageCs, -1, text);
    }

    public static Toast makeTextToast(final CharSequence messageCs,final int textId, final int duration) {
        final Toast result = new Toast(App.getContext());
        try {
            LayoutInflater inflate = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflate.inflate(R.layout.toast, null);
            TextView messageTv = (TextView) root.findViewById(R.id.message);
            // A null text falls back to the string resource textId.
            if (messageCs != null) {
                messageTv.setText(messageCs);
            } else {
                messageTv.setText(App.getContext().getString(textId));
            }

            result.setView(root);
            result.setGravity(Gravity.BOTTOM, 0, 200);
            result.setDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
            // If the custom layout cannot be built, a plain system toast with the same text, or
            // empty text, and the same duration is returned.
            return Toast.makeText(App.getContext(), messageCs != null ? messageCs : "", duration);
        }
        return result;
    }


    /**
     * Shows the caller's own view as a one-off toast, centred on screen.
     */
    public static void showView(View msgView, int duration) {
        Toast result = new Toast(App.getContext());
        result.setView(msgView);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(duration);
        result.show();
    }

    private static void initToast() {
        toast = new Toast(App.getContext());
        View root = null;
        try {
            LayoutInflater inflate = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            root = inflate.inflate(R.layout.toast, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (root != null) {
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setView(root);
        }
    }

    // ---- the same message toast under the names that other screens use ----

    public static void show(String message) {
        showMessage(message);
    }

    /** Shows the message for about durationMs (long toast from 2 seconds on). */
    public static void show(String message, int durationMs) {
        if (!TextUtils.isEmpty(message)) {
            // For example, 1500 ms gives LENGTH_SHORT, while 2000 or 3500 ms give LENGTH_LONG; the
            // platform decides the exact time.
            makeToast(message, durationMs >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void showError(String message) {
        showMessage(message);
    }

    public static void showWarning(String message) {
        showMessage(message);
    }

    public static void showText(String message) {
        showMessage(message);
    }

    public static void showTip(String message) {
        showMessage(message);
    }

    public static void toast(String message) {
        showMessage(message);
    }

    public static void showShort(String message) {
        showMessage(message);
    }

    public static void showLong(String message) {
        // Unlike the aliases above, this builds a new long toast instead of reusing the shared
        // one.
        if (!TextUtils.isEmpty(message)) {
            makeToast(message, Toast.LENGTH_LONG).show();
        }
    }

    /** A toast of the message for the duration, not yet shown. */
    public static Toast makeText(CharSequence message, int duration) {
        return makeToast(message, duration);
    }
}
