/*
 * Hosts an H5 PK game in a full-screen web view, loads it from a downloaded local copy or a URL,
 * and reports its outcome over the game socket. Intent extras read by readIntentExtras drive the
 * rest: the gameinfo JSON supplies game_id, pk_id and type, the GameBean sets orientation, local
 * path and timeout, and pageType 0 routes every exit through an EventBus event with index 161
 * instead of finishing directly. When the JS SDK reports ready, the loading overlay is hidden and
 * a pk message is sent. Leaving, cancelling and timing out in the background all end in
 * sendGameResult. Screen broadcasts and lifecycle callbacks share timeoutRunnable: they schedule
 * it when the app leaves the foreground and remove it when the app returns.
 */
package com.soltarix.mktv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.WVJBWebViewClient;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.game.GameSocket;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.view.PKLoadingView;
import com.soltarix.mktv.live.im.model.MKCustomH5GameMsg;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Html5GameActivity extends BaseCompatActivity implements View.OnClickListener {

    private ImageView resultImage;
    private ImageView resultBgImage;

    protected PKGameWebView gameWebView;

    private GameBean gameBean;
    private String gameUrl; // 游戏地址，存在GameBean时取其url
    /**
     * 0 marks a PK battle. It shows the cancel button and makes exits post event 161, which
     * onEventMainThread answers by finishing. Any other value finishes directly and lets
     * handleGameResult show the result screen.
     */
    private int pageType;
    /**
     * Raw JSON string from the "gameinfo" extra. The web view is set up only when it is non-empty,
     * and sendGameResult parses it again on every report.
     */
    private String gameInfo;
    private PtrClassicFrameLayout ptrLayout;
    private LinearLayout noDataLayout;
    private RelativeLayout maskView;
    private TextView noNetworkTips; 
    private ShareDialog timer;
    private PowerManager.WakeLock wakeLock;
    private PKLoadingView loadingView;
    private View cancelButton;
    private ImageView gameBackButton;
    private View resultView;
    private final String logoFileName = "logo.png";
    private Object resultData = null;
    private JSONObject gameInfoJson = null;
    private String title = "";
    public boolean gameFlag = false;
    private boolean exiting = false;
    /**
     * Set by onJsSdkReady. While it is false, scheduleTimeout caps the delay at 10 seconds and a
     * timeout reports a cancel instead of the game's own result.
     */
    private boolean jsSdkReady = false;
    /**
     * checkCanDoRefresh returns false, so pulling never starts a refresh. If a refresh begins some
     * other way, onRefreshBegin reloads the game, and loadGame ends the refresh state when
     * offline.
     */
    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout layout, View content, View header) {
            // 禁止下拉刷新
            return false;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout layout) {
            loadGame();
        }

    };
    /**
     * Built once by exitGame and used as an 800 ms fallback in case the JS never answers the leave
     * request. onDestroy removes it from the web view.
     */
    private Runnable exitRunnable = null;

    //渐显渐隐显示网络状态
    Animation tipsAnimation = null;
    /**
     * Built lazily by scheduleTimeout. onResume, a screen-on while in the foreground, and
     * onJsSdkReady remove it; onDestroy removes it and clears it.
     */
    private Runnable timeoutRunnable = null;
    /**
     * Registered in onCreate and unregistered and nulled in onDestroy. Screen-on cancels the
     * timeout only when the app is in the foreground, so a lock screen over the game keeps the
     * timer running until the user returns.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁时不做处理
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 亮屏且应用在前台时，取消超时退出
                if (AppUtils.isAppInForeground() && timeoutRunnable != null) {
                    App.removiewHandler(timeoutRunnable);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 熄屏后开始计算超时
                Html5GameActivity.this.scheduleTimeout();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view is bound, so later null checks on gameWebView, resultView and
        // similar fields cover this path in onDestroy.
        if (!LoginManager.isLoggedIn()) {
            // 未登录时直接关闭页面；广播未注册，销毁时无需注销
            screenReceiver = null;
            finish();
            return;
        }

        LogUtils.logError("Html5GameActivity", "onCreate");
        Window window = getWindow();
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // bindViews passes this context to TVRefreshHeader, so it must be set before initView.
        context = this;

        // Extras must be read before orientation and layout: gameBean decides orientation and
        // pageType decides the cancel button's visibility in bindViews.
        readIntentExtras();

        // Only a screen direction of 2 forces landscape; any other value keeps the default
        // orientation.
        if (this.gameBean != null && this.gameBean.getScreenDirection() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_h5_pk_game);


        initView();

        registerBus();
        registerScreenReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is created once with SCREEN_BRIGHT_WAKE_LOCK and ON_AFTER_RELEASE. It is
        // held only between onResume and onPause, so the screen stays bright while the game is
        // visible.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, activityName);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // Coming back to the foreground cancels any pending timeout exit.
        if (timeoutRunnable != null) {
            App.removiewHandler(timeoutRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timeout starts only when the whole app is in the background, not when another of its
        // own activities covers this one.
        if (!AppUtils.isAppInForeground()) {
            scheduleTimeout();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only extras and the web view are refreshed. initGameWebView re-attaches listeners and
        // reloads, while orientation and cancel button visibility keep their values from onCreate.
        readIntentExtras();
        initGameWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and opens the quit dialog instead of closing the page.
        boolean result = keyCode == KeyEvent.KEYCODE_BACK;
        if (result) {
            initLayout();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the closing transition animation.
        overridePendingTransition(0, 0);
    }

    private void initLayout() {

        // As the message says, leaving counts as a loss. onCancelClick runs exitGame;
        // onConfirmClick only dismisses the dialog, so play continues.
        DialogHelper.showDialog(getContext(), "退出", "退出游戏即为认输，是否退出？", "退出", "继续玩", new DialogHelper.DialogClickListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {
                exitGame();
            }

            @Override
            public void onConfirmClick(DialogInterface dialog, Editable content) {
                dialog.dismiss();
            }
        });
    }

    private void initView() {
        bindViews();
        // bindViews must run first because loadGame, called from initGameWebView, uses
        // noDataLayout and ptrLayout.
        initGameWebView();
    }

    private void bindViews() {
        // 下拉刷新
        ptrLayout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_layout);
        ptrLayout.setPtrHandler(ptrHandler);

        TVRefreshHeader header = new TVRefreshHeader(context);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        loadingView = ViewUtils.findView(this, R.id.pk_loading_view);
        cancelButton = ViewUtils.findView(this, R.id.btn_cancel);

        resultView = ViewUtils.findView(this, R.id.pk_result_view);
        resultImage = ViewUtils.findView(this, R.id.img_pk_result);
        resultBgImage = ViewUtils.findView(this, R.id.img_pk_result_bg);


        gameBackButton = ViewUtils.findView(this, R.id.pk_game_back);

        // Hidden until handleGameResult shows it.
        resultView.setVisibility(View.GONE);

        gameBackButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        loadingView.setLoadingText("等待对手进入房间...");
        // The overlay stays visible from the start until onJsSdkReady hides it.
        loadingView.setVisibility(View.VISIBLE);
        gameBackButton.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(getContext(), DrawableUtils.decodeBitmap(getContext(), R.drawable.common_btn_back)));
        noDataLayout = (LinearLayout) this.findViewById(R.id.no_date);
        maskView = (RelativeLayout) this.findViewById(R.id.view_mask);
        noNetworkTips = (TextView) this.findViewById(R.id.txt_no_network_tips);
        // Tapping the mask replays the network tip fade.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetworkTips();
            }
        });

        if (this.pageType == 0) {
            // PK 对战
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    private void initGameWebView() {
        // With empty gameInfo nothing is wired up and gameWebView stays null. exitGame then exits
        // at once, and the timeout runnable does nothing.
        if (!TextUtils.isEmpty(this.gameInfo)) {
            gameWebView = (PKGameWebView) this.findViewById(R.id.game_web_view);
            gameWebView.sendGameInfoToJs(this.gameInfo);
            gameWebView.setSdkGameResultLister(new PKGameWebView.SdkGameResultListener() {
                @Override
                public void onGameResult(Object result) {
                    // Guards against results that arrive after onDestroy has nulled the web view.
                    if (gameWebView != null) {
                        reportGameResult(result);
                    }
                }

                @Override
                public int getNetworkStatus(Object responseData) {
                    // The answer comes from the socket's connection state; responseData is
                    // ignored.
                    return GameSocket.getInstance(getContext()).getConnectionState();
                }
            });
            gameWebView.setListener(new PKGameWebView.PageListener() {
                @Override
                public void onTitleChanged(String title) {
                    if (!TextUtils.isEmpty(gameInfo)) {
                        gameWebView.sendGameInfoToJs(gameInfo);
                    }
                }

                @Override
                public void onPageStarted() {

                }
            });

            gameWebView.setWebGameLoadingListener(new PKGameWebView.WebGameLoadingListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onReady(Object result) {
                    resultData = result;
                    // onJsSdkReady touches views, so it is posted to the main thread rather than
                    // run inside this callback.
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onJsSdkReady();
                        }
                    });
                }

                @Override
                public void onHistoryRecord(Object result) {
                    resultData = result;
                }

                @Override
                public void onError(String info) {
                }
            });

            // Loading starts last, after every listener is attached, so early callbacks from the
            // page are not lost.
            loadGame();
        }
    }

    private void onJsSdkReady() {
        // The runnable is posted, so it can run after finish or after onDestroy has nulled the web
        // view.
        if (isFinishing() || gameWebView == null) {
            return;
        }
        jsSdkReady = true;
        // A pending timer is reset. If the app is already in the background, it is rescheduled
        // with the full gameBean timeout, because jsSdkReady now lifts the 10 second cap.
        if (timeoutRunnable != null) {
            App.removiewHandler(timeoutRunnable);
        }
        if (!AppUtils.isAppInForeground()) {
            scheduleTimeout();
        }
        sendPkInfo();
        LogUtils.logError(activityName, "onJsSdkReady");
        ToastUtils.showMessage("mkSdkReady");
        hideLoadingAnimation();
        // Makes the web view fully opaque once the game is ready.
        gameWebView.setAlpha(1f);
    }

    private void sendPkInfo() {
        // pk_id is 0 when the gameinfo is missing, unparsable or has no pk_id, and the message
        // goes out only when pk_id is above 0. For example, gameinfo {"pk_id":42} sends
        // {"msg_id":26,"msg_data":{"pk_id":42}}.
        int pkId = (gameInfoJson != null && gameInfoJson.has("pk_id")) ?
                gameInfoJson.optInt("pk_id") : 0;

        if (gameInfo != null && pkId > 0) {
            JSONObject msg = new JSONObject();
            try {
                JSONObject msgData = new JSONObject();
                msgData.put("pk_id", pkId);
                msg.put("msg_id", 26);
                msg.put("msg_data", msgData);
                if (msg.keys().hasNext()) {
                    GameSocket.getInstance(getContext()).sendData(msg.toString());
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Asks the JS to leave and exits when it answers. If there is no answer, exitRunnable exits
     * after 800 ms. PK pages exit by posting event 161, and other pages finish.
     */
    private void exitGame() {
        exiting = true;
        if (exitRunnable == null) {
            exitRunnable = new Runnable() {
                @Override
                public void run() {
                    if (gameWebView != null && !isFinishing()) {
                        gameWebView.removeCallbacks(this);
                        if (pageType == 0) {
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(161, ""));
                        } else {
                            finish();
                        }
                    }

                }
            };
        }
        // With no web view there is no JS to ask, so the exit is immediate.
        if (gameWebView == null) {
            if (pageType == 0) {
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(161, ""));
            } else {
                finish();
            }
            return;
        }
        gameWebView.postDelayed(exitRunnable, 800);
        gameWebView.sendLeaveGame(new WVJBWebViewClient.ResponseCallback() {
            @Override
            public void onResponse(Object responseData) {
                // The JS response is reported as the game result and, on PK pages, carried as the
                // 161 event's value.
                reportGameResult(responseData);
                if (pageType == 0) {
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(161, responseData));
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * 处理服务器发送的游戏结果
     *
     * @param data 游戏结果json
     */
    private void handleGameResult(JSONObject data) {
        LogUtils.logError("Html5GameActivity", "handleGameResult from server:" + data);
        // PK pages ignore server results here; their exit goes through event 161.
        if (pageType == 0) {
            return;
        }
        if (data == null) {
            finish();
            return;
        }

        // Results 1, 2 and 3 pick images. Any other value still shows the result view with
        // whatever images were set before. In every case the page finishes 2000 ms later.
        if (data.has("result")) {
            if (resultImage == null) {
                finish();
                return;
            }

            int result = data.optInt("result");
            if (result == 1) {
                // success.
                resultImage.setImageResource(R.drawable.melee_result_win);
                resultBgImage.setImageResource(R.drawable.melee_result_win_bg);
            } else if (result == 2) {
                // lost.
                resultBgImage.setImageResource(0);
                resultImage.setImageResource(R.drawable.melee_result_lost);
            } else if (result == 3) {
                // draw
                resultBgImage.setImageResource(0);
                resultImage.setImageResource(R.drawable.melee_result_draw);
            }
            // Only a win (result 1) spins the background.
            showResultView(result == 1);

            App.postDelay(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finish();
                    }
                }

            }, 2000);
        }
    }

    private void reportGameCancel() {
        sendGameResult(null);
    }


    private void reportGameResult(Object result) {
        sendGameResult(result);
    }


    /**
     * Builds a msg_id 7 message whose msg_data is the game's result with game_id and pk_id taken
     * from gameInfo. Example: gameinfo {"game_id":"g","pk_id":5,"type":1} with result
     * {"result":1,"score":80} gives msg_data
     * {"result":1,"score":80,"game_id":"g","pk_id":5,"reason":0}. A null result gives result 2,
     * reason 1, score 0. If gameInfo or the result is not a JSON object, a JSONException is logged
     * and nothing is sent.
     */
    private void sendGameResult(Object result) {
        final JSONObject msg = new JSONObject();
        try {
            int pkId;
            String gameId;
            int type;

            JSONObject gameInfoData = new JSONObject(gameInfo);
            if (gameInfoData != null) {
                gameId = gameInfoData.has("game_id") ? gameInfoData.optString("game_id") : "";
                pkId = gameInfoData.has("pk_id") ? gameInfoData.optInt("pk_id") : 0;
                type = gameInfoData.has("type") ? gameInfoData.getInt("type") : 0;
            } else {
                gameId = "";
                pkId = 0;
                type =0;
            }
            // 没有游戏返回的结果时，使用本地补足的默认结果
            boolean defaultResult = result == null;

            // Reason 0 when type is 1, otherwise 2. It applies only to results supplied by the
            // game; default results keep reason 1.
            int reason = type == 1 ? 0 : 2;

            JSONObject resultData = defaultResult ? new JSONObject() : new JSONObject(result.toString());

            // 补全 game_id 与 pk_id
            resultData.put("game_id", gameId);
            // game_id and pk_id always overwrite any values the game put in its result.
            resultData.put("pk_id", pkId);

            if (defaultResult) {
                resultData.put("result", 2); // 默认结果
                resultData.put("reason", 1); // 默认原因
                resultData.put("score", 0); // 默认分数
            } else {
                resultData.put("reason", reason);
            }

            msg.put("msg_id", 7);
            msg.put("msg_data", resultData);

            if (msg.keys().hasNext()) {
                LogUtils.logError(activityName, "send data:上报游戏结果" + msg.toString());
                // The socket receives pk_id alongside the serialized message.
                GameSocket.getInstance(getContext()).sendGameResult(pkId, msg.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showResultView(boolean result) {
        if (resultView != null && !isFinishing()) {
            resultView.setVisibility(View.VISIBLE);
            Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            resultView.startAnimation(fade);
            if (result) {
                // Spins the background a full turn around its own centre over 3 seconds.
                RotateAnimation ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(3000);
                resultBgImage.startAnimation(ra);
            }
        }
    }

    private void showNetworkTips() {
        if (noNetworkTips != null && !isFinishing()) {
            // Clearing first restarts the fade on repeated taps. The animation is loaded once and
            // reused, and fillAfter keeps its final state.
            noNetworkTips.clearAnimation();
            if (tipsAnimation == null) {
                tipsAnimation = AnimationUtils.loadAnimation(this, R.anim.tips_fade_in_out);
                tipsAnimation.setFillAfter(true);
            }
            noNetworkTips.startAnimation(tipsAnimation);
        }
    }

    //应用退到后台或熄屏后开始计时，超时后离开游戏并上报结果
    //SDK未就绪时最多等待10秒
    private void scheduleTimeout() {
        // The runnable is created once and reused. When it fires it sends a leave request, then
        // reports the JS response as the result if the SDK was ready, or a default cancel (a loss)
        // if not.
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && gameWebView != null) {
                        gameWebView.sendLeaveGame(new WVJBWebViewClient.ResponseCallback() {
                            @Override
                            public void onResponse(Object responseData) {
                                if (jsSdkReady) {
                                    reportGameResult(responseData);
                                } else {
                                    reportGameCancel();
                                }
                            }

                        });
                    }
                }
            };
        }
        // Without a gameBean no timeout is ever scheduled.
        if (gameBean != null) {
            final int maxLimitSeconds = 10;
            int delay = gameBean.getTimeout();
            // The timeout is in seconds and is converted to milliseconds. With a timeout of 30,
            // the delay is 10 s before the SDK is ready and 30 s after; a timeout of 5 stays 5
            // either way.
            if (!jsSdkReady && delay > maxLimitSeconds) {
                delay = maxLimitSeconds;
            }
            App.postDelay(timeoutRunnable, delay * 1000);
        }
    }

    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, screenFilter);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Offline, the web view is hidden behind the no-data layout and the refresh is ended. Online,
     * a local copy at GAME_DIR/<id>/<md5>/index.html is preferred, falling back to gameUrl.
     * Without a gameBean the url extra is loaded.
     */
    private void loadGame() {
        if (gameWebView != null) {
            if (!AppUtils.isNetworkConnected()) {
                gameWebView.setVisibility(View.INVISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                // Ends any running refresh so the header does not stay stuck while offline.
                ptrLayout.refreshComplete();
            } else {
                gameWebView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.INVISIBLE);
                if (gameBean != null) {
                    if (!TextUtils.isEmpty(gameBean.getFileMd5())) {
                        String path = GameDownloadManager.GAME_DIR + File.separator + gameBean.getId() + File.separator + gameBean.getFileMd5()
                                + File.separator + "index.html";
                        if (new File(path).exists()) {
                            gameWebView.loadUrl("file://" + path);
                        } else {
                            gameWebView.loadUrl(gameUrl);
                        }
                    } else {
                        // With no md5 there is no local copy to look for, so gameUrl is loaded
                        // only when it is non-empty.
                        if (!TextUtils.isEmpty(gameUrl)) {
                            gameWebView.loadUrl(gameUrl);
                        }
                    }
                } else if (!TextUtils.isEmpty(gameUrl)) {
                    gameWebView.loadUrl(gameUrl);
                }
            }
        }
    }

    private void readIntentExtras() {
        this.title = getIntent().getStringExtra("title");
        this.gameInfo = getIntent().getStringExtra("gameinfo");
        pageType = getIntent().getIntExtra("type", 0);
        gameUrl = getIntent().getStringExtra("url");

        // gamebean优先级最高，存在时用其url覆盖intent中的url
        if (getIntent().getExtras() != null) {
            this.gameBean = (GameBean) getIntent().getExtras().getParcelable("gamebean");
            if (gameBean != null) {
                gameUrl = gameBean.getUrl();
            }
        }

        // If parsing fails, gameInfoJson keeps its previous value: null on the first read, or the
        // earlier parse after onNewIntent. sendPkInfo then falls back to pk_id 0 or reuses the old
        // id.
        if (gameInfo != null) {
            try {
                gameInfoJson = new JSONObject(gameInfo);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Scales the loading overlay out and sets it GONE when the animation ends. The cancel button
     * is hidden at once and again at the end, so it cannot be tapped during the animation.
     */
    private void hideLoadingAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pk_loading_scale_out);
        anim.setFillAfter(true);
        loadingView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (loadingView != null) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // bindViews attaches this listener only to btn_cancel and pk_game_back. The other cases
        // act only if other views are given this listener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancelPk();
                break;
            case R.id.ib_back:
                // 后退
                if (gameWebView.canGoBack()) {
                    gameWebView.goBack();
                } else {
                    initLayout();
                }
                break;
            case R.id.ib_close:
                // 关闭
                finish();
                break;
            case R.id.rl_h5_topbar_refresh:
                // 刷新
                gameWebView.reload();
                break;
            case R.id.pk_game_back:
                initLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Reports a default loss without asking the JS, then exits the same way exitGame does.
     */
    private void cancelPk() {
        reportGameCancel();
        if (pageType == 0) {
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(161, ""));
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending exit fallback is removed before the web view is destroyed. The view is
        // blanked, detached from its parent and destroyed. After that the wake lock is released,
        // animations are cleared, the timeout is removed, and the screen receiver is unregistered.
        super.onDestroy();
        unregisterBus();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (gameWebView != null) {
            if (exitRunnable != null) {
                gameWebView.removeCallbacks(exitRunnable);
            }
            gameWebView.clearHistory();
            gameWebView.clearCache(true);
            gameWebView.loadUrl("about:blank");
            gameWebView.removeAllViews();
            // The view is detached before destroy so the layout no longer holds a destroyed web
            // view.
            if(gameWebView.getParent() != null){
                ((ViewGroup)gameWebView.getParent()).removeView(gameWebView);
            }
            gameWebView.destroy();
            gameWebView = null;

        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        if (resultView != null) {
            resultView.clearAnimation();
            resultView = null;
        }
        if (resultBgImage != null) {
            resultBgImage.clearAnimation();
            resultBgImage = null;
        }
        if (timeoutRunnable != null) {
            App.removiewHandler(timeoutRunnable);
            timeoutRunnable = null;
        }

        unregisterScreenReceiver();
    }

    /**
     * Runs on the main thread with priority 1. Index 178 carries a server result, and 161, 164 and
     * 168 finish the page. Index 163 finishes unless the message state is 0 or 1. Index 17 carries
     * the network state as a string: "0" shows the mask with the unstable-network tip, and any
     * other value shows the restored tip and hides the mask after 2000 ms.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {

        if (27 == event.getIndex()) {
            gameWebView.pushAccountUpdate();
        } else if (178 == event.getIndex()) {
            // 服务器下发的游戏结果
            JSONObject data = (JSONObject) event.getValue();
            if (data != null) {
                handleGameResult(data);
            }
        } else if (161 == event.getIndex()) {
            // 正常的退出行为
            finish();
        } else if (168 == event.getIndex()) {
            finish();
        } else if (164 == event.getIndex()) {
            finish();
        } else if (163 == event.getIndex()) {
            MKCustomH5GameMsg msg = (MKCustomH5GameMsg) event.getValue();
            if (msg.getState() != 1 && msg.getState() != 0) {
                finish();
            }
        } else if (17 == event.getIndex()) {
            if ("0".equals((String) event.getValue())) {
                // 断网
                if (maskView != null) {
                    noNetworkTips.setText("您当前网络不稳定");
                    maskView.setVisibility(View.VISIBLE);
                    showNetworkTips();
                }
            } else {
                // 网络连接恢复
                if (maskView != null) {
                    noNetworkTips.setText("网络恢复了");
                    showNetworkTips();
                    App.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setVisibility(View.GONE);
                        }

                    }, 2000);
                }
            }
        }
    }

    /**
     * Sets no gamebean extra, so loadGame loads the url given.
     */
    public static Intent createIntent(Context context, String gameInfoStr, int pageType, String url) {
        Intent intent = new Intent(context, Html5GameActivity.class);
        intent.putExtra("type", pageType);
        intent.putExtra("url", url);
        intent.putExtra("gameinfo", gameInfoStr);
        return intent;
    }

    /**
     * 在webview中将获得到的数据返回给H5
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the picked file result to the web view's file chooser.
        gameWebView.handleFileChooserResult(requestCode, resultCode, intent);
    }


}
