package com.soltarix.mktv.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.StatsUploader;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.config.FeatureConfig;
import com.soltarix.mktv.config.UnreadStore;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.Event;
import com.soltarix.mktv.common.event.Event.EventMessage;
import com.soltarix.mktv.common.util.ViewFinder;
import com.soltarix.mktv.common.view.ChoiceDialog;
import com.soltarix.mktv.util.AppConfig;
import com.soltarix.mktv.util.DraftStore;
import com.soltarix.mktv.util.LogUtil;
import com.soltarix.mktv.util.PrefsUtil;
import com.soltarix.mktv.gift.manager.GiftManager;
import com.soltarix.mktv.gift.preload.GiftPreloader;
import com.soltarix.mktv.home.fragment.PlayFragment;
import com.soltarix.mktv.home.adapter.HomePagerAdapter;
import com.soltarix.mktv.home2.fragment.HomeFeedFragment;
import com.soltarix.mktv.live.im.ImMessageParser;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.account.UserManager;
import com.soltarix.mktv.login.view.LoginViewHelper;
import com.soltarix.mktv.login.view.RibbonView;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.receiver.SystemMessageHandler;
import com.soltarix.mktv.rongcloudutils.ImClient;
import com.soltarix.mktv.rongcloudutils.ImConnector;
import com.soltarix.mktv.rongcloudutils.ImLoginCallback;
import com.soltarix.mktv.rongcloudutils.ImMessageListener;
import com.soltarix.mktv.shortvideo.DramaMakeActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.publish.ShortVideoPublishActivity;
import com.soltarix.mktv.usercentre.ui.UserCentreFragment;
import com.soltarix.mktv.usercentre.ui.UserMenuDialog;
import com.soltarix.mktv.usercentre.version.VersionChecker;
import com.soltarix.mktv.view.CustomViewPager;
import com.soltarix.mktv.view.TvTabBarView;
import com.soltarix.mktv.view.custom.CustomDialog.ChoiceListener;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.google.gson.Gson;

import io.rong.imlib.model.Message;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class HomeActivity extends BaseCompatActivity implements View.OnClickListener,
                                                                TvTabBarView.OnTabSelectedListener {

    /**
     * Pager positions follow this array order: 0 is the feed, 1 the user centre, 2 the play page.
     * onTabSelected, getFragmentArguments, getUserCentreFragment and onActivityResult all
     * hard-code these positions, so reordering the array breaks them.
     */
    private static final Class<?>[] fragmentClasses = { HomeFeedFragment.class, UserCentreFragment.class, PlayFragment.class };

    private CustomViewPager viewPager;
    private TvTabBarView tabBar;
    private LinearLayout container;
    private RibbonView ribbonView;
    private HomePagerAdapter pagerAdapter;
    private VersionChecker versionChecker;
    private ImageView floatMenuButton;
    private UserMenuDialog menuDialog;
    private ImConnector imConnector;
    private SharedPreferences preferences;

    private boolean imLoginPending = false;

    public static boolean isForeground = false;

    private SystemMessage systemMessage = null;

    private boolean shouldSelectPlayTab = true;

    private boolean isAppInForeground = true;
    private int currentTabIndex = 0;
    private long mvEnterTime = 0L;
    private boolean hideFloatButton = false;

    // 记录退出时的时间
    private long lastBackPressTime = 0;

    private ImLoginCallback imLoginCallback = new ImLoginCallback() {
        @Override
        public void onTokenIncorrect() {
            LogUtil.debug(TAG, "融云登录TOKEN错误");
        }


        @Override
        public void onSuccess(String userId) {
            LogUtil.debug(TAG, "onSuccess");
        }

        @Override
        public void onError(String errorCode) {
            LogUtil.error(TAG, TAG + "登录直播间失败 errorCode=" + errorCode);
        }

        @Override
        public void onOurServerError(String errorCode) {
            LogUtil.debug(TAG, "onOurServerError");
        }
    };

    private ImMessageListener imMessageListener = new ImMessageListener() {
        @Override
        public boolean onReceived(String data, Message message) {
            int type = ImMessageParser.getType(data);
            handleImMessage(data, type);
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user, this opens the login screen and returns before setContentView.
        // No views, IM connection or event bus registration are set up in that case.
        if (UserManager.getUser() == null) {
            startActivity(LoginActivity.newIntent(context));
            finish();
            return;
        }

        preferences = AppConfig.getPreferences();
        setContentView(R.layout.activity_home);
        initViews();
        // This is called by hand so the launch intent also registers this activity as the top
        // activity.
        onNewIntent(getIntent());
        connectIm();
        LoginViewHelper.init(context);

        MKUser user = UserManager.getUser();
        if (null != user) {
            int completeness = user.getCompleteness();
            if (completeness == 1) {
                resumeSession();
            }
        }

        registerEventBus();

        handleVersionUpgrade();

        fetchFeedbackUnread();
        updateRedPoint();

        // 检查是否有未发布的视频
        checkUnpublishedVideos();

        startVersionCheck();

        // 数据上报
        Analytics.trackEvent("home_enter");
    }

    private void checkUnpublishedVideos() {
        // 视频编辑序列化的路径
        final String infoPath = DraftStore.getInstance().getVideoDraft();
        // An empty string means no video draft is stored. Clearing the draft writes "" back for
        // this reason.
        if (!infoPath.equalsIgnoreCase("")) {
            Log.e(TAG, infoPath);
            // The draft is a comma-separated record with at least five fields. Field 0 must parse
            // as an int, fields 1 to 3 go to the publish screen, fields 2 and 3 are the video and
            // thumbnail paths that get deleted, and field 4 is the owner's uid. A shorter record
            // throws ArrayIndexOutOfBoundsException here.
            String[] parts = infoPath.split(",");
            String uid = parts[4];
            // A draft recorded under another account is left in place and no dialog is shown.
            if (uid.equalsIgnoreCase(String.valueOf(UserManager.getUser().getUid()))) {
                final ChoiceDialog dialog = new ChoiceDialog(this);
                dialog.setOnDialogClickListener(new ChoiceListener() {
                    @Override
                    public void onClick(int choice) {
                        // Choice 1 is the "继续" button and resumes publishing. Choice 0 is "取消" and
                        // discards the draft and its files. Any other value leaves the dialog
                        // open.
                        if (choice == 1) {
                            // 继续
                            ShortVideoPublishActivity.start(HomeActivity.this, parts[1], parts[2], parts[3], 29, Integer.parseInt(parts[0]), 0, true, null);

                            dialog.dismiss();
                        } else if (choice == 0) {
                            //删除视频
                            DraftStore.getInstance().setVideoDraft("");
                            deleteFiles(parts[2], parts[3]);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show(-1, "提示", "上次录制的视频尚未发布，是否继续？", "取消", "继续");
            }
        }

        // 检查短剧发布
        String dramaPath = DraftStore.getInstance().getDramaDraft();

        // Gson returns null for an empty or null string, so a cleared drama draft ("") produces no
        // dialog.
        final DramaDetailBean drama = new Gson().fromJson(dramaPath, DramaDetailBean.class);

        if (drama != null) {
            final ChoiceDialog dialog = new ChoiceDialog(this);
            dialog.setOnDialogClickListener(new ChoiceListener() {
                @Override
                public void onClick(int choice) {
                    if (choice == 1) {
                        // 继续
                        startActivity(DramaMakeActivity.newIntent(HomeActivity.this, null, drama, 1, DramaMakeActivity.MODE_DEFAULT));

                        dialog.dismiss();
                    } else if (choice == 0) {
                        //删除视频
                        DraftStore.getInstance().setDramaDraft("");
                        dialog.dismiss();
                    }
                }
            });
            dialog.show(-1, "提示", "上次录制的视频尚未发布，是否继续？", "取消", "继续");
        }
    }

    private boolean isVersionUpdated() {
        int versionCodeNow = AppConfig.getVersionCode(App.getContext());
        int versionCodeBefore = AppConfig.getSavedVersionCode();

        // This is true only on a strict increase, and saveVersionCode runs right after, so the
        // upgrade steps run once per upgrade. A downgrade or reinstall of the same code skips
        // them.
        return versionCodeNow > versionCodeBefore;
    }

    private void handleVersionUpgrade() {
        if (isVersionUpdated()) {
            refreshSamplingFlag();
            GiftPreloader.refresh();

            AppConfig.saveVersionCode();
            StatsUploader.upload("");
        }

        // Gifts are loaded on every start, not only after an upgrade.
        GiftManager.load();
    }

    private void refreshSamplingFlag() {
        String versionName = AppConfig.getVersionName(HomeActivity.this);
        // "2.10.3" gives minor 10, so 10 % 5 == 0 and sampling is disabled. "2.7.1" gives 7, so it
        // is enabled. A name with no dot keeps minor 0, which also disables it. A non-numeric
        // second component throws NumberFormatException.
        String[] searchResult = versionName.split("\\.");
        int minor = 0;
        if (searchResult.length >= 2) {
            minor = Integer.valueOf(searchResult[1]);
        }

        boolean samplingEnabled = true;
        if (minor % 5 == 0) {
            // sampling version
            samplingEnabled = false;
        }
        AppConfig.setSamplingEnabled(samplingEnabled);
    }

    private void initViews() {
        viewPager = ViewFinder.find(this, R.id.view_pager);
        tabBar = ViewFinder.find(this, R.id.tab_bar);
        container = ViewFinder.find(this, R.id.container);
        floatMenuButton = ViewFinder.find(this, R.id.float_button_menu);
        floatMenuButton.setOnClickListener(this);

        tabBar.setOnTabSelectedListener(this);
        setupViewPager();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.float_button_menu:
                menuDialog = new UserMenuDialog(this);
                menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        floatMenuButton.setVisibility(View.VISIBLE);
                        PrefsUtil.putBoolean(App.getContext(), "show_guide_29s_video", true);
                    }
                });
                menuDialog.show();
                // The button is hidden while the menu is open. The dismiss listener restores it
                // and records the guide flag.
                floatMenuButton.setVisibility(View.GONE);
            default:
                break;
        }
    }

    private void setupViewPager() {
        // disable
        viewPager.setPagingEnabled(false);

        pagerAdapter = new HomePagerAdapter(this) {
            @Override
            public Class<?>[] getFragmentClasses() {
                return fragmentClasses;
            }

            @Override
            public Bundle getFragmentArguments(int position) {
                // Only the user centre page gets arguments, carrying the current uid as
                // "objectId". If there is no user, it gets an empty bundle.
                if (position == 1) {
                    MKUser user = UserManager.getUser();
                    Bundle args = new Bundle();
                    if (null != user) {
                        args.putInt("objectId", user.getUid());
                    }

                    return args;
                }

                return null;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive once created, so switching tabs does not
        // destroy the other fragments.
        viewPager.setOffscreenPageLimit(2);

        // The play tab is selected at once. The settings callback below may later hide it and fall
        // back to tab 0 when getShowShortVideo() is not 1.
        if (shouldSelectPlayTab) {
            tabBar.setCurrentSelected(1);
        }

        FeatureConfig.getInstance().loadSettings(new FeatureConfig.Callback<SettingBean>() {
            @Override
            public void onResult(SettingBean data) {
                int playTabVisibility = data.getShowShortVideo();
                if (playTabVisibility == 1) {
                    tabBar.setPlayTabVisibility(View.VISIBLE);

                    if (shouldSelectPlayTab) {
                        tabBar.setCurrentSelected(1);
                    }
                } else {
                    tabBar.setPlayTabVisibility(View.GONE);
                    tabBar.setCurrentSelected(0);
                }
            }
        });
    }

    private void showFloatButton() {
        floatMenuButton.setVisibility(View.VISIBLE);
    }

    /**
     * The timer starts when tab 1 is entered. Leaving to any other tab reports the elapsed
     * milliseconds once and then resets it to 0, so a repeated leave reports nothing.
     */
    private void trackTabSwitch(int target) {
        if (target == 1) {
            // 进入短视频界面
            mvEnterTime = System.currentTimeMillis();
            Analytics.trackEvent("mv_enter");
        } else {
            if (mvEnterTime > 0L) {
                Analytics.trackDuration("mv_enter", System.currentTimeMillis() - mvEnterTime);
                mvEnterTime = 0L;
            }
        }
    }

    @Override
    public void onTabSelected(int index) {
        trackTabSwitch(index);
        // Tab indices and pager positions differ: tab 0 shows page 0, tab 1 shows page 2
        // (PlayFragment) and tab 2 shows page 1 (UserCentreFragment). currentTabIndex stores the
        // pager position, not the tab index, so the reselect checks compare against page numbers.
        switch (index) {
            case 0:
                viewPager.setCurrentItem(0, false);
                if (currentTabIndex == 0) {
                    HomeFeedFragment homeFeed = (HomeFeedFragment) pagerAdapter.getFragment(0);
                    if (null != homeFeed) {
                        homeFeed.onTabReselected();
                    }
                }
                currentTabIndex = 0;
                // This keeps the float button hidden on the feed tab while event 55 has asked for
                // it to be hidden.
                if (hideFloatButton) {
                    floatMenuButton.setVisibility(View.GONE);
                }
                break;
            case 1:
                viewPager.setCurrentItem(2, false);

                // 重复点击短视频tab
                if (currentTabIndex == 2) {
                    PlayFragment fragment = (PlayFragment) pagerAdapter.getFragment(2);
                    if (null != fragment) {
                        fragment.onTabReselected();
                    }
                }
                currentTabIndex = 2;
                showFloatButton();
                break;
            case 2:
                viewPager.setCurrentItem(1, false);
                currentTabIndex = 1;
                showFloatButton();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);

        //将当前activity放入app时，用于界面的跳转
        App app = (App) getApplicationContext();
        App.setTopActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;

        // isAppInForeground starts true, so the first onStart skips this. It becomes false only
        // when onStop found the whole process out of the foreground. Covering this screen with
        // another activity of the app does not count.
        if (!isAppInForeground) {
            LogUtil.debug("tester", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            resumeSession();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("devuser", "onResume begin");

        showFloatButton();

        // 更改当前top activity
        App app = (App) getApplicationContext();
        App.setTopActivity(this);
        handleSystemMessageIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppInForeground = isAppForeground();
        if (!isAppInForeground) {
            LogUtil.debug("tester", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    public boolean isAppForeground() {
        android.app.ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null)
            return false;
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        unregisterEventBus();
        if (null != versionChecker) {
            versionChecker.release();
            versionChecker = null;
        }
        if (null != menuDialog) {
            menuDialog.cancel();
            menuDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            viewPager.setCurrentItem(1);
        }
        if (requestCode == 11) {
            showRibbon();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastBackPressTime starts at 0, so the first press always shows the toast. A second
            // press within 2000 ms exits. The key is consumed either way.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.makeText("再按一次离开", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitApp() {
        // This ends the whole process, not just this activity.
        System.exit(0);
    }

    @Subscribe
    public void onEventMainThread(EventMessage<String> event) {
        int type = event.getType();
        if (39 == type) {
            showRibbon();
        } else if (Event.ACTION_NETWORK_CHANGE == type) {
            if (NetStateReceiver.isConnected(event.getData())) {
                // The IM login is retried only when the network comes back. connectIm itself skips
                // it if already logged in.
                connectIm();
            }
        } else if (103 == type) {
            AppConfig.checkUpdate(this);
        } else if (51 == type || Event.ACTION_UPDATE_RED_POINT == type || 121 == type) {
            updateRedPoint();
        } else if (55 == type) {
            // Data "1" hides the button and makes tab 0 keep it hidden. Any other number shows it
            // again. Non-numeric data throws NumberFormatException.
            if (Integer.valueOf((event.getData())).intValue() == 1) {
                floatMenuButton.setVisibility(View.GONE);
                hideFloatButton = true;
            } else {
                hideFloatButton = false;
                showFloatButton();
            }
        }
    }

    private void fetchFeedbackUnread() {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                // The SDK callback may arrive off the main thread, so the store update and events
                // are posted to the main thread. Event 51 comes back to this activity and
                // refreshes the red point.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UnreadStore.setCount("unread_num_feed_back", count);
                        EventBus.getDefault().post(new EventMessage<>(132, ""));
                        EventBus.getDefault().post(new EventMessage<>(51, ""));
                    }
                });
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    public void updateRedPoint() {
        boolean allRead = UnreadStore.isAllRead();
        if (allRead) {
            tabBar.setRedPointVisibly(View.GONE);
        } else {
            tabBar.setRedPointVisibly(View.VISIBLE);
        }
    }

    private void handleSystemMessageIntent() {
        systemMessage = (SystemMessage) getIntent().getSerializableExtra("system_im_data");
        if (systemMessage != null) {
            SystemMessageHandler.getInstance().handlePendingMessage(this, systemMessage);
            // The extra is removed after handling so the next onResume does not dispatch the same
            // message again.
            getIntent().removeExtra("system_im_data");
        }
    }

    private void startVersionCheck() {
        versionChecker = new VersionChecker(this);
        versionChecker.check();
    }

    private void connectIm() {
        if (!ImClient.isLoggedIn()) {
            LogUtil.debug(TAG, "没有登录IM,现在登录");
            // Each login creates a new connector, and the message listener has to be attached to
            // it.
            imConnector = new ImClient().login(imLoginCallback);
            imConnector.setMessageListener(imMessageListener);
        }
    }

    private void handleImMessage(final String data, int type) {
        MKUser user = UserManager.getUser();
        if (user == null) {
            return;
        }
        MKUser.ForbiddenBean forbiddenBean = user.getForbidden();
        switch (type) {
            case 401:
                LogUtil.debug(TAG, "通知用户有任务可以领取");
                Analytics.trackEvent("personal_complete_task");
                EventBus.getDefault().post(new EventMessage<String>(35, "true"));
                break;
            case 600:
                // The message is parsed here and handled on the main thread by whatever activity
                // is on top at that moment, not necessarily this one.
                final ImMessageParser<SystemMessage> parser = ImMessageParser.parse(data, SystemMessage.class);

                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (parser != null && parser.getData() != null) {
                            SystemMessage data = parser.getData();
                            Activity topActivity = App.getTopActivity();
                            if (topActivity != null) {
                                SystemMessageHandler.getInstance().handleMessage(topActivity, data);
                            }
                        } else {
                            ToastUtil.show("数据解析异常");
                        }
                    }
                });
                break;
            case 701:
                IMGag gag = ImMessageParser.parseGag(data);
                // 701 sets forb_2, 702 sets forb_4, and 703 sets forb_1. A gag stores its text and
                // a lift stores "". The user is saved after each change so the restriction
                // persists.
                if (gag.isForbidden()) {
                    forbiddenBean.setForb_2(gag.getText());
                } else {
                    forbiddenBean.setForb_2("");
                }

                user.setForbidden(forbiddenBean);
                UserManager.saveUser(user);
                break;
            case 702:
                IMGag billGag = ImMessageParser.parseGag(data);
                if (billGag.isForbidden()) {
                    forbiddenBean.setForb_4(billGag.getText());
                    EventBus.getDefault().post(new EventMessage<>(112, billGag.getText()));
                } else {
                    forbiddenBean.setForb_4("");
                }

                user.setForbidden(forbiddenBean);
                UserManager.saveUser(user);
                break;
            case 703:
                IMGag sendMessageGag = ImMessageParser.parseGag(data);
                if (sendMessageGag.isForbidden()) {
                    forbiddenBean.setForb_1(sendMessageGag.getText());
                    EventBus.getDefault().post(new EventMessage<>(111, sendMessageGag.getText()));
                } else {
                    forbiddenBean.setForb_1("");
                }

                user.setForbidden(forbiddenBean);
                UserManager.saveUser(user);
                break;
            case 704:
                ImMessageParser.parseContent(data);
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLong("您已经变成了妖怪，大圣只能把您堵在门外！");
                    }

                });
                // This runs right after posting the toast, without waiting for it.
                forceLogout();
                break;
            case 801:
                UnreadStore.setFlag("unread_short_video_msg_like", true);
                // Event 121 reaches onEventMainThread and refreshes the tab red point.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventMessage<String>(121, ""));
                    }
                });
                break;
            default:
                break;
        }
    }

    private void forceLogout() {
        UserManager.clearUser();
        UserManager.clearToken();
        UserManager.setLoggedIn(false);

        // Removing the QQ and WeChat authorisations forces a fresh third-party login after the
        // forced logout.
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        if (qq != null && qq.isValid()) {
            qq.removeAccount(true);
        }
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        if (wechat != null && wechat.isValid()) {
            wechat.removeAccount(true);
        }

        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK clears the existing task, this activity included, so the user
        // cannot go back into the logged-out session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("forceLogout", true);
        startActivity(intent);
    }

    private void showRibbon() {
        ribbonView = new RibbonView(getActivityContext());
        ribbonView.setLayerType(View.LAYER_TYPE_NONE, null);
        container.addView(ribbonView);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                ribbonView.release();
                // This removes every child of the container after 5 s, including any ribbon added
                // by a later call.
                container.removeAllViews();
            }
        }, 5000);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeSession();
            }
        }, 2000);
    }

    private void resumeSession() {
    }

    public UserCentreFragment getUserCentreFragment() {
        // Position 1 is the user centre page. This returns null before the pager is set up, and
        // may also return null if the fragment has not been created yet.
        return pagerAdapter != null ? (UserCentreFragment) pagerAdapter.getFragment(1) : null;
    }

    public void deleteFiles(String videoPath, String thumbPath) {
        File videoFile = new File(videoPath);
        videoFile.delete();


        File thumbFile = new File(thumbPath);
        thumbFile.delete();
    }
}
