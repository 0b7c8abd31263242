/*
 * Runs one-off SDK setup on an IntentService worker thread, so the work stays off the main thread.
 * performInit runs for each non-null start intent. It reads the "servertype" meta-data to pick the
 * debug flag and analytics setup, then starts crash reporting. The IM client is set up only in the
 * main or push process. Realm, sharing, file upload and the live SDK are set up last, in that
 * order.
 */
package com.soltarix.mktv;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.fileupload.CosManager;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.play.model.MKCommentMsg;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.CrashHandler;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZegoApiManager;
import com.facebook.stetho.Stetho;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imkit.RongIM;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

public class AppIniService extends IntentService {


    public AppIniService() {
        super("AppIniService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent starts nothing.
        if (intent != null) {
            performInit();
        }
    }


    private void performInit() {
        LogUtils.logError("kdoe","performInit begin");
        boolean bDebug = false;
        // "0" is the only value that sets bDebug; "1" and "2" start the same analytics setup with
        // bDebug false, and any other value leaves it false with no analytics started.
        if (AppUtils.getMetaData(App.getContext(), "servertype").equals("0")) {
            LogUtils.logInfo("kdoe","getMetaData 测试key");
            bDebug = true;
        } else if (AppUtils.getMetaData(App.getContext(), "servertype").equals("1")) {
            LogUtils.logInfo("kdoe","getMetaData 正式key");
            // 普通统计场景
            MobclickAgent.setScenarioType(App.getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            com.reyun.sdk.ReYunGame.initWithKeyAndChannelId(getApplicationContext(), "", AppUtils.getChannel());
            bDebug = false;
        } else if (AppUtils.getMetaData(App.getContext(), "servertype").equals("2")) {
            LogUtils.logInfo("kdoe","getMetaData 预备服key");
            // 普通统计场景
            MobclickAgent.setScenarioType(App.getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            com.reyun.sdk.ReYunGame.initWithKeyAndChannelId(getApplicationContext(), "", AppUtils.getChannel());
            bDebug = false;
        }

        // Depends on the APK's debuggable flag, not on servertype.
        if (isDebuggable(this)) {
            Stetho.initializeWithDefaults(this);
        }

        // bDebug is passed as the crash reporter's debug-mode argument.
        CrashReport.initCrashReport(getApplicationContext(), "", bDebug);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(App.getContext());
        CrashHandler.getInstance().init(this);
        strategy.setAppChannel(AppUtils.getChannel());
        strategy.setUploadProcess(true);

        /**
         * 只在main进程和push进程初始化SDK
         */
        if (getApplicationInfo().packageName.equals(AppUtils.getProcessName(getApplicationContext())) ||
                "io.rong.push".equals(AppUtils.getProcessName(getApplicationContext()))) {
            RongIMClient.init(this);
            try {
                RongIMClient.registerMessageType(MKCustomMessage.class);
                RongIM.registerMessageType(MKCommentMsg.class);
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }
        }

        //初始化 realm
        initRealm();

        /**
         * 初始化分享sdk
         */
        ShareUtils.initShareSDK();

        // 初始化上传文件
        CosManager.getInstance().init(App.getContext());

        //初始化直播SDK
        ZegoApiManager.getInstance().initDefault();
        LogUtils.logError("kdoe","performInit end");
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {

            ApplicationInfo appinfo = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception leaves the
            // result false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }
        return debuggable;
    }

    private void initRealm() {
        //初始化 realm
        Realm.init(this);
        // Schema version 2 with deleteRealmIfMigrationNeeded: a database file with a different
        // schema is deleted and recreated, losing its data, rather than migrated.
        RealmConfiguration mRealmConfiguration = new RealmConfiguration.Builder()
                .name(Realm.DEFAULT_REALM_NAME)
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm realm = Realm.getInstance(mRealmConfiguration);
        // Makes this configuration the one used by later default-instance lookups.
        Realm.setDefaultConfiguration(mRealmConfiguration);
    }

}
