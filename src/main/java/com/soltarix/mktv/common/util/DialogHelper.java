/*
 * Shows a styled confirmation or text-input dialog from a fixed layout, with an optional title,
 * message, hint and one or two buttons. Every public showDialog overload only fills in defaults
 * and forwards to createDialog, which inflates the layout, hides the parts whose text is empty,
 * styles the buttons and wires their clicks to a DialogClickListener. The dialog is shown only
 * when the context is an Activity that is not finishing, and it is returned in every case, so
 * callers can dismiss it later.
 */
package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppUtils;

public class DialogHelper {

    /**
     * Receives the button clicks; the dialog is passed in so the confirm handler can dismiss it,
     * and text is the input field's content even when that field is hidden.
     */
    public interface DialogClickListener {
        void onCancelClick(DialogInterface dialog);
        void onConfirmClick(DialogInterface dialog, Editable text);
    }

    public static Dialog showDialog(final Context context, CharSequence title, CharSequence message, CharSequence cancelText, CharSequence confirmText, final DialogClickListener listener) {
        return showDialog(context, title, message, cancelText, confirmText, true, listener);
    }

    /**
     * Shows both buttons with the highlighted look.
     */
    public static Dialog showDialog(final Context context, CharSequence title, CharSequence message, CharSequence cancelText, CharSequence confirmText, boolean cancelable, final DialogClickListener listener) {
        return showDialog(context, title, message, cancelText, true, confirmText, true, cancelable, listener);
    }

    public static Dialog showDialog(final Context context, CharSequence title, CharSequence message, CharSequence cancelText, boolean cancelHighlighted, CharSequence confirmText, boolean confirmHighlighted, boolean cancelable, final DialogClickListener listener) {
        return createDialog(context, title, message, null, cancelText, cancelHighlighted, confirmText, confirmHighlighted, cancelable, listener);
    }

    /**
     * Single-button form: the cancel text is null, so the cancel button is hidden and the confirm
     * button takes over its margin.
     */
    public static Dialog showDialog(final Context context, CharSequence title, CharSequence message, CharSequence confirmText, boolean cancelable, final DialogClickListener listener) {
        return createDialog(context, title, message, null, null, false, confirmText, true, cancelable, listener);
    }

    /**
     * Input form: the third argument is a hint, not a message, so an edit field replaces the
     * message line, and the dialog is always cancelable.
     */
    public static Dialog showDialog(final Context context, CharSequence title, CharSequence hint, CharSequence cancelText, boolean cancelHighlighted, CharSequence confirmText, boolean confirmHighlighted, final DialogClickListener listener) {
        return createDialog(context, title, null, hint, cancelText, cancelHighlighted, confirmText, confirmHighlighted, true, listener);
    }


    private static Dialog createDialog(final Context context, CharSequence title, CharSequence message, CharSequence hint, CharSequence cancelText, boolean cancelHighlighted, CharSequence confirmText, boolean confirmHighlighted, boolean cancelable, final DialogClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        // The width is fixed at 295 dp converted to pixels and the height wraps the content; zero
        // decor padding keeps the theme from insetting the layout.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.SpringBackAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = AppUtils.dpToPx(295.0F);
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        TextView tv_info1 = (TextView) dialog.findViewById(R.id.dialog_info_text1);
        TextView tv_info2 = (TextView) dialog.findViewById(R.id.dialog_info_text2);
        final EditText et_value = (EditText) dialog.findViewById(R.id.dialog_edit_text);
        Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_btn_cancel);
        Button btn_confirm = (Button) dialog.findViewById(R.id.dialog_btn_confirm);
        if (TextUtils.isEmpty(title)) {
            tv_info1.setVisibility(View.GONE);
        } else {
            tv_info1.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            tv_info2.setVisibility(View.GONE);
        } else {
            tv_info2.setText(message);
        }
        // A non-empty hint switches the dialog to input mode: the message line is hidden even when
        // a message was given, and the edit field shows the hint.
        if (TextUtils.isEmpty(hint)) {
            et_value.setVisibility(View.GONE);
        } else {
            tv_info2.setVisibility(View.GONE);
            et_value.setVisibility(View.VISIBLE);
            et_value.setHint(hint);
        }
        // Buttons keep the highlighted look from the layout by default; only the non-highlighted
        // case restyles cancel with grey text and a grey background.
        if (!TextUtils.isEmpty(cancelText)) {
            if (!cancelHighlighted) {
                btn_cancel.setTextColor(context.getResources().getColor(R.color.color_black_ff999999));
                btn_cancel.setBackground(context.getResources().getDrawable(R.drawable.default_btn_grey_bg_selector));
            }
            btn_cancel.setText(cancelText);
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_cancel.setVisibility(View.GONE);
            // With no cancel button, the confirm button's left margin is set to zero so it does
            // not keep the offset meant to separate it from cancel.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_confirm.getLayoutParams();
            layoutParams.leftMargin = 0;
            btn_confirm.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            // A non-highlighted confirm button keeps orange text but takes the grey background.
            if (!confirmHighlighted) {
                btn_confirm.setTextColor(context.getResources().getColor(R.color.color_orange_ffb200));
                btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.default_btn_grey_bg_selector));
            }
            btn_confirm.setText(confirmText);
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            btn_confirm.setVisibility(View.GONE);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, and only in input mode, so it does not stay open
                // after the dialog closes.
                if (et_value.getVisibility() == View.VISIBLE) {
                    AppUtils.hideKeyboard(context, et_value);
                }
                if (listener != null)
                    listener.onCancelClick(dialog);
                // Cancel always dismisses after the callback, even when the listener is null.
                dialog.dismiss();
            }
        });
        // Confirm does not dismiss: the listener must call dismiss on the dialog it receives,
        // which lets it keep the dialog open when the input is rejected.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_value.getVisibility() == View.VISIBLE) {
                    AppUtils.hideKeyboard(context, et_value);
                }
                if (listener != null) {
                    listener.onConfirmClick(dialog, et_value.getText());
                }
            }
        });
        // Showing is skipped for a finishing Activity or a context that is not an Activity; any
        // exception from show is printed and swallowed, so the caller still gets the dialog back,
        // unshown.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dialog;
    }

}
