package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.soltarix.mktv.BuildFlags;

/**
 * Short messages at the bottom of the screen, in the app's toast layout (see {@link ToastUtils}).
 * The context arguments are kept for the callers; the toast always uses the application.
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";

    public static void show(String message) {
        ToastUtils.showMessage(message);
    }

    public static void show(Context context, String message) {
        ToastUtils.showMessage(message);
    }

    public static void showToast(String message) {
        ToastUtils.showMessage(message);
    }

    public static void showLong(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.makeToast(message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showError(String message) {
        ToastUtils.showMessage(message);
    }

    /** Shown only in debug builds; always written to the log. */
    public static void showDebugToast(String message) {
        Log.d(TAG, String.valueOf(message));
        if (BuildFlags.debugEnabled) {
            ToastUtils.showMessage(message);
        }
    }

    /** A toast of the message for the duration (Toast.LENGTH_SHORT or LENGTH_LONG), not yet shown. */
    public static Toast makeText(CharSequence message, int duration) {
        return ToastUtils.makeToast(message, duration);
    }

    public static Toast makeText(Context context, CharSequence message, int duration) {
        return ToastUtils.makeToast(message, duration);
    }

    public static Toast makeToast(Context context, CharSequence message, int duration) {
        return ToastUtils.makeToast(message, duration);
    }
}
