/*
 * Shows a vertical, centered loading block with an animated WebP and an optional caption,
 * configured from XML attributes. Showing the view makes the container visible at once, but
 * showRunnable reveals the animation only after a delay, 80 ms by default. Hiding the view, or
 * detaching it from the window, cancels any pending reveal and hides the animation again. A null
 * or empty caption hides the text view.
 */
package com.soltarix.mktv.game.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.fresco.WebpAnimView;

public class PKLoadingView extends LinearLayout {

    private WebpAnimView loadingView;
    private TextView promptText;
    /**
     * Milliseconds between the view becoming visible and the animation appearing. A value of 0 or
     * less posts the reveal to the next turn of the message loop.
     */
    private int delay;

    public PKLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public PKLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PKLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PKLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.pk_load_view, this, true);
        // 初始化子元素
        loadingView = (WebpAnimView) findViewById(R.id.loading_webp);
        promptText = (TextView) findViewById(R.id.promptTV);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PKLoadingView);
        String caption = t.getString(R.styleable.PKLoadingView_pkLoading_text);
        // -1 marks a missing textAppearance attribute; the layout's text style is then kept.
        int textAppearance = t.getResourceId(R.styleable.PKLoadingView_pkLoading_textAppearance, -1);
        delay = t.getInteger(R.styleable.PKLoadingView_pkLoading_delay, 80);
        int webpAnimRes = t.getResourceId(R.styleable.PKLoadingView_pkLoading_webpAnimRes, R.drawable.loading_game);
        // The TypedArray must be recycled once read, so the values are copied into locals and
        // fields first.
        t.recycle();

        if (textAppearance != -1) {
            // API 23 and later take only the style id; older versions need the overload that takes
            // a context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                promptText.setTextAppearance(textAppearance);
            } else {
                promptText.setTextAppearance(getContext(), textAppearance);
            }
        }
        loadingView.setWebpAnimRes(webpAnimRes);
        setLoadingText(caption);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view was inflated as visible, so the reveal is scheduled here the same way
        // setVisibility(VISIBLE) would.
        if (getVisibility() == View.VISIBLE) {
            scheduleShow(delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideLoading();
    }

    private void scheduleShow(long delay) {
        // Removing any pending reveal first keeps only the latest delay in effect, e.g. two quick
        // shows produce one reveal.
        removeCallbacks(showRunnable);
        if (delay > 0) {
            postDelayed(showRunnable, delay);
        } else {
            post(showRunnable);
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
        removeCallbacks(showRunnable);
    }

    /**
     * Every visibility change goes through setVisibilityDelayed with the configured delay.
     */
    @Override
    public void setVisibility(int v) {
        setVisibilityDelayed(v, delay);
    }

    /**
     * The container's visibility changes immediately; only the animation child waits for the
     * delay, so a show followed quickly by a hide never reveals it.
     */
    public void setVisibilityDelayed(int v, int delay) {
        super.setVisibility(v);
        if (v == VISIBLE) {
            scheduleShow(delay);
        } else {
            hideLoading();
        }
    }

    /**
     * Affects later shows only; a reveal already posted keeps its old delay.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public void setLoadingText(CharSequence caption) {
        if (TextUtils.isEmpty(caption)) {
            promptText.setVisibility(GONE);
        } else {
            promptText.setVisibility(VISIBLE);
        }
        promptText.setText(caption);
    }

    public CharSequence getLoadingText() {
        return promptText.getText();
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(VISIBLE);
        }
    };
}
