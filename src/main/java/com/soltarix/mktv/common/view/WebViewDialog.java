/*
 * Shows a titled WebView with one button that dismisses the dialog. showGame loads a game's help
 * URL under its name. showHtml restyles the dialog with 16 dp side margins, a white title
 * background, colour G1 and the button text 知道了, then renders the given HTML inside a font tag.
 * Both call show() first so the views bound in onCreate exist.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.WebViewUserInfo;
import com.soltarix.mktv.view.custom.BaseDialog;

/**
 * WebViewDialog
 */

public class WebViewDialog extends BaseDialog {

    private TextView titleText;
    private TextView confirmButton;
    private WebViewUserInfo webView;

    public WebViewDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_dialog);

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        titleText = (TextView) ViewUtils.findView(this, R.id.title);
        webView = (WebViewUserInfo) ViewUtils.findView(this, R.id.webview);
        confirmButton = (TextView) ViewUtils.findView(this, R.id.button);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * A null game does nothing. If show throws, the error is printed and the views are left
     * untouched.
     */
    public void showGame(GameBean game) {
        if (game != null) {
            try {
                show();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            titleText.setText(game.getName());
            webView.loadUrl(game.getHelpUrl());
        }
    }

    /**
     * A null html does nothing. The restyling persists, so a later showGame on the same instance
     * keeps these margins and colours.
     */
    public void showHtml(String title,String html){
        if (html != null) {
            try {
                show();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.setMargins(AppUtils.dpToPx(webView.getContext(), 16.0F), 0, AppUtils.dpToPx(webView.getContext(), 16.0F), 0);
            webView.setLayoutParams(layoutParams);
            titleText.setTextColor(getContext().getResources().getColor(R.color.G1));
            titleText.setBackground(getContext().getResources().getDrawable(R.drawable.webview_dialog_title_background_white));
            titleText.setText(title);
            confirmButton.setText("知道了");
            // A null base URL and history URL load the string as standalone HTML with UTF-8
            // encoding.
            webView.loadDataWithBaseURL(null, "<font size='24'>" + html + "</font>", "text/html", "UTF-8", null);
        }
    }
}
