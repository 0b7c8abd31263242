/*
 * Shows a horizontal bar and a percent label for a job's progress, kept between 0 and 100.
 * setProgress may be called before the views exist: it only stores the value, and onCreate applies
 * it once they are built. After that, each call updates the bar and the label together. The
 * constructor makes the dialog non-cancelable.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog that shows how far a long job is (0 to 100), such as making a video. */
public class PercentProgressDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView percentView;
    private int progress;

    public PercentProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since a title-less window must be
        // asked for before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#CC000000"));
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar is eight paddings wide, 160dp.
        root.addView(progressBar, new LinearLayout.LayoutParams(pad * 8, LinearLayout.LayoutParams.WRAP_CONTENT));
        percentView = new TextView(getContext());
        percentView.setTextColor(Color.WHITE);
        percentView.setGravity(Gravity.CENTER);
        root.addView(percentView);
        setContentView(root);
        setProgress(progress);
    }

    public void setProgress(int progress) {
        // Clamped before storing, so 150 shows 100% and -5 shows 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        if (progressBar != null) {
            progressBar.setProgress(this.progress);
            percentView.setText(this.progress + "%");
        }
    }

    public int getProgress() {
        return progress;
    }
}
