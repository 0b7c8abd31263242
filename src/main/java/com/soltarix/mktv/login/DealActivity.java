/*
 * Shows the user terms page in a WebView under a custom top bar. onCreate sets the layout, then
 * initViews builds the top bar (a fixed title, a back button that finishes, and a hidden share
 * button) before loading the fixed page into the WebView.
 */
package com.soltarix.mktv.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;

public class DealActivity extends BaseCompatActivity {
    private TextView titleView;
    private RelativeLayout backButton;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);
        initViews();
    }

    private void initViews() {
        initTopBar();

        webView = findViewById(R.id.deal_webview);
        webView.loadUrl("https://web.app.example/user/UserTermsLive.html");
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        // Mode 5 is paired with the custom banner view inflated here; the bar's own title is not
        // used.
        topBar.setMode(5);
        View mView = getLayoutInflater().inflate(R.layout.activity_topbar_banner_html, null);
        topBar.setCustomView(mView);
        titleView = mView.findViewById(R.id.top_title);
        titleView.setText("用户协议");
        backButton = mView.findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes the activity; WebView history is not walked back.
                finish();
            }
        });
        RelativeLayout shareButton = mView.findViewById(R.id.rl_h5_topbar_share);
        // INVISIBLE rather than GONE keeps the share button's space, so the banner layout does not
        // shift.
        shareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes no extras; the terms URL is fixed in initViews.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, DealActivity.class);
    }
}
