/*
 * Shows a captcha in a dialog and reports the outcome to an optional LoginErrorListener. onCreate
 * starts fetchVerifyUrl, which shows a loading dialog and asks the server for the captcha page
 * URL. On success, showVerifyPage builds the captcha SDK's WebView and sizes the window from the
 * screen metrics. The SDK then drives verifyCallback, which reveals the page, resizes the window,
 * or reports a verify or cancel result and dismisses. A failed fetch or a missing network shows a
 * toast and dismisses. Dismissal after the page is built tears down the WebView and releases the
 * SDK.
 */
package com.soltarix.mktv.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.login.model.GetJsUrl;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.captcha.sdk.CaptchaSdk;

public class CaptchaDialog extends BaseDialog {
    private WebView webView;
    private RelativeLayout container;
    private ProgressBar progressBar;
    private float density;
    private Context context;
    private LoginErrorListener listener;

    /**
     * Fraction of the screen width the dialog may take before the 582 dp cap in showVerifyPage
     * applies.
     */
    private float widthRatio = 0.7f;
    private final float fixedWidthDp = 291.2f;
    private final int modeTwo = 2;
    private final int modeFour = 4;
    private final int modeSix = 6;
    private final int modeSeven = 7;

    /**
     * The callbacks use progressBar, webView and density, which are all set in showVerifyPage.
     */
    private CaptchaSdk.CaptchaListener verifyCallback = new CaptchaSdk.CaptchaListener() {
        @Override
        public void onReady(int h, String message) {
            // The WebView stays hidden from showVerifyPage until the SDK reports ready, so the
            // spinner shows while the page loads.
            progressBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResize(float displayWidth, float displayHeight) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The SDK reports sizes in dp, and density from showVerifyPage converts them to
            // pixels. For example, 300 x 200 at density 3 gives a 900 x 600 px window.
            params.width = (int) (density * displayWidth);
            params.height = (int) (density * displayHeight);
            getWindow().setAttributes(params);
        }

        @Override
        public void onVerified(String ticket, String randstr) {
            Intent intent = new Intent();
            intent.putExtra("ticket", ticket);
            intent.putExtra("randstr", randstr);
            // The listener gets -1 and the ticket only; randstr is not passed on.
            notifyResult(-1, ticket);
            dismiss();
        }

        @Override
        public void onCancel() {
            // A cancel reports code 0 with an empty message, then dismisses, which runs the
            // teardown registered in showVerifyPage.
            notifyResult(0, "");
            dismiss();
        }

    };

    public CaptchaDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(LoginErrorListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, the result is dropped and the dialog still dismisses.
     */
    private void notifyResult(int errCode, String errorMsg) {
        if (listener != null) {
            listener.onCaptchaResult(errCode, errorMsg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView call, which happens later in showVerifyPage.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fetchVerifyUrl();
    }

    private void showVerifyPage(String url) throws Exception {
        int designWidth = 582;
        WindowManager wm = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        density = dm.density;
        // The width is capped at 582 dp. For example, a 1080 px screen at density 3 gives 756 px,
        // which is 252 dp; that is under 582, so the page is laid out 252 dp wide. A 2560 px
        // screen at density 2 gives 1792 px, which is 896 dp; that is over the cap, so the window
        // becomes 582 × 2 = 1164 px.
        int fullScreenWidth = (int) (dm.widthPixels * widthRatio);
        int devDensity = (int) (fullScreenWidth / density);
        if (devDensity >= designWidth) {
            fullScreenWidth = (int) (designWidth * density);
        } else {
            designWidth = devDensity;
        }

        // The SDK's height for the chosen dp width is scaled to pixels for the window height.
        int verticalHeight = (int) (CaptchaSdk.computeHeight(designWidth, 7) * density);
        String config = "themeColor:'ff0000',type:'popup',fwidth:" + designWidth;
        CaptchaSdk captchaSdk = CaptchaSdk.getInstance();
        captchaSdk.setConfig(config);
        // The view is created with the application context, and the same callback object is reused
        // for every page.
        webView = captchaSdk.createView(App.getContext(), url, verifyCallback);
        webView.requestFocus();
        webView.forceLayout();

        // The layout is set only now, after the URL has arrived, so container and progressBar
        // exist only from this point.
        this.setContentView(R.layout.activity_verify_popup);

        container = this.findViewById(R.id.container);
        progressBar = findViewById(R.id.progressBar);

        webView.setVisibility(View.INVISIBLE);
        container.addView(webView);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = fullScreenWidth;
        params.height = verticalHeight;
        getWindow().setAttributes(params);
        // The teardown listener is registered only once the page is built, so dismissals from a
        // failed fetch do not run destroyWebView through it.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                destroyWebView();
            }
        });

    }

    private void fetchVerifyUrl() {
        LoadingDialog.showDialog(getContext());
        if (AppUtils.isNetworkConnected()) {
            new ApiClient.RequestBuilder().setUrl(ApiUrls.userAuthJsUrl).build().getWithQuery(new JsonCallback<ResultData<GetJsUrl>>() {
                @Override
                public void onSuccess(ResultData<GetJsUrl> data, String method, int type) {
                    LoadingDialog.dismissDialog();
                    // A non-zero code shows the server message and closes the dialog.
                    if (data.getCode() == 0) {
                        final GetJsUrl captchaResult = data.getData();
                        // The page is built only for a live Activity context; otherwise no page is
                        // built.
                        if (context != null && (context instanceof Activity)) {
                            if (AppUtils.isActivityAlive(context)) {
                                try {
                                    showVerifyPage(captchaResult.getUrl());
                                } catch (Exception e) {
                                    // Any exception while building the page is only printed.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        ToastUtils.showMessage(data.getMessage());
                        dismiss();
                    }
                }

                @Override
                public void onFailure(int code, String errMsg) {
                    LoadingDialog.dismissDialog();
                    ToastUtils.showMessage(errMsg);
                    dismiss();
                }
            });
        } else {
            LoadingDialog.dismissDialog();
            ToastUtils.showMessage("网络不给力，请检查网络设置");
            dismiss();
        }
    }

    /**
     * 销毁WebView，并释放Retain的对象
     */
    protected void destroyWebView() {
        // The null check and the reset to null make a second call skip the WebView teardown, while
        // the SDK release still runs each time.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.freeMemory();

            // The view is detached from its parent before destroy so the container no longer holds
            // it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        CaptchaSdk.getInstance().release();
    }

}
