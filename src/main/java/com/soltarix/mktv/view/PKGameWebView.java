/*
 * Hosts an HTML5 game page in a web view and carries messages both ways between the app and the
 * page, through a JavaScript interface named "androidObj" and through the handlers of a
 * WVJBWebViewClient. Game data given to sendGameInfoToJs is pushed to the page only after
 * onPageFinished has set pageFinished, so whichever of the two comes last starts the push. The
 * push repeats on a short delay until the page answers, which sets jsInitCalled and sends the
 * stored music setting. Page events such as ready, result, history, title and load errors reach
 * the app through the three listener interfaces, while the flag-reset methods prepare the view for
 * a new game session or for teardown.
 */
package com.soltarix.mktv.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.soltarix.mktv.App;
import com.soltarix.mktv.MKApplicationLike;
import com.soltarix.mktv.common.util.WVJBWebViewClient;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.PreferenceUtil;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PKGameWebView extends WebView {

    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private String title = "";
    private String description = "";
    private boolean sdkReady = false;
    private boolean pageFinished = false;
    /**
     * Written from the bridge's response callback and read by the retry task and pushUserInfoToJs,
     * so it is volatile; once true it stops further user-info pushes until a reset.
     */
    private volatile boolean jsInitCalled = false;
    private PageListener pageListener;
    private GameWebViewClient webViewClient;
    private Context context;
    private WebGameLoadingListener loadingListener;
    private String pkGameInfo;
    private Gson gson;
    private SdkGameResultListener gameResultListener;
    /**
     * Counts retry runs of pushRetryTask; only resetFlags sets it back to 0, so clearGameSession
     * leaves earlier retries counted.
     */
    private int retryCount = 0;
    /**
     * Created once and then reposted, so the same Runnable can be removed from App's handler in
     * destroy and clearGameSession.
     */
    Runnable pushRetryTask = null;
    private long initTime;
    private long sendTime;

    public void setSdkGameResultLister(SdkGameResultListener listener) {
        this.gameResultListener = listener;
    }

    public void setWebGameLoadingListener(WebGameLoadingListener listener) {
        this.loadingListener = listener;
    }

    private static PKGameWebView instance = null;

    public PKGameWebView(Context context) {
        this(context, null);
    }

    public PKGameWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * Every constructor ends here, and initSettings runs last because it needs context to be set
     * for the cache directory path.
     */
    public PKGameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.gson = new Gson();
        initSettings();
    }

    public void setPKGameInfo(String PKGameInfo) {
        this.pkGameInfo = PKGameInfo;
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are dropped silently instead of being passed to the engine.
        if (!TextUtils.isEmpty(url)) {
            super.loadUrl(url);
        }
    }

    @Override
    public void destroy() {
        if (null != loadingListener) {
            loadingListener = null;
        }

        if (null != gameResultListener) {
            gameResultListener = null;
        }

        pkGameInfo = null;
        sdkReady = false;
        jsInitCalled = false;
        pageFinished = false;
        clearHistory();
        clearFormData();
        clearCache(true);
        removeAllViews();
        webViewClient = null;

        if (null != pushRetryTask) {
            App.removiewHandler(pushRetryTask);
            pushRetryTask = null;
        }
        super.destroy();
    }

    /**
     * Ends a session but keeps the view usable; pkGameInfo becomes "" so a later onPageFinished
     * does not start a push. The listeners and retryCount are kept.
     */
    public void clearGameSession() {
        clearHistory();
        clearFormData();
        clearCache(true);
        pkGameInfo = "";
        sdkReady = false;
        jsInitCalled = false;
        pageFinished = false;
        if (null != pushRetryTask) {
            App.removiewHandler(pushRetryTask);
            pushRetryTask = null;
        }
    }

    /**
     * Resets the flags and the retry counter without clearing cache or history. It does not remove
     * a pending pushRetryTask.
     */
    public void resetFlags() {
        pkGameInfo = "";
        sdkReady = false;
        jsInitCalled = false;
        pageFinished = false;
        retryCount = 0;
    }

    public void setListener(PageListener listener) {
        pageListener = listener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    private void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        // The name "androidObj" is the global object the page calls JsBridge methods on, so
        // changing it breaks the page-side calls.
        addJavascriptInterface(new JsBridge(), "androidObj");
        // webViewClient is kept in a field because pushUserInfoToJs and the send methods call
        // handlers through it after setup.
        webViewClient = new GameWebViewClient(this);
        setWebChromeClient(new GameChromeClient());
        setDownloadListener(new DownloadHandler());
        setWebViewClient(webViewClient);
        setVerticalScrollBarEnabled(false);
        // Points the database path at a private "cache" directory of the application context, so
        // it does not depend on which Activity created the view.
        String cacheDir = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        getSettings().setDatabasePath(cacheDir);
        getSettings().setDomStorageEnabled(true);

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        getSettings().setSupportZoom(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportMultipleWindows(false);
        getSettings().setAllowFileAccess(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back presses move back in page history while there is history; otherwise false
                // lets the key reach the hosting Activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && canGoBack()) {
                    goBack();
                    return true;
                }

                return false;
            }
        });

        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        initTime = System.currentTimeMillis();
    }

    /**
     * Sends a download URL to whatever Activity handles ACTION_VIEW for it; if none exists the
     * exception is only printed and the download is dropped.
     */
    private final class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private class GameChromeClient extends WebChromeClient {
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileUploadCallback = uploadMsg;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Stored before the picker opens, and returning true tells the engine this callback
            // will be completed later.
            PKGameWebView.this.filePathCallback = filePathCallback;
            openImageChooser();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // The page's title is cached so getTitle can answer without asking the engine.
            title = s;
            if (pageListener != null)
                pageListener.onTitleChanged(title);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            // Cancelling and returning true means no alert dialog is shown and the page's alert
            // call returns at once.
            jsResult.cancel();
            return true;
        }
    }

    /**
     * The context must be an Activity, or the cast fails; request code 10000 is the value
     * handleFileChooserResult checks for.
     */
    private void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    /**
     * Call from the hosting Activity's onActivityResult. A result code of -1 is
     * Activity.RESULT_OK; any other code, or a null intent, reports null to the page.
     */
    protected void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000 && (this.fileUploadCallback != null || this.filePathCallback != null)) {
            Uri result = null;
            if (intent != null && resultCode == -1) {
                result = intent.getData();
            }
            // The multi-file callback takes priority, and each callback is cleared after use so a
            // second result cannot reach it.
            if (null != this.filePathCallback) {
                handleMultiFileResult(requestCode, resultCode, intent);
            } else if (this.fileUploadCallback != null) {
                this.fileUploadCallback.onReceiveValue(result);
                this.fileUploadCallback = null;
            }

        }
    }

    @TargetApi(21)
    private void handleMultiFileResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == -1 && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // With several picked items each ClipData URI fills one slot, e.g. two images give
                // an array of length 2.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                // When the intent also has a data string, that single URI replaces the ClipData
                // array, so the result has length 1.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Reports page progress to the app: onReady once per session, onError with the failing URL,
     * onProgress at page start and onHistoryRecord with playback data.
     */
    public interface WebGameLoadingListener {
        void onReady(Object message);

        void onError(String loadUrl);

        void onProgress(int pro);

        void onHistoryRecord(Object message);
    }

    public interface PageListener {
        void onPageStarted();

        void onTitleChanged(String title);
    }

    /**
     * Besides result delivery, getNetworkStatus supplies the number sent back to the page's
     * mkSdkNetwork request.
     */
    public interface SdkGameResultListener {
        void onGameResult(Object message);

        int getNetworkStatus(Object message);
    }

    public final class JsBridge {
        @JavascriptInterface
        public void getTitle(final String h5Title) {
            title = h5Title;
            String log = "getTitle, ------ mH5Title=" + title + ", thread = " + Thread.currentThread();
            LogUtils.logError("haover", log);
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != pageListener) {
                        pageListener.onTitleChanged(title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void mkSdkReady(final String message) {
            // Only the first ready call of a session reaches onReady; the flag is cleared again by
            // resetFlags, clearGameSession or destroy.
            if (!sdkReady) {
                LogUtils.logError("MyJavascriptInterface", "mkSdkReady :" + loadingListener);
                sdkReady = true;
                if (null != loadingListener) {
                    loadingListener.onReady(message);
                }
            }
        }

        /**
         * 游戏结果回调
         */
        @JavascriptInterface
        public void mkSdkGameResult(String gameInfo) {
            // Results can also arrive through the mkSdkGameResult bridge handler, and both paths
            // end in the same onGameResult listener call.
            LogUtils.logError("MyJavascriptInterface", "mkSdkGameResult:" + gameInfo);
            if (null != gameResultListener) {
                gameResultListener.onGameResult(gameInfo);
            }
        }

        /**
         * 游戏离开调用
         */
        @JavascriptInterface
        public void mkSdkGameLeave(String message) {
            LogUtils.logError("MyJavascriptInterface", "mkSdkReady");
        }

        /**
         * h5端游历史回放
         */
        @JavascriptInterface
        public void mkSdkHistoryRecord(String playbackInfo) {
            LogUtils.logError("MyJavascriptInterface", "mkSdkHistoryRecord");
            if (null != loadingListener) {
                loadingListener.onHistoryRecord(playbackInfo);
            }
        }
    }

    public class GameWebViewClient extends WVJBWebViewClient {

        public GameWebViewClient(WebView webView) {
            // The default handler answers any bridge message that has no registered name with a
            // fixed text reply.
            super(webView, new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    LogUtils.logError("haover", "收到消息 from JS:" + data);
                    callback.onResponse("Response for message from android!");
                }
            });

            enableLogging();

            registerHandler("mkSdkGameResult", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    // No response is sent for this handler, so the page's callback for it is never
                    // called.
                    if (null != gameResultListener) {
                        gameResultListener.onGameResult(data);
                    }
                }
            });
            registerHandler("mkSdkGameLeave", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    callback.onResponse("");
                }
            });
            registerHandler("mkSdkNetwork", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    // Without a listener the page receives "0"; otherwise the listener's int is
                    // turned into its decimal string, e.g. 2 gives "2".
                    int networkStatus = 0;
                    if (null != gameResultListener) {
                        networkStatus = gameResultListener.getNetworkStatus(data);
                    }
                    callback.onResponse(networkStatus + "");
                }
            });
            registerHandler("mkSdkScreen", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    // The screen query is always answered with "0".
                    callback.onResponse("0");
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            LogUtils.logInfo("haover", "shouldOverrideUrlLoading url=" + url);
            // An empty URL is reported as handled, so the engine does not try to load it.
            if (TextUtils.isEmpty(url)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webview, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The flag is set before the push is posted, because pushUserInfoToJs does nothing
            // until pageFinished is true.
            pageFinished = true;
            if (!TextUtils.isEmpty(pkGameInfo)) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        pushUserInfoToJs();
                    }
                });
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            if (pageListener != null)
                pageListener.onPageStarted();
            if (null != loadingListener) {
                // Reports the engine's progress at the moment the page starts, so it is usually a
                // low value.
                loadingListener.onProgress(webView.getProgress());
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            LogUtils.logInfo("haover", "onReceivedSslError onReceivedError=" + s);
            // The shared loading dialog is closed before the listener learns of the failure, with
            // the last argument as the failing URL.
            LoadingDialog.dismissDialog();
            if (null != loadingListener) {
                loadingListener.onError(s1);
            }

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            LogUtils.logInfo("haover", "onReceivedSslError onReceivedSslError=" + sslError.toString());
            // Pages with invalid certificates are not loaded
            if (sslErrorHandler != null)
                sslErrorHandler.cancel();
            if (null != loadingListener) {
                // Unlike onReceivedError, the reported URL comes from the view, not from the
                // error.
                loadingListener.onError(webView.getUrl());
            }
        }
    }

    /**
     * Synchronized so the main-thread posts from onPageFinished and the retry task cannot both
     * send at once. The call is skipped until the page has finished and until JS has answered.
     */
    private synchronized void pushUserInfoToJs() {
        LogUtils.logInfo("PKGameWebView", "pushUserInfoToJs,isPageFinished:" + pageFinished + " hasCalledJsInit:" + jsInitCalled + " mH5WVJBWebViewClient" + webViewClient);
        if (null != webViewClient && pageFinished && !jsInitCalled) {
            // The sent text is pkGameInfo with a "hostUrl" field added; see appendHostUrl for
            // empty or invalid input.
            String h5UserInfo = appendHostUrl(pkGameInfo);
            webViewClient.callHandler("mkSdkUserInfo", h5UserInfo, new WVJBWebViewClient.ResponseCallback() {
                @Override
                public void onResponse(Object data) {
                    LogUtils.logInfo("PKGameWebView", "pushUserInfoToJs:" + data);
                    // An acknowledgement from JS ends the retries. The stored music preference,
                    // default 1, is then sent right away, once per session.
                    if (jsInitCalled) {
                        return;
                    }
                    jsInitCalled = true;
                    int gameMusicStatus = PreferenceUtil.getInt(getContext(), "game_music", 1);
                    sendMusicSwitchToJs(gameMusicStatus);
                }
            });
            // Each send schedules the next attempt, so the push repeats until the page answers or
            // the retry limit is hit.
            scheduleUserInfoRetry();
        }
    }

    /**
     * Does nothing once JS has answered. Otherwise the shared task is posted through App.postDelay
     * with a delay value of 100.
     */
    private void scheduleUserInfoRetry() {
        if (!jsInitCalled) {
            if (null == pushRetryTask) {
                pushRetryTask = new Runnable() {
                    @Override
                    public void run() {
                        retryCount = retryCount + 1;
                        // Each run adds 1 before the check, so runs 1 to 59 push again and the
                        // 60th run stops. That is 59 repeats after the first push, and each repeat
                        // posts the next run.
                        if (retryCount < 60) {
                            pushUserInfoToJs();
                        }
                    }
                };
            }
            App.postDelay(pushRetryTask, 100);
        }
    }

    /**
     * Can be called before the page loads; the push then waits for onPageFinished, which starts it
     * again because pkGameInfo is no longer empty.
     */
    public void sendGameInfoToJs(final String gameInfo) {
        LogUtils.logError("PKGameWebView", "sendPKInfoToJs,时间:" + System.currentTimeMillis() + " gameInfo:" + gameInfo);
        sendTime = System.currentTimeMillis();
        pkGameInfo = gameInfo;
        pushUserInfoToJs();
    }

    /**
     * 音乐开关
     */
    public void sendMusicSwitchToJs(final int status) {
        // Builds the message by hand; for status 1 the page receives {"status":1} after
        // normalizeJson parses it again.
        StringBuilder msgBuilder = new StringBuilder("{");
        msgBuilder.append("\"status\":").append(status);
        msgBuilder.append("}");
        String h5UserInfo = normalizeJson(msgBuilder.toString());
        // webViewClient is null after destroy, so this and the other senders must only be called
        // on a live view.
        webViewClient.callHandler("mkSDKMusicSwitch", h5UserInfo, new WVJBWebViewClient.ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                LogUtils.logInfo("PKGameWebView", "mkSDKMusicSwitch:" + data + " status:" + status);
            }
        });
    }

    /**
     * 麦克风开关
     */
    public void sendMicrophoneSwitchToJs(final int isSelf, final int status) {
        StringBuilder msgBuilder = new StringBuilder("{");
        // The comma is added to the status part, so isSelf 1 and status 0 give
        // {"status":0,"isSelf":1}.
        msgBuilder.append("\"status\":").append(status + ",");
        msgBuilder.append("\"isSelf\":").append(isSelf);
        msgBuilder.append("}");
        String h5UserInfo = normalizeJson(msgBuilder.toString());
        webViewClient.callHandler("mkSDKMicrophoneSwitch", h5UserInfo, new WVJBWebViewClient.ResponseCallback() {
            @Override
            public void onResponse(Object data) {
            }
        });
    }

    /**
     * Empty or null input gives "", invalid JSON gives null with the exception printed, and valid
     * JSON gets a "hostUrl" field holding MKApplicationLike.BASE_URL, e.g. {"roomId":5} gains a
     * second key.
     */
    private String appendHostUrl(String gameInfo) {
        String result = null;
        if (TextUtils.isEmpty(gameInfo)) {
            result = "";
        } else {
            try {
                JSONObject jobject = new JSONObject(gameInfo);
                jobject.put("hostUrl", MKApplicationLike.BASE_URL);
                result = jobject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Parsing and writing back with JSONObject gives the same empty, null and compact-output
     * results as appendHostUrl, but adds no field.
     */
    private String normalizeJson(String gameInfo) {
        String result = null;
        if (TextUtils.isEmpty(gameInfo)) {
            result = "";
        } else {
            try {
                JSONObject jobject = new JSONObject(gameInfo);
                result = jobject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 告知h5最新的account信息
     */
    public void pushAccountUpdate() {
        String adapteResult;
        // The account from AccountHelper is written to JSON by Gson and sent without a response
        // callback.
        adapteResult = gson.toJson(AccountHelper.loadAccount());
        webViewClient.callHandler("mkAccountUpdate", adapteResult);
    }

    public void sendLeaveGame(WVJBWebViewClient.ResponseCallback callback) {
        // The page's reply to the leave request reaches the caller's callback with whatever data
        // the page returns.
        webViewClient.callHandler("mkSdkGameLeave", "", callback);
    }

    /** Asks the game for its result (by asking it to leave; the answer carries the result). */
    public void fetchGameResult(WVJBWebViewClient.ResponseCallback callback) {
        sendLeaveGame(callback);
    }

    /** Tells the game that a voice key changed: key 0 another player's mic, 1 the user's own; state 1 on, 0 off. */
    public void sendKeyState(int key, int state) {
        // The key value is passed on as isSelf and the state as status in the microphone message.
        sendMicrophoneSwitchToJs(key, state);
    }
}
