/*
 * The views are built in onCreate, which runs on the first show, so setProgress may be called
 * before that. The value is kept in progress and applied at the end of onCreate. The dialog is not
 * cancelable, so back presses and outside touches leave it open. Only the cancel row closes it,
 * and that row then tells the listener.
 */
package com.soltarix.mktv.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress of saving a video (0 to 100), with a cancel button that tells the listener and
 * closes the dialog.
 */
public class DownloadDialog extends Dialog {

    public interface ActionListener {
        void onGenerateCancel();
    }

    private ActionListener actionListener;
    private ProgressBar progressBar;
    private TextView percentView;
    private int progress;

    public DownloadDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(getContext());
        title.setText("正在保存视频");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(12);
        root.addView(progressBar, barParams);

        percentView = new TextView(getContext());
        percentView.setGravity(Gravity.CENTER);
        root.addView(percentView);

        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(12), 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is optional; without one, the cancel row only closes the dialog.
                if (actionListener != null) {
                    actionListener.onGenerateCancel();
                }
            }
        });
        root.addView(cancel);
        setContentView(root);
        // Applies a value that was set before the views existed.
        setProgress(progress);
    }

    /** Shows the share done, 0 to 100. */
    public void setProgress(int progress) {
        // Clamped to 0..100: 120 shows as 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        // Before onCreate runs, the views don't exist yet, so the value is only stored.
        if (progressBar != null) {
            progressBar.setProgress(this.progress);
            percentView.setText(this.progress + "%");
        }
    }

    public int getProgress() {
        return progress;
    }

    private int dp(float value) {
        // Truncates to whole pixels: 12 dp at density 2.625 is 31.5, so 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
