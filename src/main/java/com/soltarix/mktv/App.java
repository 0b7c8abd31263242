/*
 * The application class started through Tinker, holding state shared by the whole process: the
 * application context, a weak reference to the top activity, a Handler and a SmartExecutor for
 * posting work, and visibility and player-pause flags. sContext is assigned by
 * MKApplicationLike.initTinker, and getContext, getAppContext and onCreate rely on it. onCreate
 * runs its own setup (AppInitializer and the X5 web kernel) only when the current process is the
 * one named by FORE_PROCESS_NAME; other processes of the app skip it.
 */
package com.soltarix.mktv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.soltarix.mktv.executor.SmartExecutor;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class App extends TinkerApplication {

    /**
     * Compared with the running process's name in onCreate; any other process of the app skips the
     * setup there.
     */
    private final String FORE_PROCESS_NAME = "com.soltarix.mktv";
    private static App sInstance;
    public static Context sContext;
    /**
     * Weak so that a closed activity is not kept alive by this static; get() may return null after
     * the activity is collected.
     */
    private static WeakReference<Activity> mTopActivity;

    public static boolean isHandlePlaying = false;

    /**
     * Per player of the home feed: paused by the user's hand, and paused because a popup window
     * covered it. Weak keys, so a player that is gone leaves no entry behind.
     */
    public static Map<Object, Boolean> playerHandlePauseMaps = new WeakHashMap<>();
    public static Map<Object, Boolean> playerIsPopWinPauseMaps = new WeakHashMap<>();


    /**
     * A no-argument Handler binds to the Looper of the thread that initializes this class.
     * postMainThread and postDelay therefore run work on that thread.
     */
    private static Handler mHandler = new Handler();
    private static SmartExecutor sSmartExecutor = new SmartExecutor();
    /**
     * The delay is in milliseconds and goes straight to Handler.postDelayed.
     */
    public static void postDelay(Runnable target, long delayInquiryCreditsTime) {
        mHandler.postDelayed(target, delayInquiryCreditsTime);
    }

    /**
     * Removes only pending posts of this same Runnable instance.
     */
    public static void removiewHandler(Runnable target) {
        mHandler.removeCallbacks(target);
    }

    public static void postMainThread(Runnable target) {
        mHandler.post(target);
    }

    /**
     * Runs the task on the shared SmartExecutor instead of the Handler's thread.
     */
    public static void postNewThread(Runnable target) {
        sSmartExecutor.execute(target);
    }

    public static SmartExecutor getsSmartExecutor() {
        return sSmartExecutor;
    }

    /**
     * True between activityResumed and activityPaused. This is the only place the flag is kept, so
     * it is only correct if activities report both events.
     */
    private static boolean activityVisible;
    public static boolean startPause = false;
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void setTopActivity(Activity activity){
        mTopActivity = new WeakReference<>(activity);
    }

    public static Activity getTopActivity(){
        if(mTopActivity == null){
            return null;
        }
        else{
            return mTopActivity.get();
        }
    }

    public void closeTopActivity(){
        // The activity is finished only when isActivityEnabled accepts it; the reference is then
        // cleared so a second call does nothing.
        if(mTopActivity != null && isActivityEnabled(mTopActivity.get())) {
            mTopActivity.get().finish();
            mTopActivity = null;
        }
    }

    public App() {
        // Tinker loads MKApplicationLike by this class name as the delegate that receives the
        // application's lifecycle calls; the last argument is the load-verify flag.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.soltarix.mktv.MKApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getCurrentProcessName();
        // getCurrentProcessName returns "" when the pid is not found, and that never matches, so
        // the setup is skipped rather than run in the wrong process.
        if (processName.equals(FORE_PROCESS_NAME)) {
            sInstance = this;
            Log.d("app", "onCreate");
            AppInitializer.init(this);

            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean arg0) {
                    // x5内核初始化完成的回调
                    Log.d("app", " onViewInitFinished is " + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };

            //x5内核初始化接口
            QbSdk.initX5Environment(getContext().getApplicationContext(), cb);
        }
    }

    /**
     * A live activity counts as enabled. A finishing one counts only when its window or decor view
     * is already gone; for example, a finishing activity that still has its decor view returns
     * false.
     */
    private boolean isActivityEnabled(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) {
            return activity.getWindow() == null || activity.getWindow().getDecorView() == null;
        } else {
            return true;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static App getInstance() {
        return sInstance;
    }

    /**
     * Finds this process by matching its pid in the ActivityManager's list of running processes.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }
}
