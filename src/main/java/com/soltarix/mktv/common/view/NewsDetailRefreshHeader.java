/*
 * Header view for a PtrFrameLayout pull-to-refresh container. It inflates its own layout into
 * itself and implements each PtrUIHandler callback with an empty body. The header therefore shows
 * its inflated layout and does not react to reset, prepare, refresh or position changes.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class NewsDetailRefreshHeader extends RelativeLayout implements PtrUIHandler {

    private final String tag = NewsDetailRefreshHeader.class.getSimpleName();

    public NewsDetailRefreshHeader(Context context) {
        super(context);
        init();
    }

    public NewsDetailRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsDetailRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pty_news_header_view, this);
        // onInflated runs here after code-side inflation and again from onFinishInflate when built
        // from XML, so it can run twice and must tolerate that.
        onInflated();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onInflated();
    }

    private void onInflated() {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

}
