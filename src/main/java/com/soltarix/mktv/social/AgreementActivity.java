/*
 * Shows the user terms from a bundled HTML asset in a WebView. The shared top bar is hidden and
 * the layout's own back button finishes the activity. Each resume records an analytics event for
 * the page.
 */
package com.soltarix.mktv.social;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.R;
import com.avos.avoscloud.AVAnalytics;

public class AgreementActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Context context;
    private ImageButton backButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        
        context = this;
        // Hidden after the content is set; the back button in the layout takes its place.
        hideTopBar();
        backButton = findViewById(R.id.agreemnt_back);
        backButton.setOnClickListener(this);
        webView = findViewById(R.id.agreement_webview);
        webView.loadUrl("file:///android_asset/UserTerms.html");
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        
     // 统计页面状态
        AVAnalytics.onEvent(this, "用户协议页面");
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreemnt_back:
                finish();
                break;

            default:
                break;
        }
    }
    
    private void hideTopBar(){
        getTopBar().setVisibility(View.GONE);
        
        
    }
    

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
