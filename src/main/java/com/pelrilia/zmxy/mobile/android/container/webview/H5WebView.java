/*
 * A WebView that switches on JavaScript and DOM storage when it is built, from code or from a
 * layout.
 */
package com.pelrilia.zmxy.mobile.android.container.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of the credit pages, with scripts on. */
public class H5WebView extends WebView {

    public H5WebView(Context context) {
        this(context, null);
    }

    /**
     * Silences the lint warning that enabling JavaScript raises.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
