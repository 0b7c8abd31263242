/*
 * Runs the main screen after login. Without a stored user it opens login and finishes; otherwise
 * it builds a four-page pager that only the bottom tab bar moves, and a top bar that shows the
 * avatar, level and coin balances. It also connects the IM singleton, checks for updates and
 * starts the keep-alive service and the local server. A HomePresenter loads the user level, game
 * guide and task data and answers through the HomeContract view methods, which choose between the
 * guide dialog, the registration prize dialog and the daily task dialog. Per-user AppPrefs flags
 * carry that choice across launches, and indexed EventBus events drive logout, the red point, tab
 * switches and refreshes.
 */
package com.soltarix.mktv.home2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.soltarix.mktv.App;
import com.soltarix.mktv.AppSettings;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.model.UserLevel;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.gift.queue.ImageCacheUtils;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.home2.coinfly.CoinFlyAnimator;
import com.soltarix.mktv.home2.contract.HomeContract;
import com.soltarix.mktv.home2.dialog.GameGuideDialog;
import com.soltarix.mktv.home2.fragment.HomeGameFragment;
import com.soltarix.mktv.home2.fragment.HomeLiveFragment;
import com.soltarix.mktv.home2.fragment.HomeMessageFragment;
import com.soltarix.mktv.home2.fragment.MeleeFragment;
import com.soltarix.mktv.home2.im.HomeImApi;
import com.soltarix.mktv.home2.model.GameGuideInfo;
import com.soltarix.mktv.home2.model.HomeModuleBean;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.home2.model.MeleeRoomBean;
import com.soltarix.mktv.home2.presenter.HomePresenter;
import com.soltarix.mktv.home2.view.CommonTopView;
import com.soltarix.mktv.home2.view.HomeTabBarView;
import com.soltarix.mktv.keep.KeepLiveService;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.model.CustomChatPKMessage;
import com.soltarix.mktv.play.util.UserNoticeManager;
import com.soltarix.mktv.receiver.SystemMessageHandler;
import com.soltarix.mktv.recharge.ExchangeSuccessDialog;
import com.soltarix.mktv.game.MeleeRoomActivity;
import com.soltarix.mktv.usercentre.MyActivity;
import com.soltarix.mktv.usercentre.TaskDialogActivity;
import com.soltarix.mktv.usercentre.model.TaskBean;
import com.soltarix.mktv.usercentre.version.UpdateChecker;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZegoApiManager;
import com.soltarix.mktv.view.ViewPagerParent;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseCompatActivity implements HomeContract.HomeView {

    /**
     * Static flag set in onStart and cleared only in onDestroy, so it stays true while the
     * activity is stopped but not yet destroyed.
     */
    public static boolean isForeground = false;

    private final String tag = HomeActivity.class.getSimpleName();
    private HomeTabBarView tabBar;
    private ViewPagerParent viewPager;
    private CommonTopView topView;
    private ViewGroup rootLayout;

    private HomeImApi homePresenter = null;
    private UpdateChecker versionUpdater;//版本升级
    /**
     * Starts true. onStop refreshes it from isAppInForeground, and onStart reads it only to log a
     * return from the background.
     */
    private boolean appInForeground = true;
    /**
     * Created lazily by loadGuideData or showGuide and shared by both. Its results come back
     * through showUserLevel, showGameGuide and showTask.
     */
    private HomePresenter guideManager;
    /**
     * Makes onResume skip handleRegisterPrize on the first resume, because onCreate has already
     * run checkRegisterPrize.
     */
    private boolean firstResume = true;
    /**
     * Package-private; set in initLocalServer and nulled in onDestroy after it is unregistered.
     */
    LocalServerManager localServer;
    /**
     * Saved under "tabSelected" in onSaveInstanceState. The tab listener also reads it before
     * overwriting it, to detect leaving tab 2.
     */
    private int            selectedTab            = 0; // 当前选中的 Tab 索引
    /**
     * Set when tab 2 is selected. The time until another tab is picked is reported as the
     * "message_enter" duration.
     */
    private long           messageTabEnterTime    = 0; // 消息 Tab 进入时间
    /**
     * Captured once in onCreate. Some later methods read it, while others ask LoginManager again
     * for the current user.
     */
    private MKUser         currentUser;

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
        if (!appInForeground) {
            LogUtils.logDebug(tag, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in user the activity returns before setContentView, so no view, presenter
        // or local server exists. The null checks in onDestroy cover that path.
        currentUser = LoginManager.getCurrentUser();
        if(currentUser == null) {
            startActivity(LoginActivity.getStartIntent(context));
            finish();
            return;
        }

        // The order matters. initViews must run before anything touches topView or tabBar, and
        // loadGuideData creates guideManager before checkRegisterPrize, so the dismissGuide branch
        // there has a presenter to call.
        setContentView(R.layout.activity_home_new);
        initViews();
        initPresenter();
        loadGuideData();
        checkRegisterPrize();
        checkVersionChange();
        initVersionUpdater(); // 版本升级
        ZegoApiManager.getInstance().initDefault();
        setFeedbackInfo();
        startKeepLiveService();

        // Registered after the views exist, so onEventMainThread can use tabBar and topView as
        // soon as events arrive.
        registerBus();

        // 处理系统消息跳转
        handleSystemMessage(getIntent());

        // Set up with the application context rather than the activity context.
        FileDownloader.setup(getActivityContext().getApplicationContext());

        // 初始化本地服务
        initLocalServer();
    }

    /**
     * 当Activity销毁前保存数据
     * @param outState  保存数据的Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logInfo(tag, "onSaveInstanceState");
        // Lets onRestoreInstanceState select the same tab again after recreation.
        outState.putInt("tabSelected", selectedTab);
    }

    /**
     * 当Activity重新启动时初始化数据
     * @param savedInstanceState  保存数据的Bundle
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.logInfo(tag, "onRestoreInstanceState");

        // 恢复当前选中的 Tab 索引
        int tabSelected = savedInstanceState.getInt("tabSelected", -1);
        // The -1 default marks a bundle without the key. The tab bar must also exist before it can
        // be selected.
        if (tabSelected >= 0 && tabBar != null) {
            tabBar.setCurrentSelected(tabSelected);
        }
    }

    private void initLocalServer() {
        // A singleton bound to the application context. It is registered here and unregistered in
        // onDestroy, started in onResume and stopped in finish.
        localServer = LocalServerManager.getInstance(getApplicationContext());
        localServer.register();
    }

    private void checkRegisterPrize() {
        // If the novice gift has not been shown for this uid, the game guide is requested from the
        // server. Otherwise dismissGuide reloads the daily task data instead.
        boolean shown = AppPrefs.isNoviceGiftShown(currentUser.getUid());
        if(currentUser != null && !shown) {
            showGuide();
        } else if (shown){
            dismissGuide();
        }
    }

    private void showGuide() {
        if(guideManager == null) {
            guideManager = new HomePresenter(HomeActivity.this);
        }
        // The result arrives in showGameGuide, which stores the last fight id and picks the guide
        // dialog or the prize path.
        guideManager.loadGameGuide();
    }

    /**
     * Runs on every resume after the first and on event 176. A stored fight id above zero with the
     * gift flag still unset loads the settings, shows the prize and reloads the guide. An id of
     * zero or below only reloads the guide. A fight with the flag already set does nothing.
     */
    private void handleRegisterPrize() {
        if(currentUser != null) {
            boolean accept = AppPrefs.isNoviceGiftShown(currentUser.getUid());
            int lastFightId = AppPrefs.getLastPkId(currentUser.getUid());
            if (lastFightId > 0 && !accept) {
                // 弹出可领取奖励信息
                AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                    @Override
                    public void onResult(SettingBean data) {
                        if(data != null && data.getRegisterPrize() > 0) {
                            // The dialog and the flag update happen only while an activity is
                            // visible. A prize that arrives in the background is therefore left
                            // unmarked and offered again on a later resume.
                            if(App.isActivityVisible()) {
                                int count = data.getRegisterPrize();
                                new ExchangeSuccessDialog(getActivityContext()).
                                        showExchange(5,count);
                                // 更新已领取标志
                                AppPrefs.markNoviceGiftShown(currentUser.getUid());
                            }
                        }
                    }
                });

                // Runs right away, without waiting for the loadSettings callback.
                showGuide();
            } else if(lastFightId <= 0) {
                showGuide();
            }
        }
    }

    /**
     * 加载用户等级数据
     */
    private void loadGuideData() {
        // The result arrives in showUserLevel, which saves the level into the stored user and
        // shows it in the top bar.
        if(guideManager == null) {
            guideManager = new HomePresenter(HomeActivity.this);
        }
        guideManager.loadUserLevel();
    }

    private void checkVersionChange() {
        int curVersionCode = AppUtils.getVersionCode(App.getContext());
        int savedVersionCode = AppUtils.getSavedAppVersion();
        // Runs only when the installed code is higher than the saved one. saveAppVersion then
        // makes them equal, so the block runs once per upgrade.
        if (curVersionCode > savedVersionCode) {
            updateVersionFlag();
            ImageCacheUtils.clearCache();
            AppUtils.saveAppVersion();
            AppSettings.setWarnUpdateVersion("");
        }
    }

    private void updateVersionFlag() {
        String versionName = AppUtils.getVersionName(HomeActivity.this);
        // Example: "2.15.3" splits into ["2","15","3"], giving minor 15. Since 15 % 5 == 0, the
        // comment tips flag is set to false; "2.16" gives 16 and sets it to true. A name with no
        // dot keeps minor at 0, which also gives false.
        String[] items = versionName.split("\\.");
        int minorVersion = 0;
        if (items.length >= 2) {
            minorVersion = Integer.valueOf(items[1]);
        }
        if (minorVersion % 5 == 0) {
            AppUtils.setCommentTipsShown(false);
        } else {
            AppUtils.setCommentTipsShown(true);
        }
    }

    private void startKeepLiveService() {
        Intent service = new Intent(this, KeepLiveService.class);
        startService(service);
    }

    private void setFeedbackInfo() {
        // Attaches the login time to the second, a fixed visit path, the version name and code,
        // and the uid as a string. A JSONException is only printed, and setAppExtInfo still
        // receives whatever fields were added.
        JSONObject extInfo = new JSONObject();
        try {
            extInfo.put("loginTime", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            extInfo.put("visitPath", "个人中心-反馈" );
            extInfo.put("appVersionName", AppUtils .getVersionName(App.getContext()));
            extInfo.put("appVersionCode", AppUtils .getVersionCode(App.getContext()));
            extInfo.put("userid", LoginManager.getCurrentUser().getUid() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(extInfo);
    }

    /**
     * Called from showGameGuide once a fight exists. It uses the same prize path as
     * handleRegisterPrize but skips the fight check and does not reload the guide. If the flag is
     * already set, for example just marked from prizeAccepted == 1, it reloads the tasks instead.
     */
    private void grantRegisterPrizeOrDismiss() {
        if(currentUser != null && !AppPrefs.isNoviceGiftShown(currentUser.getUid())) {
            AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                @Override
                public void onResult(SettingBean data) {
                    if(data != null && data.getRegisterPrize() > 0) {
                        if(App.isActivityVisible()) {
                            int count = data.getRegisterPrize();
                            new ExchangeSuccessDialog(getActivityContext()).showExchange(5,count);
                            // 更新领取状态
                            AppPrefs.markNoviceGiftShown(currentUser.getUid());
                        }
                    }
                }
            });
        } else {
            dismissGuide();
        }
    }

    private void dismissGuide() {
        // Does nothing until guideManager exists. The loadTask result arrives in showTask.
        if(guideManager != null) {
            // 更新每日签到状态
            guideManager.loadTask();
        }
    }

    private void initPresenter() {
        // IM singleton, connected here. releasePresenter clears its callback and disconnects it.
        homePresenter = HomeImApi.getInstance();
        homePresenter.connect();
    }

    private void initViews() {
        // On Lollipop and later the layout extends under a transparent status bar. On KitKat the
        // status bar is made translucent instead, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        rootLayout = ViewUtils.findView(this, R.id.root_layout);
        // 标签页
        viewPager = ViewUtils.findView(this, R.id.view_pager);
        topView = ViewUtils.findView(this, R.id.view_top);
        topView.setInitType(1);
        topView.setOnClickListener(topViewListener);
        tabBar = ViewUtils.findView(this, R.id.tab_bar);

        // Supplies PAGE_CLASSES. Page 1 gets the current uid and "homePlayPage" as arguments while
        // a user is logged in; every other page, or page 1 without a user, gets the default
        // arguments.
        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(this) {
            @Override
            public Class<?>[] getPageClasses() {
                return PAGE_CLASSES;
            }

            @Override
            public Bundle getPageArgs(int position) {
                if (position == 1 && LoginManager.getCurrentUser() != null) { // 需要传入自己的userid
                    Bundle args = new Bundle();
                    args.putInt("userId", LoginManager.getCurrentUser().getUid());
                    args.putString("belongPage", "homePlayPage");
                    return args;
                }
                return super.getPageArgs(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with four pages keeps every page alive, so switching tabs does not recreate
        // fragments.
        viewPager.setOffscreenPageLimit(PAGE_CLASSES.length - 1);
        // With swiping locked, only the tab bar changes pages.
        setScrollEnabled(false); // 默认锁定viewpager滚动
        tabBar.setOnTabSelectedListener(new HomeTabBarView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Positions 0 to 3 each jump to the same page without animation. Any other
                // position moves nothing but still becomes selectedTab.
                switch (position) {
                    case 0:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1, false);
                        break;
                    case 2:
                        messageTabEnterTime = System.currentTimeMillis();
                        viewPager.setCurrentItem(2, false);
                        break;
                    case 3:
                        viewPager.setCurrentItem(3, false);
                        break;
                }

                // selectedTab still holds the previous tab here, since it is overwritten below.
                // Example: entering tab 2 at 10000 ms and picking tab 0 at 25000 ms reports 15000.
                // Picking tab 2 again from tab 2 only resets the start time.
                if (position != 2 && selectedTab == 2) {
                    long duration = System.currentTimeMillis() - messageTabEnterTime;
                    EventTracker.trackEventWithDuration("message_enter", duration);
                }
                // 记录当前选中的 Tab
                selectedTab = position;
            }
        });

        // Opens on the first page at creation.
        selectTab(0);
        topView.setOnClickListener(topViewListener);
    }

    /**
     * The order fixes the page indexes the tab bar uses. Index 1 receives the user arguments, and
     * index 2 is the one whose visits are timed.
     */
    private static final Class<?>[] PAGE_CLASSES = new Class<?>[] {
            HomeGameFragment.class,
            HomeLiveFragment.class,
            HomeMessageFragment.class,
            MeleeFragment.class
    };

    /**
     * A back click does nothing. The head opens MyActivity, and the diamond and coin views open
     * MallDialogActivity with 1 and 0, passing the clicked view.
     */
    private CommonTopView.Listener topViewListener = new CommonTopView.Listener() {
        @Override
        public void onBackClick() {
        }

        @Override
        public void onHeadClick() {
            MyActivity.start(context);
        }

        @Override
        public void onDiamondClick(View view) {
            MallDialogActivity.start(HomeActivity.this, view, 1);
        }

        @Override
        public void onCoinClick(View view) {
            MallDialogActivity.start(HomeActivity.this, view, 0);
        }
    };

    /**
     * Ignored while tabBar is still null.
     */
    public void selectTab(int index) {
        if (tabBar != null) {
            tabBar.setCurrentSelected(index);
        }
    }

    /**
     * The photo is always loaded for a non-null user; the level text is set only when the user has
     * a level object.
     */
    private void updateUserInfo(MKUser user) {
        if(user != null) {
            topView.loadHeadImage(user.getPhoto_url());
            if (user.getUserLevel() != null) {
                int level = user.getUserLevel().getLevel();
                topView.setLevel(String.valueOf(level));
            }
        }
    }

    public void setScrollEnabled(boolean enabled) {
        // Paging and touch interception are always switched together.
        viewPager.setPagingEnabled(enabled);
        viewPager.setEnableIntercept(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so balances refresh after returning from other screens.
        topView.refreshData(true);

        loadGuideData();

        // The local server is started only while its message field is empty.
        if (localServer != null && TextUtils.isEmpty(localServer.message)) {
            localServer.startService();
        }

        App.setTopActivity(this);

        // On the first resume checkRegisterPrize has already handled the gift and guide, so this
        // avoids doing it twice.
        if(!firstResume) {
            // 处理新人礼物和新人指南
            handleRegisterPrize();
        }
        firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // ActivityManager is asked only after the stop. A stop caused by another screen of this
        // app leaves it true, so only real backgrounding is logged on the next start.
        appInForeground = isAppInForeground();
        if (!appInForeground) {
            LogUtils.logDebug(tag, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    @Override
    public void finish() {
        // Leaving through back or exit stops the local server here. A destruction without finish
        // skips this, but onDestroy still unregisters.
        super.finish();
        if (localServer != null) {
            localServer.stopService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        /**
         * 注销监听
         */
        unregisterBus();
        if (topView != null) {
            topView.release();
        }
        if (versionUpdater != null) {
            versionUpdater.release();
            versionUpdater = null;
        }
        // When the field is null, for example after onCreate returned early, a running singleton
        // instance is still unregistered.
        if (localServer != null) {
            localServer.unregister();
            localServer = null;
        } else {
            if (LocalServerManager.isRunning()) {
                LocalServerManager.getInstance(this).unregister();
            }
        }
        releasePresenter();
        // Clears the shared settings and the download callbacks, and pauses every FileDownloader
        // task.
        AppDataManager.getInstance().clearSettings();
        GameDownloadManager.clearCallbacks();
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * 释放资源
     */
    private void releasePresenter() {
        // Null when onCreate returned before initPresenter ran. The notice manager is released in
        // either case.
        if (homePresenter != null) {
            homePresenter.clearCallback();
            homePresenter.disconnect();
        }
        UserNoticeManager.getInstance().release();
    }

    /**
     * Time of the last back press that showed the exit toast.
     */
    private long lastBackPressTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back first returns the pager to page 0 if it is elsewhere, then applies the two-press
        // rule. Example: a press at 0 ms shows the toast, a press at 1500 ms exits, and a press at
        // 2500 ms shows the toast again. Back is always consumed, and other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(0, true);
                tabBar.setCurrentSelected(0);
            }
            //按返回键后，退出程序
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.makeToast("再按一次离开", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exit();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Only calls finish, which also stops the local server.
     */
    protected void exit() {
        finish();
    }

    /**
     * 处理首页相关事件
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
        // Runs on the main thread. Any exception, such as a ClassCastException from an unexpected
        // value type in cases 173 or 169, is caught and printed.
        try {
            switch (event.getIndex()) {
                case 155:
                    homePresenter.logout();
                    break;
                // 刷新红点
                case 173:
                    int count = (int) event.getValue();
                    // Any count above zero shows the red point; zero or a negative count hides it
                    // with GONE.
                    int visibility = (count > 0) ? View.VISIBLE : View.GONE;
                    tabBar.setRedPointVisibly(visibility);
                    break;
                // 刷新资产，重新拉取签到任务
                case 172:
                {
                    // Reloads the balances, then reloads the task data through the presenter.
                    topView.refreshData(true);
                    dismissGuide();
                }
                break;
                case 176:
                    // Reloads the level, then repeats the resume check for the prize and guide.
                    loadGuideData();
                    // 处理新人礼物和新人指南
                    handleRegisterPrize();
                    break;
                case 169: // 切换tab
                    int index = (int) event.getValue();
                    selectTab(index);
                    break;
                case 170: // 展示充值商城
                    // Delayed 700 ms. topView is checked again when the runnable runs.
                    App.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            if (topView != null) {
                                topView.clickDiamondView();
                            }
                        }
                    }, 700);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A plain intent with no flags or extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    public void showUserLevel(UserLevel levelInfo) {
        MKUser user = LoginManager.getCurrentUser();
        // The level is written into the stored user so later reads keep it. A null level or no
        // logged-in user leaves the screen unchanged.
        if(levelInfo != null && user != null) {
            // 持久化
            user.setUserLevel(levelInfo);
            LoginManager.saveUser(user);
            // 展示数据
            updateUserInfo(user);
        }
    }

    @Override
    public void showCarousels(List<Carousel> data) {

    }

    @Override
    public void showModules(List<HomeModuleBean> data) {

    }

    @Override
    public void showTask(TaskBean data) {
        // The task dialog opens only if the user has not signed in today and the stored display
        // date is not today. It opens after a 1500 ms delay, starting from the head view
        // transition.
        if(data != null && LoginManager.getCurrentUser() != null) {
            boolean displayed = DateUtils.isToday(
                    AppPrefs.getTaskDisplayDate(Objects.requireNonNull(LoginManager.getCurrentUser()).getUid()));
            if (data.getIsSignToday() != 1 && !displayed) {
                // 展示任务对话框
                App.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        TaskDialogActivity.start(HomeActivity.this, 0,
                                topView.getHeadTransition(), data, 0);
                    }
                },1500L);
            }
        }
    }

    @Override
    public void showGameGuide(GameGuideInfo info) {
        // A last fight id of 0 means no game has been played: the stored id is reset and the guide
        // dialog is shown. Any other id is stored, so handleRegisterPrize later takes its prize
        // branch.
        if(info != null && !isFinishing()) {
            // 判断游戏是否已经玩过
            if(info.getLastFightId() == 0) {
                // 清空之前的记录
                AppPrefs.setLastPkId(currentUser.getUid(), 0);
                // 展示指南弹窗
                new GameGuideDialog(HomeActivity.this).showGuide(info);
            } else {
                // 记录最近一次对战
                AppPrefs.setLastPkId(currentUser.getUid(), info.getLastFightId());

                // 奖励已领取时更新领取状态
                int status = info.getPrizeAccepted();
                // Marking the gift here sends grantRegisterPrizeOrDismiss to the task reload
                // instead of the prize dialog.
                if(status == 1) {
                    AppPrefs.markNoviceGiftShown(currentUser.getUid());
                }
                // 展示新人礼物
                grantRegisterPrizeOrDismiss();
            }
        }

    }

    @Override
    public void showStatusMessage(String errMsg, int code, String action) {
        // Only code 20000 is acted on; every other code is ignored.
        if(code == 20000) {
            // 被顶
            homePresenter.logout();
        }
    }

    public void joinMeleeRoom(final MeleeRoomBean room, View startView) {
        // If any needed part is missing, the method returns with no animation and no request.
        if (null == room || null == room.getGameInfo() || null == topView || null == topView.getCoinWebpView()) {
            return;
        }
        // Coins fly from startView to the top bar coin view inside rootLayout. The join request is
        // sent only after the animation finishes.
        CoinFlyAnimator animator = new CoinFlyAnimator();
        animator.play(this, room, rootLayout, topView.getCoinWebpView(), startView);
        animator.setFinishListener(() -> {
                    // The displayed coins drop by the fee before the server answers. For example,
                    // 1000 coins and a fee of 200 shows 800. The display is set back to the stored
                    // balance when the join fails.
                    final double costCoins = AccountHelper.getCoinCount() - room.getFee();

                    topView.setCoinCount(costCoins);
                    // Posts the room id. A success with code 0 and data opens MeleeRoomActivity,
                    // passing 1 for a four-player room and 2 for any other count, plus the fee.
                    new ApiClient.RequestBuilder()
                            .setUrl(ApiUrls.gameboxMatchingJoinMelee)
                            .addParam("room_id", room.getRoomId())
                            .build()
                            .post(new JsonCallback<ResultData<JoinGameInfo>>() {
                                @Override
                                public void onSuccess(ResultData<JoinGameInfo> result, String responseString, int id) {
                                    // Any null result, missing data or non-zero code restores the
                                    // stored balance. The toast and the list refresh happen only
                                    // when the result carries a message.
                                    if (null == result || null == result.getData() || null == result.getData() || result.getCode() != 0) {
                                        topView.setCoinCount(AccountHelper.getCoinCount());
                                        if (null != result && !TextUtils.isEmpty(result.getMessage())) {
                                            ToastUtils.showMessage(result.getMessage());
                                            // 更新游戏列表
                                            postRefreshMessage();
                                        }
                                        return;
                                    }
                                    // Completes the server data with the room's game info, game id
                                    // and room id before starting the room.
                                    JoinGameInfo joinGameInfo = result.getData();
                                    joinGameInfo.setGameInfo(room.getGameInfo());
                                    joinGameInfo.setGameId(room.getGameInfo().getId());
                                    joinGameInfo.setRoomId(room.getRoomId());
                                    MeleeRoomActivity.start(getActivityContext(), joinGameInfo, room.getTotalPlayers() == 4 ? 1 : 2, room.getFee(), 1);
                                }

                                @Override
                                public void onFailure(int code, String error) {
                                    // On a request failure the balance is restored and the list
                                    // refresh is always posted, with a toast only for a non-empty
                                    // error.
                                    topView.setCoinCount(AccountHelper.getCoinCount());
                                    if (!TextUtils.isEmpty(error)) {
                                        ToastUtils.showMessage(error);
                                    }
                                    // 游戏列表刷新
                                    postRefreshMessage();
                                }
                            });
                }
        );
    }

    private void postRefreshMessage() {
        // Posts index 166 with an empty value. The switch in this class falls to default for that
        // index.
        IndexedValues.IndexedValue<Object> notifyDataset = new IndexedValues.IndexedValue<>(166, "");
        EventBus.getDefault().post(notifyDataset);
    }

    private void initVersionUpdater() {
        // Released and nulled in onDestroy.
        versionUpdater = new UpdateChecker(this);
        versionUpdater.checkUpdate();
    }

    /**
     * 处理新的 Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras are routed the same way as in onCreate.
        super.onNewIntent(intent);
        // 处理系统消息跳转
        handleSystemMessage(intent);
    }

    /**
     * 处理系统消息跳转
     * @param intent 包含系统消息数据的 Intent
     */
    private void handleSystemMessage(Intent intent) {
        // A system message takes precedence, so when both extras are present only the system
        // message is handled. Only the system extra is removed afterwards.
        SystemMessage systemMessage = (SystemMessage) intent.getSerializableExtra("system_im_data");
        CustomChatPKMessage customChatPKMessage = (CustomChatPKMessage) intent.getSerializableExtra("system_im_pk_data");
        if (null != systemMessage) {
            SystemMessageHandler.getInstance().processJump(this, systemMessage);
            // 消息处理完成后移除，避免重复处理
            getIntent().removeExtra("system_im_data");
        } else if (null != customChatPKMessage) {
            SystemMessageHandler.getInstance().handlePkInvite(this, customChatPKMessage);
        }
    }

    /**
     * Looks for a running process named like the package with IMPORTANCE_FOREGROUND. It returns
     * false when there is no manager, no process list or no match.
     */
    public boolean isAppInForeground() {
        boolean appInForeground = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                if (appProcessInfo.processName.equals(packageName)
                        && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    appInForeground = true;
                    break;
                }
            }
        }

        return appInForeground;
    }
}
