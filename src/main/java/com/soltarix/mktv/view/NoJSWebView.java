/*
 * A JavaScript-enabled WebView from the smtt SDK that links page scripts to native screens. It
 * exposes a JsBridge as window.androidObj, routes custom-scheme navigations through
 * JsWebViewClient into activities, listeners and event bus posts, and handles file choosers and
 * page titles in ChromeClient. Sharing is a round trip: share() injects a script that reports
 * whether the page defines a share object, JsBridge answers through shareDataStart and
 * finalShareData, and the result goes to the stored ShareCallback on the main thread. File uploads
 * store the page's callback, start a chooser with request code 10000, and need the host activity
 * to pass its onActivityResult to handleFileResult.
 */
package com.soltarix.mktv.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.soltarix.mktv.App;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.WVJBWebViewClient;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.TaskActivity;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.LogUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoJSWebView extends WebView {
    /**
     * Two callback styles: the single-Uri one comes from openFileChooser and the array one from
     * onShowFileChooser. Each is cleared once a result is delivered.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackLollipop;
    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private Context context;
    private PageListener listener;
    private WebViewClient webViewClient;
    private Gson gson;
    private ViewLiveModel video;
    private H5LoadingListener h5LoadingListener;
    /**
     * Holds the callback from the latest share() call; bridge methods post their results to it.
     */
    private ShareCallback shareCallback;

    public NoJSWebView(Context context) {
        this(context, null);
    }

    public NoJSWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public void setH5LoadingListener(H5LoadingListener h5LoadingListener) {
        this.h5LoadingListener = h5LoadingListener;
    }

    /**
     * All constructors chain here, so the settings, bridge and clients are installed however the
     * view is created.
     */
    public NoJSWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.gson = new Gson();
        initSettings();
    }

    public void setVideo(ViewLiveModel video) {
        this.video = video;
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are dropped, and injected javascript: calls also pass through this
        // check.
        if (!TextUtils.isEmpty(url)) {
            super.loadUrl(url);
        }
    }

    public interface PageListener {

        void onTitleReceived(String title);


        void onPageStarted();


    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }


    @Override
    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);

        // The name androidObj must match the window.androidObj calls in share(), onPageFinished
        // and the bridge's own injected scripts.
        addJavascriptInterface(new JsBridge(), "androidObj");
        webViewClient = new JsWebViewClient(this);
        setWebChromeClient(new ChromeClient());
        setDownloadListener(new DownloadHandler());
        setWebViewClient(webViewClient);

        // Hide scrollbars
        setVerticalScrollBarEnabled(false);

        // Web database files go in the app-private "cache" directory.
        String appCacheDir = this.context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        getSettings().setDatabasePath(appCacheDir);
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of back is consumed, and only when there is history to go back
                // to; returning false lets the activity handle back.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (canGoBack()) {
                        goBack();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }


    /**
     * Maps a platform name to the key used in the page's share object. Unknown names return before
     * any script runs, so the callback is never called for them. Example: "QQ" gives "shareToQQ",
     * and the page then calls shareDataStart(true or false, 'shareToQQ').
     */
    public void share(String mPlatform, final ShareCallback callback) {
        this.shareCallback = callback;
        String content = "";
        if ("Wechat".equals(mPlatform)) {//微信
            content = "shareToFriend";
        } else if ("WechatMoments".equals(mPlatform)) {//微信朋友圈
            content = "shareToTimeline";
        } else if ("SinaWeibo".equals(mPlatform)) {//新浪微博
            content = "shareToWeibo";
        } else if ("QQ".equals(mPlatform)) {//qq
            content = "shareToQQ";
        } else if ("QZone".equals(mPlatform)) {//qq空间
            content = "shareToQzone";
        } else {
            return;
        }
        LogUtils.logError("haover", "shareDataStart content=" + content + " mPlatform=" + mPlatform);
        // The typeof test runs inside the page, so the bridge's first argument says whether the
        // share object exists.
        loadUrl("javascript:window.androidObj.shareDataStart(typeof(dashengShare)==\"object\",'" + content + "');");


    }

    /**
     * Request code 10000 must match the check in handleFileResult and handleFileResultLollipop.
     */
    private void openImageChooser() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    /**
     * If both callbacks are set, the array callback wins. The single Uri is null when the user
     * cancels or no data came back.
     */
    protected void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            if (fileCallback != null || fileCallbackLollipop != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (fileCallbackLollipop != null)
                    handleFileResultLollipop(requestCode, resultCode, data);
                else if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        }

    }


    public void reportUserData() {
        gson.toJson(AccountHelper.loadAccount());
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResultLollipop(int requestCode, int resultCode, Intent data) {
        // Repeats the checks so the method gives up if either guard fails.
        if (requestCode != 10000) return;
        if (fileCallbackLollipop == null) return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // Clip data carries several selections; for example, two picked images with no data
            // string give an array of two URIs. A non-null data string then replaces the array
            // with that one URI.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        // Delivered even as null on cancel so the page's chooser request ends; cleared so the
        // callback is not used twice.
        fileCallbackLollipop.onReceiveValue(results);
        fileCallbackLollipop = null;

    }


    private class ChromeClient extends WebChromeClient {
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            openImageChooser();
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileCallbackLollipop = filePathCallback;
            openImageChooser();
            // Returning true takes over the request, so the callback must be answered later from
            // handleFileResultLollipop.
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            // The title can also arrive through JsBridge.getTitle; both paths update the field and
            // notify the listener.
            NoJSWebView.this.title = title;

            if (listener != null) {
                listener.onTitleReceived(NoJSWebView.this.title);
            }
        }


    }


    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not fetched here; the URL goes to any app that handles ACTION_VIEW,
            // and with none the exception is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    public class JsWebViewClient extends WVJBWebViewClient {
        public JsWebViewClient(WebView webView) {
            // Replies with a fixed string to JS messages that no registered handler takes.
            super(webView, new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    LogUtils.logError("haover", "收到消息 from JS:" + data);
                    jsCallback.onResponse("Response for message from android!");
                }
            });
            this.enableLogging();
            // The page's data string is posted as event index 23, which NoJSHtml5Activity reads to
            // show or hide its share button.
            registerHandler("mkShareHidden", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (data != null) {
                        String hide = data.toString();

                        EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(23, hide));

                    }

                }
            });

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts true, so an empty URL and every handled scheme stay out of the web view; only
            // unmatched schemes go to the parent client.
            boolean override = true;
            LogUtils.logInfo("haover", "shouldOverrideUrlLoading url=" + url);
            if (!TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);
                final String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("mktv".equals(scheme)) {
                    String path = uri.getPath();
                    Log.e("haover", "--path=" + path);
                    if ("jump".equals(host)) {
                        // Tests whether the literal contains the path, so "/1", "1/" and "/1/" all
                        // match.
                        if ("/1/".contains(path)) {//每日任务
                            context.startActivity(TaskActivity.createIntent(getContext()));
                        } else if ("/2/".contains(path)) {//钱包跳转页面
                            Intent intent = new Intent(context, MyWalletActivity.class);
                            String type = uri.getQueryParameter("type");
                            // type "1" opens page index 0; any other value, including a missing
                            // one, opens index 1.
                            if ("1".equals(type)) {
                                intent.putExtra("pageIndex", 0);
                            } else if ("2".equals(type)) {
                                intent.putExtra("pageIndex", 1);
                            } else {
                                intent.putExtra("pageIndex", 1);
                            }

                            context.startActivity(intent);
                        } else if ("/3/".contains(path)) {//跳转webview
                            String linkUrrl = uri.getQueryParameter("url");
                            Log.e("haover", "linkUrrl=" + linkUrrl);
                            if (!TextUtils.isEmpty(linkUrrl)) {
                                // The linked page opens in TreasureHtml5Activity with an empty
                                // title.
                                context.startActivity(TreasureHtml5Activity.createUrlIntent(getContext(), "", linkUrrl));
                            }
                        } else if ("/4/".contains(path)) {//专题页


                            String themeId = uri.getQueryParameter("topic_id");
                            String themeTitle = uri.getQueryParameter("topic_title");
                            String entrance = uri.getQueryParameter("topic_intro");
                            int themeType = 0;
                            try {
                                // A missing or non-numeric topic_type throws NumberFormatException
                                // and leaves the type at 0.
                                themeType = Integer.valueOf(uri.getQueryParameter("topic_type"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (!TextUtils.isEmpty(themeId) && !TextUtils.isEmpty(themeTitle)) {

                            }
                        }
                    } else {
                        // mktv links with a host other than jump go to the system as ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                } else if ("file".equals(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else if ("alipays".equals(scheme) && "platformapi".equals(host)) {
                    openAlipay(url);
                } else if ("h5game".equals(scheme)) {
                    if ("recharge".equals(host)) {
                        if (h5LoadingListener != null) {
                            // Matched as substrings of the whole URL: "NotEnough" gives type 0 and
                            // "coinCharge" gives type 1; any other URL is ignored.
                            if (url.contains("NotEnough")) {//充值
                                h5LoadingListener.onRechargeRequested(0);
                            } else if (url.contains("coinCharge")) {//进入充值
                                h5LoadingListener.onRechargeRequested(1);
                            }
                        }
                    } else if ("loading-finished".equals(host)) {
                        Log.i("h5urlpercent", "url=" + url);
                        String percent = uri.getQueryParameter("percent");
                        // Defaults to 100, so a missing or bad percent counts as finished.
                        // Example: percent=42.7 becomes 42 and is reported as progress; "100" or
                        // more calls onLoadingComplete.
                        int percentValue = 100;
                        try {
                            if (!TextUtils.isEmpty(percent)) {
                                percentValue = (int) Double.parseDouble(percent);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (percentValue < 100) {
                            if (h5LoadingListener != null) {
                                h5LoadingListener.onLoadingProgress(percentValue);
                            }
                        } else {
                            if (h5LoadingListener != null) {
                                h5LoadingListener.onLoadingComplete();
                            }
                        }
                    } else if ("refreshGold".equals(host)) {
                        int tokenStart = url.indexOf("token=");
                        String token = url.substring(tokenStart + 6);
                        int goldStart = url.indexOf("gold=");
                        double gold = Double.valueOf(url.substring(goldStart + 5, url.indexOf("&")));

                        AccountHelper.setGold(gold);
                        // Index 22 with "h5" tells subscribers the gold balance changed.
                        EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(22, "h5"));

                    }
                } else {
                    override = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return override;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each script calls back into JsBridge; the ||{} and ||'' fallbacks send an empty
            // string when the meta tag is missing.
            view.loadUrl("javascript:window.androidObj.getTitle(document.title);");
            view.loadUrl("javascript:window.androidObj.getDescription((document.getElementsByName('description')[0]||{}).content||'');");
            view.loadUrl("javascript:window.androidObj.getImageUrl((document.getElementsByName('image')[0]||{}).content||'');");

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (listener != null) {
                listener.onPageStarted();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Closes the shared loading dialog so a failed load does not leave it on screen.
            LoadingDialog.dismissDialog();
        }
    }

    /**
     * If the scheme resolves, the URL is opened and the host screen finishes, which needs the
     * context to be a BaseCompatActivity; otherwise a dialog offers to open the download page in a
     * browser.
     */
    private void openAlipay(String url) {
        if (isAlipayInstalled()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("" + url));
            getContext().startActivity(intent);
            ((BaseCompatActivity) getContext()).finish();
        } else {
            new AlertDialog.Builder(getContext()).setMessage("是否下载并安装支付宝完成认证?").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://m.alipay.com"));
                    getContext().startActivity(intent);
                }
            }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private boolean isAlipayInstalled() {
        PackageManager pm = getContext().getPackageManager();
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("alipays://"));
        List<ResolveInfo> resolves = pm.queryIntentActivities(it, PackageManager.GET_SIGNATURES);
        return resolves != null && resolves.size() > 0;
    }

    public interface H5LoadingListener {

        /**
         * type is 0 or 1, set by the recharge branch in shouldOverrideUrlLoading.
         */
        void onRechargeRequested(int type);

        void onLoadingProgress(int percent);

        void onLoadingComplete();
    }

    /**
     * Methods called by page scripts through window.androidObj; the share-related ones post their
     * follow-up work with App.postMainThread.
     */
    @SuppressWarnings("all")
    public final class JsBridge {
        @JavascriptInterface
        public void getTitle(String pageTitle) {
            NoJSWebView.this.title = pageTitle;
            LogUtils.logError("haover", "------ mH5Title=" + NoJSWebView.this.title);
            if (listener != null) {
                listener.onTitleReceived(NoJSWebView.this.title);
            }
        }

        @JavascriptInterface
        public void getDescription(String desc) {
            NoJSWebView.this.description = desc;
        }

        @JavascriptInterface
        public void getImageUrl(String imgUrl) {
            NoJSWebView.this.imageUrl = imgUrl;
        }

        @JavascriptInterface
        public void shareDataStart(boolean haveFinalShareData, final String platform) {
            // The platform is checked against the known keys before being spliced into the script,
            // so only those five names reach loadUrl.
            if (haveFinalShareData) {
                if (!isShareTarget(platform)) {
                    return;
                }
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Second round trip: reads link, imgUrl, title and desc from the
                        // platform's entry. Example: shareToQQ reads dashengShare.shareToQQ.link
                        // and so on, then calls finalShareData.
                        loadUrl("javascript:window.androidObj.finalShareData(dashengShare." + platform
                                + ".link, dashengShare." + platform + ".imgUrl, dashengShare." + platform
                                + ".title, dashengShare." + platform + ".desc);");
                    }
                });
            } else {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // No share object on the page: reports false so the activity falls back to
                        // its own share data.
                        if (NoJSWebView.this.shareCallback != null) {
                            NoJSWebView.this.shareCallback.onShareResult(null, false);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void finalShareData(final String link, final String imgUrl, final String title, final String desc) {
            LogUtils.logError("haover", "link=" + link + " imgUrl=" + imgUrl + " title=" + title + " desc=" + desc);
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    // These keys are the ones shareWithParams reads in the activity.
                    HashMap<String, String> shareData = new HashMap<>();
                    shareData.put("link", link);
                    shareData.put("imgUrl", imgUrl);
                    shareData.put("title", title);
                    shareData.put("desc", desc);
                    if (NoJSWebView.this.shareCallback != null) {
                        NoJSWebView.this.shareCallback.onShareResult(shareData, true);
                    }
                }
            });
        }
    }

    public interface ShareCallback {
        /**
         * The activity reads the flag as "the page supplied share data"; it is false when the page
         * has no share object.
         */
        void onShareResult(HashMap<String, String> params, boolean successful);
    }

    /**
     * The same five keys that share() builds from platform names.
     */
    private static boolean isShareTarget(String platform) {
        return "shareToFriend".equals(platform) || "shareToTimeline".equals(platform)
                || "shareToWeibo".equals(platform) || "shareToQQ".equals(platform)
                || "shareToQzone".equals(platform);
    }
}
