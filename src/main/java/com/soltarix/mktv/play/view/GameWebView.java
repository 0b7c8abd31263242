/*
 * Shows a web-based game in a RelativeLayout with a loading image, sizes it by game id for
 * portrait or landscape, and places it relative to a share view. setGameData must come before
 * loadGame and the mode setters, which return early without a game item; loadGame adds the user's
 * token to the link. Each progress report restarts a ten-second timer. If the timer fires while
 * the last reported progress was below 100, a Handler hides the loader, blanks the web view, shows
 * a toast and may offer a system web view download. release stops the timer and destroys the web
 * view; after that, loadGame, showWebView and resetWebView return early.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.download.SystemWebViewDownloadService;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.home.model.GameItem;
import com.soltarix.mktv.view.WebViewUserInfo;
import com.soltarix.mktv.view.CustomAlertDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @des 游戏webview View
 */
public class GameWebView extends RelativeLayout {

    private final String tag = GameWebView.class.getName();
    private WebViewUserInfo webView;
    private ImageView loadingView;

    private GameItem gameItem;
    private Timer timer; // 加入超时机制
    /**
     * Ten seconds in milliseconds, the delay before the timeout task first runs.
     */
    private final long timeout = 10 * 1000;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the view; the timer thread posts here so that view changes happen on that
     * thread.
     */
    private TimeoutHandler handler = new TimeoutHandler();
    /**
     * Set by the owner; while true, an orientation switch for game id 1 reloads the page.
     */
    private boolean showing;

    public GameWebView(Context context) {
        this(context, null);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_web_view, this);
        webView = ViewUtils.findView(this, R.id.game_webview);
        // 设置为透明，硬件加速
        int color = getContext().getResources().getColor(R.color.transparent);
        webView.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebGameLoadingListener(loadListener);
        loadingView = ViewUtils.findView(this, R.id.game_loading);
    }

    public void setPortraitMode(View shareView) {
        // Returns without change until the view has layout params and setGameData has supplied an
        // item.
        if (getLayoutParams() == null || gameItem == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Game id 1: width is the screen width minus 14 dp and height is 1.2 times the width, so a
        // 1080 px screen gives 1296 px. Game id 2: height is 85% of the width, 1080 - 162 = 918.
        // Other ids keep their size but still get the rules below.
        if (gameItem.getGameId() == 1) {
            params.width = ScreenUtil.getScreenWidth(getContext()) - AppUtils.dpToPx(14);
            params.height = (int) (ScreenUtil.getScreenWidth(getContext()) * 1.2);
            if (showing) {
                webView.reload();
            }
        } else if (gameItem.getGameId() == 2) {
            params.width = ScreenUtil.getScreenWidth(getContext()) - AppUtils.dpToPx(14);
            params.height = (int) (ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.getScreenWidth(getContext()) * 0.15);
        }
        // Drops centring and anchors the view above the share view.
        params.removeRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.ABOVE, shareView.getId());
        setLayoutParams(params);
    }

    public void setLandscapeMode(View shareView) {
        if (getLayoutParams() == null || gameItem == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Game id 1: width is 1.3 times and height 0.8 times the screen height, so 1080 gives 1404
        // by 864. Game id 2: width equals the screen height and height is 85% of it.
        if (gameItem.getGameId() == 1) {
            params.width = (int) (ScreenUtil.getScreenHeight(getContext()) + ScreenUtil.getScreenHeight(getContext()) * 0.3);
            params.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.8);
            if (showing) {
                webView.reload();
            }
        } else if (gameItem.getGameId() == 2) {
            params.width = ScreenUtil.getScreenHeight(getContext());
            params.height = (int) (ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.getScreenHeight(getContext()) * 0.15);
        }
        // Removes the above-anchor that portrait mode adds before centring again.
        params.removeRule(RelativeLayout.ABOVE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, shareView.getId());
        setLayoutParams(params);
    }

    public void setGameData(GameItem item) {
        gameItem = item;
    }

    public void loadGame() {
        // Nothing happens without a web view, a game item and a non-empty link.
        if (webView == null || gameItem == null || TextUtils.isEmpty(gameItem.getLink())) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);

        String urlStr = gameItem.getLink();
        // 已登录时拼上 token
        MKUser user = LoginManager.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            // The token is added with '&', as one more query parameter after whatever the link
            // already carries.
            urlStr += "&token=" + user.getToken();
        }
        webView.loadUrl(urlStr);
    }

    public void showWebView() {
        if (webView == null) {
            return;
        }
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void resetWebView() {
        if (webView == null) {
            return;
        }
        // Hides the view, clears history, form data and cache, then loads about:blank so the
        // previous page is replaced.
        webView.setVisibility(View.GONE);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
    }

    public void setShowing(boolean isShowing) {
        this.showing = isShowing;
    }

    public void release() {
        if (webView == null) {
            return;
        }
        // Cancels a pending timeout so it cannot fire against the destroyed web view.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        // A null value marks the view as released for the guards in the other methods.
        webView = null;
    }

    private WebViewUserInfo.WebGameLoadingListener loadListener = new WebViewUserInfo.WebGameLoadingListener() {
        @Override
        public void onLoadProgress(final int progress) {

            // Each progress report throws away the previous timer and starts a new one, so the
            // timeout counts ten seconds from the latest report, not from the start of loading.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    // progress is the value captured when this task was scheduled. A last report
                    // of 60 with no further report for ten seconds sends message 1; with a
                    // captured 100 the task does nothing.
                    if (progress < 100) {
                        LogUtils.logDebug(tag, "timeout...........");
                        Message msg = new Message();
                        msg.what = 1;
                        // The task runs on the Timer's own thread, so it hands the timeout to the
                        // handler instead of touching views.
                        handler.sendMessage(msg);
                        timer.cancel();
                        timer.purge();
                        this.cancel();
                    }
                }
            };
            // Runs first after timeout and then every 1 ms, until the task cancels itself or a new
            // report replaces the timer.
            timer.schedule(task, timeout, 1); // 10秒后开始执行
        }

        @Override
        public void onLoadFinished() {
            // A finished load cancels the pending timeout, so a slow load that completes is never
            // reported as timed out.
            timer.cancel();
            timer.purge();
            loadingView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onGameClose() {
            // Closing from the page blanks the web view and clears showing, so the next
            // orientation switch does not reload it.
            resetWebView();
            setShowing(false);
        }
    };

    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the one the timeout task sends.
            if (msg.what == 1) {
                loadingView.setVisibility(View.INVISIBLE);
                resetWebView();
                ToastUtils.showMessage("游戏超时，请稍后重试");
                checkUserAgent();
            }
        }
    }

    //检测webview版本
    public void checkUserAgent() {
        // Only devices whose brand string contains the checked text are examined; all others
        // return at once.
        if (!AppUtils.getDeviceBrand().contains("HUAWEI")) {
            return;
        }
        try {
            Map<String, String> userAgentMap = new HashMap<>();
            String userAgent = webView.getSettings().getUserAgentString();
            Log.d(tag, "User Agent: " + userAgent);
            // Splits the user agent on whitespace and maps each name/version token. For example,
            // Chrome/54.0.2840.85 gives key Chrome with value 54.0.2840.85; its first dot part,
            // 54, is below 55, so the update dialog appears. A later token with the same name
            // overwrites an earlier one.
            String strUserAgent[] = userAgent.split("\\s+");
            for (int i = 0; i < strUserAgent.length; i++) {
                if (strUserAgent[i].contains("/")) {
                    String[] tmp = strUserAgent[i].split("/");
                    userAgentMap.put(tmp[0], tmp[1]);
                }
            }
            for (Map.Entry<String, String> entry : userAgentMap.entrySet()) {
                Log.d(tag, "User Agent->key: " + entry.getKey() + " value: " + entry.getValue());
                // 检测Chrome是否小于55
                if ("Chrome".equals(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    String[] strChrome = entry.getValue().split("[.]");
                    int version = Integer.valueOf(strChrome[0]);
                    if (version < 55) {
                        showUpdateDialog();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新webview组件对话框
    public void showUpdateDialog() {
        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(getContext());
        customBuilder.setTitle("提示");
        customBuilder.setMessage("系统缺少Android System WebView组件\n是否进行下载安装");
        customBuilder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming dismisses the dialog and starts the download service for the
                        // system web view.
                        SystemWebViewDownloadService.start(getContext());
                    }
                });

        customBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        customBuilder.create().show();
    }
}
