/*
 * Runs the launch screen. It closes a duplicate launcher start when the app already has a task,
 * turns push or deep-link data into a SystemMessage, and asks for storage permission. It then
 * loads remote settings and either shows a timed full-screen ad or waits before handing off. The
 * settings callback and a timeout runnable race on timeoutHandled, so only one of them drives the
 * handoff. Every path that moves on ends in enterNextScreen, which forwards systemMessage (and
 * pkMessage for the home screen) to the next screen and finishes this activity.
 */
package com.soltarix.mktv;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.model.CustomChatPKMessage;
import com.soltarix.mktv.util.ApiHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.AsyncImageView;

/**
 * 程序启动欢迎动画
 */
public class SplashActivity extends BaseCompatActivity {

    private long animDuration = 400L; // 动画时长
    /**
     * Delay in milliseconds before jumpRunnable runs on the timeout path; both writers set it to
     * 2000.
     */
    private long splashDelay = 2000;

    private SystemMessage systemMessage = null; // 消息推送实体
    private CustomChatPKMessage pkMessage = null; // 好友PK实体
    private Handler handler = new Handler();
    private Dialog adDialog = null;
    private int initialSkipCount = 3;
    /**
     * Seconds shown on the skip button; it starts at 3, is replaced by the advert's stay time
     * before showAdvert, and is then lowered once per second.
     */
    private int countdown = 3;
    private TextView skipButton = null;
    private AsyncImageView adImage = null;
    /**
     * Wall-clock millis when the ad dialog was shown; it stays 0 if no ad was shown, which makes
     * enterNextScreen skip the ad-duration events.
     */
    private long adShowTime;
    /**
     * Set after an ad click has started the next screen, so the countdown's final runnable does
     * not start a second one.
     */
    private boolean jumped;
    /**
     * Claimed by whichever of the settings callback or timeoutRunnable runs first; the other then
     * does nothing.
     */
    private boolean timeoutHandled = false; // 请求超时处理
    /**
     * Filled only for a logged-in user whose first home URL has not been opened yet; initLayout
     * opens it after the home screen is started.
     */
    private SettingBean.JumpH5Url jumpH5Url = null; // 首页H5Url

    // 权限申请弹出框
    private InfoTipsDialog permissionDialog;

    /**
     * Cleared by any instance that gets past the duplicate-launch check in onCreate.
     */
    public static boolean isFirstLaunch = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app already has a task below this one, a plain launcher start (MAIN with
        // LAUNCHER) would stack a second splash, so it is closed at once; other intents, such as
        // deep links, carry on.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        isFirstLaunch = false;
        // 初始化网络状态
        reportNetworkState();
        // 准备数据
        systemMessage = (SystemMessage) getIntent().getSerializableExtra("system_im_data");
        pkMessage = (CustomChatPKMessage) getIntent().getSerializableExtra("system_im_pk_data");
        handleLaunchIntent();
    }

    /**
     * Opens the home H5 page through ApiHelper if loadSettings stored one; it is called from
     * enterNextScreen right after the home screen is started.
     */
    private void initLayout() {
        // 跳转首页H5
        if (jumpH5Url != null && !TextUtils.isEmpty(jumpH5Url.getUrl())) {
            ApiHelper.openWebPage(App.getContext(), jumpH5Url.getThirdAppid(), jumpH5Url.getIsThird(), jumpH5Url.getTitle(), jumpH5Url.getUrl());
        }
    }

    /**
     * Requests settings and arms a 2000 ms timeout; it is called only from the permission grant
     * callback.
     */
    private void loadSettings() {
        // 读取配置
        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean setting) {
                // A null setting does nothing here, which leaves timeoutRunnable to schedule the
                // jump. The counter becomes 0 when both hide fields are empty; otherwise the later
                // check wins, so getHideTv alone or both set gives 2, and getHideSzww alone gives
                // 1.
                if (setting != null) {
                    // 1.1 处理黑名单
                    if (TextUtils.isEmpty(setting.getHideSzww()) && TextUtils.isEmpty(setting.getHideTv
                            ())) {
                        AppDataManager.getInstance().setCounter(0);
                    } else {
                        if (!TextUtils.isEmpty(setting.getHideSzww()))
                            AppDataManager.getInstance().setCounter(1);
                        if (!TextUtils.isEmpty(setting.getHideTv()))
                            AppDataManager.getInstance().setCounter(2);
                    }
                    // 验证首页H5
                    if (LoginManager.isLoggedIn() && !AppPrefs.isFirstHomeUrlJumped()) {
                        jumpH5Url = setting.getJumpH5Url();
                    }
                    // 1.2 处理闪屏广告
                    App.removiewHandler(timeoutRunnable);
                    // The pending timeout has just been removed, and this flag check still covers
                    // the case where it already ran.
                    if (!timeoutHandled) {
                        timeoutHandled = true;
                        if (setting != null) {
                            final SettingBean.AdvertH5Bean advert = setting.getAdvertisement();
                            if (advert != null && !TextUtils.isEmpty(advert.getImageUrl())) {
                                // Ad with an image: the countdown uses its stay time. For example,
                                // a stay time of 5 shows 跳过(5) and moves on about 5.1 s after the
                                // dialog appears.
                                countdown = advert.getStayTime();
                                AppPrefs.saveAdvertId(advert.getId());
                                // 弹出闪屏广告
                                showAdvert(advert.getH5Url(), advert.getImageUrl());
                            } else {
                                // No ad: move on after one second, on the activity's handler.
                                handler.postDelayed(jumpRunnable, 1000);
                            }
                        } else {
                            handler.postDelayed(jumpRunnable, 1000);
                        }
                    }
                }
            }
        });
        // Posted after the request starts. If no usable callback arrives within 2000 ms,
        // timeoutRunnable waits another 2000 ms, so the fallback handoff comes about 4 s after
        // loadSettings.
        App.postDelay(timeoutRunnable, 2000);
    }

    /**
     * Shows a full-screen dialog with the ad image and a skip countdown; a tap on the layout and
     * the skip button both can lead to enterNextScreen. Nothing happens if the activity is already
     * destroyed.
     */
    private void showAdvert(final String h5Url, String imageUrl) {
        if (!isDestroyed()) {
            adShowTime = System.currentTimeMillis();
            adDialog = new Dialog(this, R.style.TransparentDialogStyle);
            View layout = LayoutInflater.from(this).inflate(R.layout.advertise_layout, null, false);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(h5Url)) {
                        EventTracker.trackEvent("launch_ad_clicked_code");
                        EventTracker.trackEvent("start_ad_click");
                        // An http or https link becomes a type-1 attachment carrying the URL,
                        // reusing any push message object. Anything else is read as an app URI by
                        // parseIntentUri, which replaces systemMessage.
                        if (h5Url.startsWith("http")) {
                            if (systemMessage == null) systemMessage = new SystemMessage();
                            SystemMessage.AttachmentBean attachmentBean = new SystemMessage.AttachmentBean();
                            attachmentBean.setUrl(h5Url);
                            systemMessage.setAttachmentType(1);
                            systemMessage.setAttachment(attachmentBean);
                        } else {
                            parseIntentUri(Uri.parse(h5Url));
                        }
                        // systemMessage is set above before this call, so the started screen
                        // receives the ad target.
                        enterNextScreen();
                        jumped = true;
                    }
                    // Cancels the dialog and finishes 300 ms after the tap, whether or not a link
                    // was followed.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adDialog.cancel();
                            finish();
                        }
                    }, 300);
                }
            });
            skipButton = (TextView) layout.findViewById(R.id.advertise_dialog_next);
            adImage = (AsyncImageView) layout.findViewById(R.id.advertise_dialog_image);
            adImage.setImageUrl(imageUrl);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("launch_ad_canceled_code");
                    EventTracker.trackEvent("start_ad_skip");
                    // Skip does not set jumped; removing countdownRunnable instead keeps the
                    // countdown from reaching its own jump.
                    enterNextScreen();
                    if (countdownRunnable != null) {
                        App.removiewHandler(countdownRunnable);
                    }
                }
            });
            adDialog.setContentView(layout);
            adDialog.show();
            // The first label shows the full count; countdownRunnable then lowers it once per
            // second.
            skipButton.setText("跳过(" + countdown + ")");
            AppPrefs.setSplashAdvertTime(System.currentTimeMillis());
            App.postDelay(countdownRunnable, 1000);
        }
    }

    /**
     * Each tick lowers countdown and relabels the button. At 0 or below, it posts a 100 ms
     * runnable that moves on unless an ad click already did. With a stay time of 0, the first tick
     * shows -1 and moves on about 1.1 s after the dialog appears.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            skipButton.setText("跳过(" + countdown + ")");
            if (countdown > 0) {
                App.postDelay(countdownRunnable, 1000);
            } else {
                // 结束,跳转下一页
                App.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (!jumped) {
                            enterNextScreen();
                            jumped = true;
                        }
                    }
                }, 100);
            }
        }
    };

    /**
     * Without a push message, the launch URI, if any, is turned into one; with a push message,
     * only the push-click event is tracked.
     */
    private void handleLaunchIntent() {
        LogUtils.logInfo("haover", "SplashActivity onCreate mSystemMessageJumpData=" +
                systemMessage);
        if (systemMessage == null) {
            //处理原有消息跳转逻辑
            Uri uri = getIntent().getData();
            parseIntentUri(uri);
        } else {
            EventTracker.trackEvent("mv_push_notification_click");
        }
    }

    // 解析URI
    private void parseIntentUri(Uri uri) {
        // Any non-null URI replaces systemMessage, and an unknown host or bad stream parameters
        // leave it null. A null URI only logs and keeps the current value.
        if (uri != null) {
            String host = uri.getHost();
            systemMessage = new SystemMessage();
            if ("stream".equals(host)) {
                String streamId = uri.getQueryParameter("stream_id");
                String anchorId = uri.getQueryParameter("anchor_id");
                String type = uri.getQueryParameter("type");
                // Example: host stream with stream_id=abc, anchor_id=42 and type=1 gives uid 42,
                // stream id abc and attachment type 3. A type of 2 gives 7, and 0, a missing
                // value, a non-numeric value or any other number gives 2.
                if (!TextUtils.isEmpty(streamId) && !TextUtils.isEmpty(anchorId)) {
                    SystemMessage.AttachmentBean attchmentBean = new SystemMessage.AttachmentBean();
                    // anchor_id must be a decimal integer, otherwise the link is dropped; a type
                    // that is not a decimal integer is treated as missing.
                    try {
                        attchmentBean.setUid(Integer.valueOf(anchorId));
                    } catch (NumberFormatException e) {
                        systemMessage = null;
                        return;
                    }
                    attchmentBean.setStreamId(streamId);
                    systemMessage.setAttachment(attchmentBean);
                    int typeInt = 0;
                    if (!TextUtils.isEmpty(type)) {
                        try {
                            typeInt = Integer.valueOf(type);
                        } catch (NumberFormatException e) {
                            typeInt = 0;
                        }
                    }
                    switch (typeInt) {
                        case 0:
                        default:
                            systemMessage.setAttachmentType(2);
                            break;
                        case 1:
                            systemMessage.setAttachmentType(3);
                            break;
                        case 2:
                            systemMessage.setAttachmentType(7);
                            break;
                    }
                } else {
                    systemMessage = null;//数据有问题也置空,防止外部使用错误数据
                }
            } else if ("jump".equals(host)) {
                String path = uri.getPath();
                // A jump link is passed on whole as attachment type 100, carrying the full URI
                // string.
                systemMessage.setAttachmentType(100);
                systemMessage.setTotalUrl(uri.toString());
            } else {
                systemMessage = null;//数据有问题也置空,防止外部使用错误数据
            }
        } else {
            LogUtils.logInfo("haover", "skipTo uri null");
        }
    }

    /**
     * Fallback when settings have not answered within 2000 ms: it claims timeoutHandled so that a
     * late callback shows no ad, then schedules the jump.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!timeoutHandled) {
                timeoutHandled = true;
                splashDelay = 2000;
                scheduleJump();
            }
        }
    };

    /**
     * Posted on the activity's handler by loadSettings and scheduleJump.
     */
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            enterNextScreen();
        }
    };

    /**
     * The permission request starts here, so loadSettings waits until storage access is granted.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 动态权限
        checkStoragePermission();
    }

    /**
     * Asks for read and write storage. A denial shows the permission dialog, and a result of 0
     * from it finishes the activity.
     */
    private void checkStoragePermission() {
        PermissionUtil.requestPermissions(this, 0, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE // 存储权限
                },
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        loadSettings();
                    }

                    @Override
                    public void onDenied() {
                        showPermissionDialog(SplashActivity.this, "您没有存储权限，请申请！",
                                new BaseDialog.OnIntResultListener() {
                                    @Override
                                    public void onResult(int intValue) {
                                        if (intValue == 0) {
                                            finish();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Resets the delay to 2000 ms and posts jumpRunnable on the activity's handler.
     */
    private void scheduleJump() {
        splashDelay = 2000;
        handler.postDelayed(jumpRunnable, splashDelay);
    }

    /**
     * Sends ad-view duration events if an ad was shown. It then starts home (with push and PK
     * extras and the optional H5 page) for a logged-in user, or login (push extra only) otherwise,
     * and finishes.
     */
    private void enterNextScreen() {
        // 统计
        if (adShowTime != 0) {
            EventTracker.trackEventWithDuration("launch_ad_showed_code", System.currentTimeMillis() - adShowTime);
            EventTracker.trackEventWithDuration("start_ad_show", System.currentTimeMillis() - adShowTime);
        }
        if (LoginManager.isLoggedIn()) { // 进入首页
            Intent intent = HomeActivity.createIntent(App.getContext());
            intent.putExtra("system_im_data", systemMessage);
            intent.putExtra("system_im_pk_data", pkMessage);
            startActivity(intent);
            // 跳转首页H5
            initLayout();
            EventTracker.trackEvent("appstart_enter");
        } else { // 进入登录界面
            Intent intent = LoginActivity.createIntent(App.getContext());
            intent.putExtra("system_im_data", systemMessage);
            startActivity(intent);
        }
        SplashActivity.this.finish();
    }

    /**
     * Result 1 dismisses the dialog and opens the app settings screen, and 0 just dismisses it;
     * either value is then passed on to listener.
     */
    public void showPermissionDialog(final Context context, String tips, final BaseDialog.OnIntResultListener listener) {
        // Second call: instead of showing the dialog again, drop the reference and finish.
        if (permissionDialog != null) {
            permissionDialog = null;
            finish();
            return;
        }

        permissionDialog = new InfoTipsDialog(context);
        permissionDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int intValue) {
                if (intValue == 1) {
                    permissionDialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                } else if (intValue == 0) {
                    permissionDialog.dismiss();
                }

                if (listener != null) {
                    listener.onResult(intValue);
                }
            }
        });
        permissionDialog.showTips(-1, "权限申请", tips, "拒绝", "去申请");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the push extra is refreshed; a new intent's URI is not parsed, and the value may
        // become null.
        systemMessage = (SystemMessage) intent.getSerializableExtra("system_im_data");
    }

    /**
     * 记录当前网络状态
     */
    private void reportNetworkState() {
        // Reports true when Wi-Fi is connected, or when Wi-Fi is known but down and mobile is
        // connected. Reports false when both are known and neither is connected. If either info is
        // missing and Wi-Fi is not connected, no state is set.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State two = networkInfo != null ? networkInfo.getState() : null;
        if (wifi != null && two != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State
                .CONNECTED == two) {
            AppUtils.setNetState(true);
        } else if (wifi != null && two != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo
                .State.CONNECTED != two) {
            AppUtils.setNetState(false);
        } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
            AppUtils.setNetState(true);
        }
    }

    /**
     * Alias for createIntent.
     */
    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    /**
     * Cancels any ad dialog, hands the timeout, jump and countdown runnables to
     * App.removiewHandler, and clears PermissionUtil's callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adDialog != null) {
            adDialog.cancel();
        }
        if (timeoutRunnable != null) {
            App.removiewHandler(timeoutRunnable);
        }
        if (jumpRunnable != null) {
            App.removiewHandler(jumpRunnable);
        }
        App.removiewHandler(countdownRunnable);
        PermissionUtil.clearCallback();
    }

    /**
     * Every finish, including those from the ad and permission paths, plays the splash exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_splash_in, R.anim.activity_splash_out);
    }
}
