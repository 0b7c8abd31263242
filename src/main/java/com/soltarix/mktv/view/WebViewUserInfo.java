/*
 * A web view that loads pages and lets their JavaScript reach the app in three ways: the
 * "androidObj" interface (JsBridge), named handlers registered on the WVJB bridge (BridgeClient),
 * and custom URL schemes caught in shouldOverrideUrlLoading. pageUrl is set as each page starts
 * and again when it finishes, and isOwnPage reads it to decide whether the user and token handlers
 * answer. Sharing takes two steps: shareToPlatform injects a script, the page calls back
 * shareDataStart, and then finalShareData calls the ShareCallback. Picking a file stores a
 * callback in ChromeClient and opens a chooser, and the host Activity must pass its result to
 * handleActivityResult so that the callback is answered.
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
import com.soltarix.mktv.MKApplicationLike;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.AccountBeanMk;
import com.soltarix.mktv.api.model.Extra;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.MessageCenter;
import com.soltarix.mktv.common.model.WebViewNavBean;
import com.soltarix.mktv.common.util.WVJBWebViewClient;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.TaskActivity;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several paths cast the context to Activity or BaseCompatActivity (the image chooser,
 * mkArouseRecharge, openAlipay), so the view should be inflated or built with such an activity.
 */
public class WebViewUserInfo extends WebView {

    /**
     * The constructor's context, used to start activities and cast to Activity for
     * startActivityForResult; bridge handlers that need the host screen read getContext() instead.
     */
    private Context context;
    /**
     * Set by the single-file openFileChooser path and cleared once handleActivityResult has
     * delivered a value.
     */
    private ValueCallback<Uri> fileChooserCallback;
    /**
     * Set by onShowFileChooser; when both callbacks are set, handleActivityResult answers this one
     * first.
     */
    private ValueCallback<Uri[]> fileChooserArrayCallback;
    /**
     * Called from two places: onReceivedTitle, and JsBridge.getTitle after the page finishes; the
     * page's document.title arrives last.
     */
    private TitleListener titleListener;

    /**
     * Replaced on each shareToPlatform call, even for a platform it rejects; it is answered only
     * from JsBridge.shareDataStart or finalShareData.
     */
    private ShareCallback shareCallback;
    /**
     * Returned by the getTitle override in place of the WebView's own title; empty until a page
     * reports one.
     */
    private String title = "";
    private Gson gson;
    private BridgeClient bridgeClient;
    /**
     * Filled from the page's meta tag named 'description' after each load; becomes an empty string
     * when the tag is missing.
     */
    private String description = "";
    /**
     * Filled from the meta tag named 'image' after each load, with the same empty-string default.
     */
    private String imageUrl = "";
    /**
     * Needed by the mkStoreBaseinfo handler, which sends no reply while this is null.
     */
    private GameBean gameBean;

    /** The app's own page hosts, as the code names them (AppConstants.WEB_HOST, the h5 rankings). */
    private static final List<String> OWN_HOSTS = Arrays.asList("web.app.example", "h5.example", "test-h5.example");

    /** The page that the view shows, as its loading reports it. */
    private String pageUrl;

    private ViewLiveModel video;//当前正在直播的房间
    private boolean rotaryPlayed = false;//大转盘是否领取过广告奖励

    private WebGameLoadingListener webGameLoadingListener;
    /**
     * Receives the JSONObject sent with mkStartGame; if it is null, the message is dropped.
     */
    private StartGameListener startGameListener;
    private H5LoadingListener h5LoadingListener;
    /**
     * Receives the mkNav* bridge messages; while null, those messages do nothing.
     */
    private NavClickListener navClickListener = null;

    public interface TitleListener {
        void onPageStarted();

        void onTitleChanged(String title);
    }

    public interface ShareCallback {
        void onShareResult(HashMap<String, String> resultInfo, boolean isSuccessed);
    }

    public interface WebGameLoadingListener {
        void onLoadFinished();

        void onLoadProgress(int progress);

        void onGameClose();
    }

    public interface H5LoadingListener {
        void onLoadFinished();

        void onLoadProgress(int progress);

        void onRecharge(int type);
    }

    public interface StartGameListener {
        void onStartGame(JSONObject jsonObject);
    }

    public interface ChestClickListener {
        void onChestClick();
    }

    /** Told when the page asks its screen to refresh (a chest was opened). */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private ChestClickListener chestClickListener;

    /**
     * Lets the host reset or set the flag that agRotaryPlayed also writes.
     */
    public void setRotaryPlayed(boolean rotaryPlayed) {
        this.rotaryPlayed = rotaryPlayed;
    }

    public void setOnChestClickCallback(ChestClickListener chestClickListener) {
        this.chestClickListener = chestClickListener;
    }

    public void setH5LoadingListener(H5LoadingListener h5LoadingListener) {
        this.h5LoadingListener = h5LoadingListener;
    }

    public void setOnNavComponentClickListener(NavClickListener navClickListener) {
        this.navClickListener = navClickListener;
    }

    public interface NavClickListener {
        void goBack();

        void close();

        void share();

        void refresh();
    }

    public void setWebGameLoadingListener(WebGameLoadingListener webGameLoadingListener) {
        this.webGameLoadingListener = webGameLoadingListener;
    }

    public void setStartGameListener(StartGameListener startGameListener) {
        this.startGameListener = startGameListener;
    }

    public void setGameInfo(GameBean gameBean) {
        this.gameBean = gameBean;
    }

    /**
     * Each constructor chains to the three-argument one, so initWebView runs once on every path.
     */
    public WebViewUserInfo(Context context) {
        this(context, null);
    }

    public WebViewUserInfo(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public WebViewUserInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // gson is created before initWebView so that it exists before any handler registered there
        // can run.
        gson = new Gson();
        initWebView();
    }

    public void setVideo(ViewLiveModel video) {
        this.video = video;
    }

    public boolean getRotaryPlayed() {
        return rotaryPlayed;
    }

    /**
     * Ignores null or empty URLs without error. Because the javascript: calls in this class also
     * go through here, they skip the same check.
     */
    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            super.loadUrl(url);
        }
    }

    public void setListener(TitleListener listener) {
        this.titleListener = listener;
    }

    /**
     * Returns the title taken from the page rather than the WebView's, so callers see the latest
     * of onReceivedTitle and JsBridge.getTitle.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    private void initWebView() {
        getSettings().setJavaScriptEnabled(true);
        // The injected scripts call window.androidObj.*, so this name must match the string used
        // in shareToPlatform, shareDataStart and onPageFinished.
        addJavascriptInterface(new JsBridge(), "androidObj");
        // bridgeClient is kept in a field because callRechargeCallback and callActiveH5Callback
        // send calls through the same instance that is installed as the web view client below.
        bridgeClient = new BridgeClient(this);
        setWebChromeClient(new ChromeClient());
        setDownloadListener(new DownloadHandler());
        setWebViewClient(bridgeClient);
        setVerticalScrollBarEnabled(false);
        // 开启数据库缓存
        final String cacheDirPath = context.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        // The database path points into the app's private "cache" directory, returned by getDir.
        getSettings().setDatabasePath(cacheDirPath);
        // 开启DOM
        getSettings().setDomStorageEnabled(true);

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        // Consumes only the ACTION_DOWN of Back, and only while the history can go back. Otherwise
        // it returns false, so the host handles Back, for example by closing the screen.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean isBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && canGoBack()) {
                    goBack();
                    isBack = true;
                }
                return isBack;
            }
        });

    }

    /**
     * Maps a platform name to a key of the page's dashengShare object, then asks the page whether
     * that object exists. For example, "QQ" gives "shareToQQ", and the page calls
     * shareDataStart(true, 'shareToQQ'). An unknown name returns before any script runs, so the
     * callback is never called.
     */
    public void shareToPlatform(String platform, ShareCallback callback) {
        shareCallback = callback;
        String content = null;
        if ("Wechat".equals(platform)) {
            content = "shareToFriend";
        } else if ("WechatMoments".equals(platform)) {
            content = "shareToTimeline";
        } else if ("SinaWeibo".equals(platform)) {
            content = "shareToWeibo";
        } else if ("QQ".equals(platform)) {
            content = "shareToQQ";
        } else if ("QZone".equals(platform)) {
            content = "shareToQzone";
        } else {
            return;
        }
        LogUtils.logError("WebViewUserInfo", "shareDataStart content=" + content + " mPlatform=" + platform);
        // The typeof test runs in the page, so shareDataStart gets false when the page defines no
        // dashengShare object.
        loadUrl("javascript:window.androidObj.shareDataStart(typeof(dashengShare)==\"object\",'" + content + "');");
    }


    /**
     * Methods the page calls as window.androidObj.*. Work that reaches listeners or loads a URL is
     * handed to App.postMainThread rather than done on the calling thread.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void getTitle(final String title) {
            // The field is written at once on the calling thread; only the listener call is moved
            // to the main thread.
            WebViewUserInfo.this.title = title;
            LogUtils.logError("WebViewUserInfo", "getTitle, ------ mH5Title=" + WebViewUserInfo.this.title + ", thread = " + Thread.currentThread());
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (titleListener != null) {
                        titleListener.onTitleChanged(WebViewUserInfo.this.title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void getDescription(final String description) {
            WebViewUserInfo.this.description = description;
        }

        @JavascriptInterface
        public void getImageUrl(final String imageUrl) {
            WebViewUserInfo.this.imageUrl = imageUrl;
        }

        @JavascriptInterface
        public void shareDataStart(boolean success, final String content) {
            if (success) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:window.androidObj.finalShareData(dashengShare." + content + ".link, dashengShare." + content + ".imgUrl, dashengShare." + content + ".title, dashengShare." + content + ".desc);");
                    }
                });
            } else {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareCallback != null) {
                            shareCallback.onShareResult(null, false);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void finalShareData(final String link, final String imgUrl, final String title, final String desc) {
            LogUtils.logError("WebViewUserInfo", "link=" + link + " imgUrl=" + imgUrl + " title=" + title + " desc=" + desc);
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> resultInfo = new HashMap<>();
                    resultInfo.put("link", link);
                    resultInfo.put("imgUrl", imgUrl);
                    resultInfo.put("title", title);
                    resultInfo.put("desc", desc);

                    if (shareCallback != null) {
                        shareCallback.onShareResult(resultInfo, true);
                    }
                }
            });
        }

    }

    /**
     * 处理jsi接口相关bridge
     */
    public class BridgeClient extends WVJBWebViewClient {

        public BridgeClient(WebView webView) {
            // The catch-all handler given to the base class logs the message and replies with a
            // fixed text.
            super(webView, new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    LogUtils.logError("WebViewUserInfo", "收到消息 from JS:" + data);
                    jsCallback.onResponse("Response for message from android!");
                }
            });
            enableLogging();
            // Fetches the user's items from ApiUrls.userItems, saves the account, and replies with
            // the items JSON wrapped as {"result": ...}. On a network failure it replies "". If
            // the result or its data is null, no reply is sent at all.
            registerHandler("agSynCurrentAccount", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, final WVJBWebViewClient.ResponseCallback jsCallback) {
                    LogUtils.logInfo("WebViewUserInfo", "agSynCurrentAccount");
                    new ApiClient.RequestBuilder().setUrl(ApiUrls.userItems).build()
                            .getWithQuery(new JsonCallback<ResultData<AccountBeanMk>>() {
                        @Override
                        public void onSuccess(ResultData<AccountBeanMk> result, String msg, int msgCode) {
                            if (result != null) {
                                AccountBeanMk accountBeanMk = result.getData();
                                if (accountBeanMk != null) {
                                    AccountHelper.saveAccount(accountBeanMk);
                                    String content = gson.toJson(accountBeanMk.getItems());
                                    LogUtils.logError("WebViewUserInfo", "agSynCurrentAccount: " + content);
                                    // wrapJsonResult parses its input as a JSON object. If the
                                    // serialized items are not an object, it returns null, and
                                    // that null is the reply.
                                    jsCallback.onResponse(wrapJsonResult(content));
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            jsCallback.onResponse("");
                        }
                    });
                }

            });
            // Pages outside isOwnPage get a null user. Gson writes null as the text "null", which
            // is not a JSON object, so wrapJsonResult returns null and that is the reply.
            registerHandler("agSynCurrentUser", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    MKUser user = isOwnPage() ? LoginManager.getCurrentUser() : null;
                    String content = gson.toJson(user);
                    jsCallback.onResponse(wrapJsonResult(content));
                }
            });

            // Same reply as agSynCurrentUser under a second handler name.
            registerHandler("agAsynCurrentUser", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    MKUser user = isOwnPage() ? LoginManager.getCurrentUser() : null;
                    String content = gson.toJson(user);
                    jsCallback.onResponse(wrapJsonResult(content));
                }
            });
            // Replies {"result":"<token>"} for a logged-in user on an own page, and "" otherwise.
            registerHandler("agSynCurrentUserToken", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    MKUser user = isOwnPage() ? LoginManager.getCurrentUser() : null;
                    if (user != null) {
                        String token = user.getToken();
                        String endToken = wrapStringResult(token);
                        LogUtils.logError("WebViewUserInfo", "calback endToken=" + endToken + " token=" + token);
                        jsCallback.onResponse(endToken);
                    } else {
                        jsCallback.onResponse("");
                    }
                }
            });
            // Expects text such as 'type:1', which is longer than 4 characters. indexOf(':') gives
            // 4 and substring(5) gives "1", so UserCenterActivity opens with type 1. With no
            // colon, indexOf gives -1 and the whole text is parsed, so non-numeric text makes
            // Integer.valueOf throw NumberFormatException. No reply is sent.
            registerHandler("agUserCenter", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    String content = data.toString();
                    LogUtils.logInfo("WebViewUserInfo", "agUserCenter content=" + content);
                    // eg:'type:1'
                    if (content.length() > 4) {
                        int type = content.indexOf(":");
                        String typeValue = content.substring(type + 1);
                        if (!TextUtils.isEmpty(typeValue)) {
                            context.startActivity(UserCenterActivity.createIntent(context, Integer.valueOf(typeValue), 0));
                        }
                    }
                }
            });
            // Replies with the live room that setVideo gave it; if none has been set, no reply is
            // sent.
            registerHandler("agSynCurrentVideo", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (video != null) {
                        String content = gson.toJson(video);
                        jsCallback.onResponse(wrapJsonResult(content));
                    }
                }
            });

            // "1" marks the reward as taken and tells the chest listener. "0" and any other value
            // clear the flag, and no reply is sent.
            registerHandler("agRotaryPlayed", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    String content = data.toString();
                    if ("0".equals(content)) {
                        rotaryPlayed = false;
                    } else if ("1".equals(content)) {
                        rotaryPlayed = true;
                        if (chestClickListener != null) {
                            chestClickListener.onChestClick();
                        }
                    } else {
                        rotaryPlayed = false;
                    }
                }
            });

            // Replies with Extra.create's data, serialized and wrapped as {"result": ...}.
            registerHandler("mkExtra", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    String content = gson.toJsonTree(Extra.create(App.getContext())).toString();
                    jsCallback.onResponse(wrapJsonResult(content));
                }
            });
            // Posts message code 23 with the page's text on the default EventBus for whatever
            // screen listens; no reply is sent.
            registerHandler("mkShareHidden", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (data != null) {
                        String dataString = data.toString();
                        EventBus.getDefault().post(new MessageCenter.Message<>(23, dataString));
                    }
                }
            });
            // Acts only when the data is exactly "1". It hides the activity's bar, turns on the
            // immersive status bar if it is not on yet, and replies
            // {"result":{"rank":1,"statusBarHeight":N}}, where N is AppUtils.getStatusBarHeight.
            registerHandler("mkNavigationBarHidden", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (data != null && "1".equals(data.toString())) {
                        Context context = getContext();
                        // Host-screen changes happen only inside TreasureHtml5Activity; in any
                        // other host the reply is still sent.
                        if (context instanceof TreasureHtml5Activity) {
                            ((TreasureHtml5Activity) context).hideNavigationBar();
                            if (!((TreasureHtml5Activity) context).immersiveStatusBar) {
                                ((TreasureHtml5Activity) context).setImmersiveStatusBar();
                            }
                        }
                        StringBuilder sbWrap = new StringBuilder();
                        sbWrap.append("{");
                        sbWrap.append("\"rank\":1,");
                        sbWrap.append("\"statusBarHeight\":");
                        int statusBarHeight = AppUtils.getStatusBarHeight(getContext());
                        sbWrap.append(statusBarHeight);
                        sbWrap.append("}");
                        String endStr = wrapJsonResult(sbWrap.toString());
                        jsCallback.onResponse(endStr);
                    }
                }
            });
            // Does nothing and sends no reply below KitKat. From KitKat on, it hides the bar in
            // TreasureHtml5Activity or enters full screen in TranslucentHtml5Activity, then
            // replies with the status bar height.
            registerHandler("mkFullScreen", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Context context = getContext();
                        if (context instanceof TreasureHtml5Activity) {
                            ((TreasureHtml5Activity) context).hideNavigationBar();

                        }
                        if (context instanceof TranslucentHtml5Activity) {
                            ((TranslucentHtml5Activity) context).enterFullScreen();
                        }
                        StringBuilder sbWrap = new StringBuilder();
                        sbWrap.append("{\"statusBarHeight\":");
                        sbWrap.append(AppUtils.getStatusBarHeight(getContext()));
                        sbWrap.append("}");
                        String endStr = wrapJsonResult(sbWrap.toString());
                        jsCallback.onResponse(endStr);
                    }
                }
            });
            // The data must be JSON that Gson can map to WebViewNavBean; its six hide flags go to
            // TreasureHtml5Activity.setTopBarVisibility in this order: all, go back, close, title,
            // share, refresh. The reply carries the status bar height.
            registerHandler("mkNavComponentHidden", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (data != null) {
                        String dataString = data.toString();
                        Gson gson = new Gson();
                        WebViewNavBean webViewNavBean = gson.fromJson(dataString, WebViewNavBean.class);

                        Context context = getContext();
                        if (context instanceof TreasureHtml5Activity) {
                            ((TreasureHtml5Activity) context).setTopBarVisibility(webViewNavBean.hideAll(), webViewNavBean.hideGoBack(),
                                    webViewNavBean.hideClose(), webViewNavBean.hideTitle(), webViewNavBean.hideShare(), webViewNavBean.hideRefresh());
                        }
                        StringBuilder sbWrap = new StringBuilder();
                        sbWrap.append("{\"statusBarHeight\":");
                        sbWrap.append(AppUtils.getStatusBarHeight(getContext()));
                        sbWrap.append("}");
                        String endStr = wrapJsonResult(sbWrap.toString());
                        jsCallback.onResponse(endStr);
                    }
                }
            });

            registerHandler("mkGotoUserTerms", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    // Loads a fixed terms page in this same view.
                    WebViewUserInfo.this.loadUrl("https://web.app.example/user/UserTermsLive.html");
                }
            });

            // The four mkNav* handlers forward the page's own nav buttons to the host's
            // NavClickListener and send no reply.
            registerHandler("mkNavGoback", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (navClickListener != null) {
                        navClickListener.goBack();
                    }
                }
            });

            registerHandler("mkNavClose", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (navClickListener != null) {
                        navClickListener.close();
                    }
                }
            });

            registerHandler("mkNavRefresh", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (navClickListener != null) {
                        navClickListener.refresh();
                    }
                }
            });

            registerHandler("mkNavShare", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    if (navClickListener != null) {
                        navClickListener.share();
                    }
                }
            });

            registerHandler("mkOpenWeixin", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    AppUtils.openWeChatProfile();
                }
            });

            registerHandler("mkStartGame", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    // Only a JSONObject payload is passed on; any other type is dropped.
                    if (data instanceof JSONObject && startGameListener != null) {
                        JSONObject jsonObject = (JSONObject) data;
                        startGameListener.onStartGame(jsonObject);
                    }
                }
            });
            registerHandler("mkArouseRecharge", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    // optInt gives 0 when "type" is missing, so only type 1 opens the mall at tab
                    // 0; any other value opens tab 1. The context must be a BaseCompatActivity.
                    if (data != null && data instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data;
                        int type = jsonObject.optInt("type");
                        int index = type == 1 ? 0 : 1;
                        MallDialogActivity.start((BaseCompatActivity) getContext(), null, index);
                    }
                }
            });
            registerHandler("mkToPageType", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                }
            });
            // Replies {"result":{"token":..., "game_id":..., "hostUrl": BASE_URL}} only on an own
            // page with a logged-in user and a game set through setGameInfo; otherwise no reply is
            // sent.
            registerHandler("mkStoreBaseinfo", new WVJBWebViewClient.MessageHandler() {
                @Override
                public void handleMessage(Object data, WVJBWebViewClient.ResponseCallback jsCallback) {
                    MKUser user = isOwnPage() ? LoginManager.getCurrentUser() : null;
                    if (user == null) {
                        return;
                    }
                    if (gameBean == null) {
                        return;
                    }
                    String token = user.getToken();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", token);
                        jsonObject.put("game_id", gameBean.getId());
                        jsonObject.put("hostUrl", MKApplicationLike.BASE_URL);

                        JSONObject result = new JSONObject();
                        result.put("result", jsonObject);
                        jsCallback.onResponse(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.logInfo("WebViewUserInfo", "shouldOverrideUrlLoading url=" + url);
            boolean isOverCode = true;
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String protocol = uri.getScheme();
                String host = uri.getHost();
                // The mktv scheme drives app screens. Host "jump" uses the path to pick a screen,
                // gameClose and gameLoadFinished go to the game listener, and any other host is
                // sent out as an ACTION_VIEW intent.
                if ("mktv".equals(protocol)) {
                    String path = uri.getPath();
                    Log.e("WebViewUserInfo", "--path=" + path);
                    if ("jump".equals(host)) {
                        if ("/1/".contains(path)) {
                            context.startActivity(TaskActivity.createIntent(getContext()));
                        } else if ("/2/".contains(path)) {
                            // The "type" query picks the wallet tab: "1" opens page 0, while "2",
                            // a missing value or anything else opens page 1.
                            Intent intent = new Intent(context, MyWalletActivity.class);
                            String type = uri.getQueryParameter("type");
                            if ("1".equals(type)) {
                                intent.putExtra("pageIndex", 0);
                            } else if ("2".equals(type)) {
                                intent.putExtra("pageIndex", 1);
                            } else {
                                intent.putExtra("pageIndex", 1);
                            }
                            context.startActivity(intent);
                        } else if ("/3/".contains(path)) {
                            // The "url" query opens a new TreasureHtml5Activity with an empty
                            // title; an empty or missing url opens nothing.
                            String linkUrrl = uri.getQueryParameter("url");
                            Log.e("WebViewUserInfo", "linkUrrl=" + linkUrrl);
                            if (!TextUtils.isEmpty(linkUrrl)) {
                                context.startActivity(TreasureHtml5Activity.createUrlIntent(getContext(), "", linkUrrl));
                            }
                        } else if ("/4/".contains(path)) {
                            String topicId = uri.getQueryParameter("topic_id");
                            String topicTitle = uri.getQueryParameter("topic_title");
                            String topicIntro = uri.getQueryParameter("topic_intro");
                            int topicType = 0;
                            try {
                                topicType = Integer.valueOf(uri.getQueryParameter("topic_type"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle)) {
                            }
                        } else if ("/5/".equals(path)) {
                            String topicId = uri.getQueryParameter("topic_id");
                            String topicTitle = uri.getQueryParameter("topic_title");
                            int topicType = 0;
                            try {
                                topicType = Integer.valueOf(uri.getQueryParameter("topic_type"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (topicType == 1) {
                            }
                        } else if ("/6/".equals(path)) {
                            String streamId = uri.getQueryParameter("stream_id");
                            String chatroomId = uri.getQueryParameter("chatroom_id");
                            if (!TextUtils.isEmpty(streamId) && !TextUtils.isEmpty(chatroomId)) {
                            }
                        }
                    } else if ("gameClose".equals(host)) {
                        if (webGameLoadingListener != null) {
                            webGameLoadingListener.onGameClose();
                        }
                    } else if ("gameLoadFinished".equals(host)) {
                        if (webGameLoadingListener != null) {
                            webGameLoadingListener.onLoadFinished();
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                } else if ("file".equals(protocol)) {
                    // file: URLs are handed to another app through ACTION_VIEW instead of loading
                    // in this view.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else if ("alipays".equals(protocol) && "platformapi".equals(host)) {
                    // Only an alipays URL whose host is platformapi goes here; other alipays hosts
                    // fall to the base class.
                    openAlipay(url);
                } else if ("h5game".equals(protocol)) {
                    // The whole URL text is checked, "NotEnough" first: it gives onRecharge(0),
                    // "coinCharge" gives onRecharge(1), and anything else does nothing.
                    if ("recharge".equals(host)) {
                        if (h5LoadingListener != null) {
                            if (url.contains("NotEnough")) {
                                h5LoadingListener.onRecharge(0);
                            } else if (url.contains("coinCharge")) {
                                h5LoadingListener.onRecharge(1);
                            }
                        }
                    } else if ("loading-finished".equals(host)) {
                        Log.i("h5urlpercent", "url=" + url);
                        // The percent is parsed as a double and cut to an int, so "42.7" reports
                        // progress 42. A missing or unparseable value stays at 100 and counts as
                        // finished.
                        String percent = uri.getQueryParameter("percent");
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
                                h5LoadingListener.onLoadProgress(percentValue);
                            }
                        } else {
                            if (h5LoadingListener != null) {
                                h5LoadingListener.onLoadFinished();
                            }
                        }
                    } else if ("refreshGold".equals(host)) {
                        String token = url.substring(url.indexOf("token=") + 6);
                        String gold = url.substring(url.indexOf("gold=") + 5, url.indexOf("&"));
                        AccountHelper.setItem2(Double.valueOf(gold));
                        EventBus.getDefault().post(new MessageCenter.Message<>(22, "h5"));
                    }
                } else {
                    isOverCode = super.shouldOverrideUrlLoading(webView, url);
                }
            }
            return isOverCode;
        }


        @Override
        public void onPageFinished(WebView webView, String s) {
            // pageUrl is updated before the three scripts run, so isOwnPage checks the page that
            // just loaded.
            pageUrl = s;
            super.onPageFinished(webView, s);

            // These scripts fill title, description and imageUrl through JsBridge. The ||{} and
            // ||'' guards send an empty string when a meta tag is missing.
            webView.loadUrl("javascript:window.androidObj.getTitle(document.title);");
            webView.loadUrl("javascript:window.androidObj.getDescription((document.getElementsByName('description')[0]||{}).content||'');");
            webView.loadUrl("javascript:window.androidObj.getImageUrl((document.getElementsByName('image')[0]||{}).content||'');");
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Set at load start so that bridge calls made during the load are checked against the
            // new page, not the previous one.
            pageUrl = s;
            super.onPageStarted(webView, s, bitmap);
            if (titleListener != null) {
                //页面开始加载
                titleListener.onPageStarted();
            }
            if (webGameLoadingListener != null) {
                // Reports whatever progress the view has at load start; later progress is not
                // forwarded from onProgressChanged.
                webGameLoadingListener.onLoadProgress(webView.getProgress());
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // Dismisses any LoadingDialog so that a failed load does not leave it on screen.
            LoadingDialog.dismissDialog();
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileChooserCallback = uploadMsg;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true means the app owns the pick, so the callback must always receive a
            // value, even null, through handleFileChooserResult.
            fileChooserArrayCallback = filePathCallback;
            openImageChooser();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Written here on the main thread and may be overwritten later by JsBridge.getTitle
            // once the page finishes.
            WebViewUserInfo.this.title = title;
            if (titleListener != null) {
                titleListener.onTitleChanged(WebViewUserInfo.this.title);
            }
        }
    }

    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String useragent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not saved here; the URL is handed to any app that can view it. If no
            // app can, the exception is only printed.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether the page shown is on one of the app's own hosts (its API and the web and h5 hosts that
     * the code names); only those pages are given the logged-in user and the session token.
     */
    private boolean isOwnPage() {
        Uri page = Uri.parse(TextUtils.isEmpty(pageUrl) ? "" : pageUrl);
        String host = page.getHost();
        return "https".equals(page.getScheme()) && host != null && (OWN_HOSTS.contains(host)
                || host.equals(Uri.parse(MKApplicationLike.BASE_URL).getHost()));
    }

    /**
     * Turns object text into {"result": <object>}. For example, {"a":1} becomes
     * {"result":{"a":1}}. Empty input gives "", and text that is not a JSON object gives null.
     */
    private String wrapJsonResult(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONObject result = new JSONObject();
                result.put("result", jsonObject);
                return result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Wraps plain text as a JSON string value. For example, abc becomes {"result":"abc"}.
     */
    private String wrapStringResult(String content) {
        final JSONObject result = new JSONObject();
        try {
            result.put("result", content);
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The host activity's onActivityResult must pass this request code back through
     * handleActivityResult.
     */
    private static final int INT_FILE_SELECT_CODE = 10000;

    /**
     * Opens a system chooser limited to openable images. The context must be an Activity, because
     * the result returns to its onActivityResult.
     */
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Image Chooser"), INT_FILE_SELECT_CODE);
    }

    /**
     * Ignores other request codes and results that arrive when no callback is pending. A cancelled
     * pick or missing intent gives null, which still answers the page.
     */
    protected void handleActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == INT_FILE_SELECT_CODE && (fileChooserCallback != null || fileChooserArrayCallback != null)) {
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (fileChooserArrayCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }
        }
    }


    /**
     * Multi-select fills the array from ClipData, but a non-null data string then replaces it with
     * that one Uri. For example, two clip items and no data string give two Uris, while a
     * cancelled pick gives null. The callback is cleared after the answer so that the next pick
     * can store a new one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != INT_FILE_SELECT_CODE || fileChooserArrayCallback == null) return;
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }

            if (dataString != null)
                result = new Uri[]{Uri.parse(dataString)};
        }
        fileChooserArrayCallback.onReceiveValue(result);
        fileChooserArrayCallback = null;
    }

    /**
     * With the Alipay app present, the URL opens in it and the host activity is finished, which
     * needs a BaseCompatActivity. Without the app, a dialog offers to open the Alipay mobile site
     * in a browser.
     */
    private void openAlipay(final String url) {
        boolean isInstalled = isAlipayInstalled();
        if (isInstalled) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url + ""));
            getContext().startActivity(intent);
            ((BaseCompatActivity) getContext()).finish();
        } else {
            new AlertDialog.Builder(getContext()).setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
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
        PackageManager manager = getContext().getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    /************************************
     * 支付相关
     ***********************/
    public void callRechargeCallback() {
        // Calls the page's mkRechargeCallback handler with data 0 and only logs the reply; it is
        // meant for after a recharge completes.
        bridgeClient.callHandler("mkRechargeCallback", 0, new WVJBWebViewClient.ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                LogUtils.logInfo("onRechargeCallBack", data + "");
            }
        });
    }

    public void callActiveH5Callback() {
        // Calls the page's mkActiveH5Callback handler with no data and only logs the reply.
        bridgeClient.callHandler("mkActiveH5Callback", new WVJBWebViewClient.ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                LogUtils.logInfo("mkActiveH5Callback", data + "");
            }
        });
    }
}
