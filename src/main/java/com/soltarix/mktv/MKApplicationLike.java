/*
 * The Tinker delegate that does the real start-up of the application. onBaseContextAttached
 * installs MultiDex and then Tinker. onCreate points App.sContext at the application and sets the
 * hot-fix options, then runs initApplicationOnce only in the main process. initApplicationOnce
 * works out the channel and caches it in AppPrefs, then uses "servertype" meta-data to pick
 * BASE_URL, analytics keys and the debug flag. After that it starts the crash, IM, storage, image,
 * feedback, logging and voice SDKs in a fixed order.
 */
package com.soltarix.mktv;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.ShareUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.soltarix.mktv.common.floatwindow.FloatWindowLifecycle;
import com.soltarix.mktv.common.logging.LoggerConfig;
import com.soltarix.mktv.common.util.ImagePipelineProvider;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.download.AudioCache;
import com.soltarix.mktv.download.DownloadHelper;
import com.soltarix.mktv.fileupload.CosManager;
import com.soltarix.mktv.live.im.model.MKCustomBroadcastMessage;
import com.soltarix.mktv.live.im.model.MKCustomChatMessage;
import com.soltarix.mktv.live.im.model.MKCustomH5GameMsg;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.live.im.model.MKCustomQuestionMessage;
import com.soltarix.mktv.live.im.model.MKCustomTextMessage;
import com.soltarix.mktv.live.im.provider.CustomChatMessageProvider;
import com.soltarix.mktv.play.model.MKCommentMsg;
import com.soltarix.mktv.util.AppKeys;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.CrashHandler;
import com.soltarix.mktv.util.LogUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.tendcloud.tenddata.TCAgent;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmError;
import io.rong.imkit.RongIM;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

import java.io.File;

public class MKApplicationLike extends DefaultApplicationLike {

    public static final int WEB_SERVER_HOST = 9998;
    /**
     * Mutable on purpose: initApplicationOnce replaces it for servertype "1" and "2". For "0" it
     * is set to the same value, and for any other value it keeps this starting value.
     */
    public static String BASE_URL = "https://api.ttt.service.example:4435/";

    public MKApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
            long applicationStartMillisTime, Intent tinkerResultIntent) {

        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);

    }

    public static final String TAG = "Tinker.SampleApplicationLike";

    @Override
    public void onCreate() {
        // initTinker must run before anything else here because it sets App.sContext, which
        // App.getContext() returns at the next line and throughout initApplicationOnce.
        super.onCreate();

        initTinker();

        String packageName = AppUtils.getPackageName(App.getContext());
        // If the process name cannot be read (null), the process is treated as the main one and
        // the setup still runs.
        String processName = AppUtils.readCmdline(android.os.Process.myPid());
        // Analytics debug mode is turned on in every process, whatever the servertype.
        MobclickAgent.setDebugMode(true);
        // 确保只在主进程初始化
        if (processName == null || processName.equals(packageName)) {
            initApplicationOnce();
        }
    }

    private void initTinker() {
        App.sContext = getApplication();
        // Turns on hot fixes, automatic download and applying of patches, and permission to ask
        // the user to restart.
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canAutoPatch = true;
        Beta.canNotifyUserRestart = true;
        // 补丁回调接口，可以监听补丁接收、下载、合成的回调
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
            }

            @Override
            public void onDownloadSuccess(String msg) {
            }

            @Override
            public void onDownloadFailure(String msg) {
            }

            @Override
            public void onApplySuccess(String msg) {
            }

            @Override
            public void onApplyFailure(String msg) {
            }

            @Override
            public void onPatchRollback() {
            }
        };
    }

    private void initApplicationOnce() {
        // Only "1" and the fallback branch set this to false. "2" leaves it true, so with "0" or
        // "2" the Bugly setup below is skipped.
        boolean bDebug = true;
        LogUtils.logError("kdoe", "performInit begin");
        // The channel is read from the APK only when AppPrefs holds none. An empty result is
        // stored as "", which still counts as empty, so the APK is read again on the next start.
        String channel = AppPrefs.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = WalleChannelReader.getChannel(getApplication());
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
            AppPrefs.setChannel(channel);
        }
        LogUtils.logError("kdoe", "initApplicationOnce channel=" + channel);

        // "0" uses primaryKey and "1" or "2" use secondaryKey. Any other servertype passes null to
        // initTalkingData.
        String talkingDataKey = null;
        if (AppUtils.getMetaData(getApplication(), "servertype").equals("0")) {
            LogUtils.logInfo("kdoe", "getMetaData 测试key");
            BASE_URL = "https://api.ttt.service.example:4435/";
            bDebug = true;
            talkingDataKey = AppKeys.primaryKey;
        } else if (AppUtils.getMetaData(getApplication(), "servertype").equals("1")) {
            LogUtils.logInfo("kdoe", "getMetaData 正式key");
            BASE_URL = "https://api.service.example:4433/";
            // 普通统计场景
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(App.getContext(), "",
                    channel, MobclickAgent.EScenarioType.E_UM_NORMAL));
            MobclickAgent.setScenarioType(App.getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            com.reyun.sdk.ReYunGame.initWithKeyAndChannelId(getApplication(), "", channel);
            bDebug = false;
            talkingDataKey = AppKeys.secondaryKey;
        } else if (AppUtils.getMetaData(getApplication(), "servertype").equals("2")) {
            LogUtils.logInfo("kdoe", "getMetaData 预备服key");
            BASE_URL = "https://api.service.example:4432/";
            // 普通统计场景
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(App.getContext(), "",
                    channel, MobclickAgent.EScenarioType.E_UM_NORMAL));
            MobclickAgent.setScenarioType(App.getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            com.reyun.sdk.ReYunGame.initWithKeyAndChannelId(getApplication(), "", channel);
            talkingDataKey = AppKeys.secondaryKey;
        } else {
            talkingDataKey = null;
            bDebug = false;
        }

        //初始化调试工具
        if (isApkDebugable(App.getContext())) {
            Stetho.initializeWithDefaults(App.getContext());
        }

        //初始化扫码库
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(App.getContext());

        CrashHandler.getInstance().init(getApplication());

        LogUtils.logError("kdoe", "bDebug=" + bDebug);
        // Runs only for servertype "1" or an unrecognized servertype, the cases where bDebug ends
        // up false.
        if (!bDebug) {
            // 配置参数
            Bugly.setIsDevelopmentDevice(getApplication(), false);
            Bugly.setAppChannel(getApplication(), channel);
            Bugly.init(getApplication(), "", bDebug);
        }

        /**
         * 只在main进程和push进程初始化SDK
         */
        if (getApplication().getApplicationInfo().packageName.equals(AppUtils.getProcessName(App.getContext())) ||
                "io.rong.push".equals(AppUtils.getProcessName(App.getContext()))) {
            RongIMClient.init(App.getContext());
            // The server info is set before RongIM.init.
            RongIM.setServerInfo("nav.cn.ronghub.com", "");
            RongIM.init(App.getContext());
            try {
                RongIMClient.registerMessageType(MKCustomMessage.class);
                RongIMClient.registerMessageType(MKCustomTextMessage.class);
                RongIMClient.registerMessageType(MKCustomBroadcastMessage.class);
                RongIMClient.registerMessageType(MKCustomQuestionMessage.class);
                RongIM.registerMessageType(MKCustomMessage.class);
                RongIM.registerMessageType(MKCustomChatMessage.class);
                RongIM.registerMessageType(MKCustomH5GameMsg.class);
                RongIM.registerMessageType(MKCommentMsg.class);
                // All registrations share one try block, so an AnnotationNotFoundException from
                // any class skips the registrations after it.
                RongIM.registerMessageTemplate(new CustomChatMessageProvider());
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }
        }
        //初始化 realm
        initRealm();

        /** 初始化分享sdk */
        ShareUtils.initShareSDK();

        CosManager.getInstance().init(App.getContext());

        DownloadHelper.init(App.getContext());
        /**
         * 提前初始化fresco
         */
        configFresco();
        // the older screens' pictures (Universal Image Loader) need its configuration before any load
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(App.getContext()));
        // 提前读取配置
        AppDataManager.getInstance().loadSettings(null);
        AppDataManager.getInstance().loadChargeProducts(null);
        AppDataManager.getInstance().loadUserHelmets(null);

        // 阿里反馈功能
        String appKey = AppUtils.getMetaData(getApplication(), "ALIBABA_FEED_BACK_APPKEY");
        String appSecret = AppUtils.getMetaData(getApplication(), "ALIBABA_FEED_BACK_APPSECRET");
        FeedbackAPI.init(getApplication(), appKey, appSecret);
        FeedbackAPI.setTranslucent(false);
        FeedbackAPI.setBackIcon(R.drawable.back_icon_state);
        FeedbackAPI.setHistoryTextSize(16.0F);
        FeedbackAPI.setTitleBarHeight(AppUtils.dpToPx(App.getContext(), 44.0F));

        // initTalkingData reads the channel back from AppPrefs, which holds the value resolved at
        // the start of this method.
        initTalkingData(talkingDataKey);

        AudioCache.getInstance().trimCache();

        initLogger();

        // 优米
        String appKey1 = AppUtils.getMetaData(getApplication(), "YOUME_APPKEY");
        String appSecret1 = AppUtils.getMetaData(getApplication(), "YOUME_APPSECRET");
        YouMeManager.Init(getApplication());
        // The callback proxy is set before api.init.
        api.SetCallback(YouMeSdkCallBackProxy.getInstance());
        api.init(appKey1, appSecret1, 0, "");
    }

    private void initLogger() {
        PrettyFormatStrategy.newBuilder().showThreadInfo(true).methodCount(4).methodOffset(7).tag("kdoe").build();

        // With both adapters, each Logger call goes to logcat and to the disk log set up by
        // LoggerConfig.
        Logger.addLogAdapter(new AndroidLogAdapter());

        LoggerConfig loggerConfig = LoggerConfig.getInstance()
                .setTag("kdoe")
                .build();
        Logger.addLogAdapter(new DiskLogAdapter(loggerConfig));
    }

    private void initFloatWindow(Context context) {
        FloatWindowLifecycle.getInstance().init();
    }

    private void initTalkingData(String key) {
        // key may be null when servertype matched none of the known values.
        TCAgent.init(App.sContext, key, AppPrefs.getChannel());
        TCAgent.setReportUncaughtExceptions(false);
        TCAgent.setAntiCheatingEnabled(App.sContext, true);
        TCAgent.LOG_ON = false;
    }

    public static boolean isApkDebugable(Context context) {
        boolean flag = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            flag = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }
        return flag;
    }

    private void initRealm() {
        try {
            //初始化 realm
            Realm.init(App.getContext());
            // getExternalFilesDir(null) returns null when external storage is unavailable. In that
            // case the database falls back to Realm's default internal directory.
            File realmFolder = App.getContext().getExternalFilesDir(null);
            RealmConfiguration mRealmConfiguration;
            if (realmFolder != null) {
                mRealmConfiguration = new RealmConfiguration.Builder()
                        .name(Realm.DEFAULT_REALM_NAME)
                        .directory(realmFolder)
                        .schemaVersion(2)
                        .deleteRealmIfMigrationNeeded()
                        .build();
            } else {
                mRealmConfiguration = new RealmConfiguration.Builder()
                        .name(Realm.DEFAULT_REALM_NAME)
                        .schemaVersion(2)
                        .deleteRealmIfMigrationNeeded()
                        .build();
            }
            Realm realm = Realm.getInstance(mRealmConfiguration);
            Realm.setDefaultConfiguration(mRealmConfiguration);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (RealmError realmError) {
            realmError.printStackTrace();
        }
    }

    private void configFresco() {
        Fresco.initialize(getApplication(), ImagePipelineProvider.getImagePipelineConfig(App.getContext()));
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed here, before Tinker and before onCreate, so classes in the
        // secondary dex files can be loaded by the code that follows.
        MultiDex.install(base);

        // 安装tinker
        Beta.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Forwards to the real Application, since this delegate is not itself an Application.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

}
