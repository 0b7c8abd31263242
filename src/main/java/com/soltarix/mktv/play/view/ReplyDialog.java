/*
 * Builds its content in code, not from a layout: four centered rows in a vertical LinearLayout,
 * shown at the bottom of the window without a title. Each row's click handler calls dismiss()
 * first and the listener second, so the dialog is already closing when the listener runs; the
 * cancel row only dismisses. The listener can be set after construction, and clicks made while it
 * is unset just close the dialog.
 */
package com.soltarix.mktv.play.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The choices on a reply in the comment messages: reply to it, watch its video, report it, or
 * cancel. Each choice closes the dialog and tells the listener.
 */
public class ReplyDialog extends Dialog {

    public interface ReplyDialogListener {
        /** Reply: open the input for an answer. */
        void onReplyClick();

        /** Watch the video the comment is under. */
        void onWatchVideoClick();

        /** Report the comment. */
        void onReportClick();
    }

    private ReplyDialogListener listener;

    public ReplyDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addItem(layout, "回复", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onReplyClick();
                }
            }
        });
        addItem(layout, "查看视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onWatchVideoClick();
                }
            }
        });
        addItem(layout, "举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onReportClick();
                }
            }
        });
        addItem(layout, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        // Skipped when there is no window, which leaves the dialog at its default position.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private void addItem(LinearLayout layout, String text, View.OnClickListener clickListener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp, so the 32 px above and below each row looks
        // physically smaller on dense screens.
        item.setPadding(0, 32, 0, 32);
        item.setOnClickListener(clickListener);
        layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setReplyDialogListener(ReplyDialogListener listener) {
        this.listener = listener;
    }
}
