/*
 * Static helpers built around the application context: device and process information, a
 * network-type label, screen and dp conversion, preference storage, logout, and navigation to
 * WeChat, the app market and the notification settings. Most of them use App.getContext() rather
 * than their arguments, so the application object must be set up before they are called. getPrefs
 * is the single place that opens a private SharedPreferences file. The settings helpers write
 * either to the app-wide file "ibaobei_setting" or to a per-user file named by appending the
 * current uid. getDeviceId keeps a derived UUID in the app-wide file and in the static field
 * deviceUuid.
 */
package com.soltarix.mktv.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Columns for a contacts query: display name, phone number and contact id.
     */
    private final static String[] contactProjection = new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    /**
     * Matches exactly eleven digits starting with 1, anchored at both ends, so "12345678901"
     * matches while a number with a "+" prefix or spaces does not.
     */
    private final static Pattern phonePattern = Pattern.compile("^1\\d{10}$");

    /**
     * Rewritten by every getDeviceId call, and set to null only when UTF-8 encoding fails.
     */
    protected static UUID deviceUuid;
    private static int maxRetries = 3;

    /**
     * Builds a JumpToBizProfile request for the configured official account, with profile type 0
     * and an empty extra message. It is sent only when WeChat is installed; otherwise a short
     * toast is shown.
     */
    public static void openWeChatProfile() {
        String appId = "YOUR_WECHAT_APP_ID";
        String gh_id = "YOUR_WECHAT_OFFICIAL_ACCOUNT_ID";
        String extMsg = "";
        IWXAPI msgApi = WXAPIFactory.createWXAPI(App.getContext(), appId, false);
        if(msgApi.isWXAppInstalled()) {
            final JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = gh_id;
            req.extMsg = extMsg;
            req.profileType = 0;
            msgApi.sendReq(req);
        } else {
            Toast.makeText(App.getContext(), "微信未安装", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the local user, the session and the logged-in flag first, then revokes any valid QQ
     * or WeChat authorization in ShareSDK. It then opens LoginActivity with the "forceLogout"
     * extra.
     */
    public static void logout(){
        LoginManager.clearUser();
        LoginManager.clearSession();
        LoginManager.setLoggedIn(false);

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (qq != null && qq.isAuthValid()) {
            qq.removeAccount(true);
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat != null && wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }

        Intent i = new Intent(App.getContext(), LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // removes the existing back stack so Back cannot return to screens of the signed-out user.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("forceLogout", true);
        App.getContext().startActivity(i);
    }

    /**
     * Finds this process's own pid in the running-process list. Returns null when the manager or
     * the list is missing or when no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppList = mActivityManager.getRunningAppProcesses();
            if (runningAppList != null && runningAppList.size()>0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppList) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A non-null argument must be an Activity, because it is cast without a check and any other
     * Context would throw ClassCastException.
     */
    public static boolean isActivityAlive(Context activity) {
        return activity != null && !((Activity) activity).isFinishing()
                && ((Activity) activity).getWindow() != null && ((Activity) activity).getWindow().getDecorView() != null;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. Any Throwable, such as a missing pid, is
     * printed and gives null.
     */
    public static String readCmdline(int pid) {
        String fallback = null;
        String path = "/proc/" + pid + "/cmdline";
        BufferedReader reader = null;

        String cmdline;
        try {
            reader = new BufferedReader(new FileReader(path));
            cmdline = reader.readLine();
            if(!TextUtils.isEmpty(cmdline)) {
                // trim drops every leading and trailing char up to U+0020, which includes the NUL
                // bytes at the end of cmdline; NULs between arguments stay.
                cmdline = cmdline.trim();
            }

            // Returning from inside try still runs the finally block, so the reader is closed on
            // success as well as on failure.
            return cmdline;
        } catch (Throwable e) {
            e.printStackTrace();
            cmdline = fallback;
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        return cmdline;
    }

    /**
     * Returns "wifi", "2g", "3g", "4g", "mobile" or "notConnect". Wi-Fi is checked first, so it
     * wins when mobile data is also up. When the active network is neither Wi-Fi nor mobile, for
     * example ethernet, both checks fall through and the result stays "notConnect".
     */
    public static String getNetworkType() {
        String netType = "notConnect";
        ConnectivityManager connectivity = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            netType = "notConnect";
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if ((info != null) && info.isAvailable()) {
                NetworkInfo wnetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wnetInfo != null) {
                    NetworkInfo.State state = wnetInfo.getState();
                    // CONNECTING counts as well as CONNECTED, so a Wi-Fi link that is still coming
                    // up already reports "wifi".
                    if ((state != null) && ((state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING))) {
                        return "wifi";
                    }
                }

                NetworkInfo mnetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mnetInfo != null) {
                    NetworkInfo.State state = mnetInfo.getState();
                    String mSubTypeName = mnetInfo.getSubtypeName();
                    if ((state != null) && ((state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING))) {
                        // The generation comes from the active network's subtype, while the
                        // connected test above uses the mobile network's state.
                        switch (info.getSubtype()) {

                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                netType = "2g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                netType = "3g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            	netType = "4g";
                                break;
                            // Any subtype not listed above, such as NETWORK_TYPE_NR, lands here
                            // and is classified only by its subtype name.
                            default:
                                if (mSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                        || mSubTypeName.equalsIgnoreCase("WCDMA")
                                        || mSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                    netType = "3g";
                                } else {
                                    netType = "mobile";
                                }
                        }
                        return netType;
                    }
                }
            }
        }
        return netType;
    }

    /**
     * The first call derives a name-based UUID from ANDROID_ID, or else from the telephony device
     * id, or else a random one, and stores it under "device_id". Later calls parse the stored
     * value, so the id stays the same for the install. The result is "" only when encoding fails.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = getSettingsPrefs();
        String deviceId = preferences.getString("device_id", null);
        if (null != deviceId) {
            deviceUuid = UUID.fromString(deviceId);
        } else {
            String mAndroidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {

                // 9774d56d682e549c is not used as an ANDROID_ID; fall back to the telephony device id
                if (mAndroidDeviceId != null && !"9774d56d682e549c".equals(mAndroidDeviceId)) {
                    deviceUuid = UUID.nameUUIDFromBytes(mAndroidDeviceId.getBytes("utf8"));
                } else {
                    deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    // A random UUID stays stable only because it is persisted just below.
                    deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                deviceUuid = null;
            }

            if (null != deviceUuid) {
                // commit is synchronous, so the id is on disk before the method returns.
                preferences.edit().putString("device_id", deviceUuid.toString()).commit();
            }
        }
        return deviceUuid != null ? deviceUuid.toString() : "";
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the id of the internal status_bar_height dimension by reflection and converts it
        // to pixels. If any step throws, the 38 px default is returned.
        int statusBarHeight = 38;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String height = clazz.getField("status_bar_height").get(object).toString();
            //获取status_bar_height资源的ID
            int resId = Integer.parseInt(height);
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Treats the app as foreground when the top activity's class name starts with the package
     * name, so an activity class outside that package prefix reads as background. Debug lines go
     * to System.out.
     */
    public static boolean isAppInForeground() {
        boolean ret = false;
        String packageName = getPackageName(App.getContext());
        String topActivityClassName = getTopActivityClassName(App.getContext());
        System.out.println("packageName" + "=" + packageName + "," + "topActivityClassName" + "=" + topActivityClassName);
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            System.out.println("---> ForeGround");
            ret = true;
        } else {
            System.out.println("---> BackGround");
        }
        return ret;
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) App.getContext().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Looks only at the first running task, and returns null when there is no task or it has no
     * top activity. "activity" is the value of Context.ACTIVITY_SERVICE.
     */
    public static String getTopActivityClassName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService("activity"));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (topActivity != null) {
                topActivityClassName = topActivity.getClassName();
            }
        }
        return topActivityClassName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28.0, so 28.
     */
    @Deprecated
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the density of the application context.
     */
    public static int dpToPx(float dpValue){
        return dpToPx(App.getContext(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * A meta-data value of the manifest, as getMetaData.
     */
    public static String getString(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     * Holds one value for a view between binds.
     */
    public static class DataHolder {
        private Object data;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /**
     * Pixel size of the default display as reported by getMetrics; the height variant below works
     * the same way.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * App-wide file that holds the device id, the version record and the flags that do not depend
     * on the user.
     */
    public static SharedPreferences getSettingsPrefs() {
        return getPrefs(App.getContext(), "ibaobei_setting");
    }

    /**
     * The name is the base name followed by the uid, so uid 1001 gives "ibaobei_setting1001". With
     * no current user it is the same file as getSettingsPrefs, so values written while logged out
     * land in the app-wide file.
     */
    public static SharedPreferences getUserSettingsPrefs() {
        String userSettingFile = "ibaobei_setting";
        MKUser account = LoginManager.getCurrentUser();
        if (account != null) {
            userSettingFile += account.getUid();
        }
        return getPrefs(App.getContext(), userSettingFile);
    }

    /**
     * Per-user in the same way as getUserSettingsPrefs; with no user it uses the bare base name.
     */
    public static SharedPreferences getFaceBeautyPrefs() {
        String userSettingFile = "ibaobei_face_beauty_parameter";
        MKUser account = LoginManager.getCurrentUser();
        if (account != null) {
            userSettingFile += account.getUid();
        }
        return getPrefs(App.getContext(), userSettingFile);
    }

    /**
     * Every preference helper here, and AccountHelper, opens its file through this method in
     * private mode.
     */
    public static SharedPreferences getPrefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Writes to the per-user file under the key "isShowComentTips", spelled as it stands, so any
     * reader must use the same key and the same file.
     */
    public static void setCommentTipsShown(boolean isShow) {
        SharedPreferences preference = getUserSettingsPrefs();
        Editor localEditor = preference.edit();
        localEditor.putBoolean("isShowComentTips", isShow);
        localEditor.commit();
    }

    /**
     * Stored in the app-wide file; isHighGiftVisible reads false until this is called.
     */
    public static void setHighGiftVisible(boolean isShow) {
        SharedPreferences preference = getSettingsPrefs();
        Editor localEditor = preference.edit();
        localEditor.putBoolean("isHighGiftVisible", isShow);
        localEditor.commit();
    }

    public static boolean isHighGiftVisible() {
        return getSettingsPrefs().getBoolean("isHighGiftVisible", false);
    }

    /**
     * Stores the current versionCode and resets the notify flag to 0 in one commit, so each saved
     * version starts as not yet notified.
     */
    public static void saveAppVersion() {
        SharedPreferences preference = getSettingsPrefs();
        Editor localEditor = preference.edit();
        localEditor.putInt("app_version", getVersionCode(App.getContext()));
        localEditor.putInt("app_version_notify", 0);
        localEditor.commit();
    }

    public static int getSavedAppVersion() {
        return getSettingsPrefs().getInt("app_version", 0);
    }

    /**
     * Sets the notify flag to 1; getVersionNotifyState reads 0 until then or after the next
     * saveAppVersion.
     */
    public static void markVersionNotified() {
        SharedPreferences preference = getSettingsPrefs();
        Editor localEditor = preference.edit();
        localEditor.putInt("app_version_notify", 1);
        localEditor.commit();
    }

    public static int getVersionNotifyState() {
        return getSettingsPrefs().getInt("app_version_notify", 0);
    }

    /**
     * Kept in the app-wide settings file under "netState" and committed synchronously.
     */
    public static void setNetState(boolean isNetAvailable) {
        SharedPreferences preference = getSettingsPrefs();
        Editor localEditor = preference.edit();
        localEditor.putBoolean("netState", isNetAvailable);
        localEditor.commit();
    }

    /**
     * Always reads meta-data of the App package; the given context only supplies the
     * PackageManager. The value is converted with toString, so numeric meta-data comes back as
     * decimal text. Returns "" when the key is absent or the package is not found.
     */
    public static String getMetaData(Context context, String key) {
        String value = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(App.getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                value = appInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    // check network connection status
    public static boolean isNetworkConnected() {
        // True when any network is in the CONNECTED state; unlike getNetworkType, CONNECTING does
        // not count.
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] nets = cm.getAllNetworkInfo();
            if (nets != null) {
                for (int i = 0; i < nets.length; ++i) {
                    if (nets[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Runs getprop for a vendor property and upper-cases its first line. With no output, readLine
     * returns null and the exception is caught, leaving "". An empty result falls back to
     * Build.MANUFACTURER, and the value returned is always upper case.
     */
    public static final String getDeviceBrand() {
        String vendorName = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop apps.customerservice.device");
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line = in.readLine();
            vendorName = line.toUpperCase();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        if (TextUtils.isEmpty(vendorName)) {
            vendorName = Build.MANUFACTURER;
        }
        return vendorName.toUpperCase();
    }

    public static final String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns null when the package cannot be found.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the channel that WalleChannelReader reports for the installed package, or "" when it
     * finds none.
     */
    public static String getChannel() {
        String channel = WalleChannelReader.getChannel(App.getContext());
        return channel == null ? "" : channel;
    }

    /**
     * Returns 0 if the lookup throws.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The argument must not be null, since the matcher is built on it directly.
     */
    public static boolean isValidPhone(String phone) {
        return phonePattern.matcher(phone).matches();
    }

    /**
     * Opens the market page for this app's package. NEW_TASK lets a non-activity context start it,
     * and any exception, such as no market app to handle the intent, shows a toast instead.
     */
    public static void openMarket(Context mContext) {
        try {
            Uri uri = Uri.parse("market://details?id=" + AppUtils.getPackageName(App.getContext()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mContext, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isFullScreen(Activity activity){
        // FLAG_FULLSCREEN is 0x400, which is 1024, so masking and comparing with 1024 tests that
        // single bit.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)==1024;
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Picks an intent by SDK level. On 26 and up it opens the notification settings with the
     * package extra. On 21 to 25 it uses the same action with "app_package" and "app_uid" extras.
     * On 19 it opens the app details page. Level 20 matches none of the first three tests and
     * takes the last branch, which on level 9 and up also opens app details. Every branch adds
     * NEW_TASK because it starts from the application context.
     */
    public static void openNotificationSettings(){
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", App.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", App.getContext().getPackageName());
            intent.putExtra("app_uid", App.getContext().getApplicationInfo().uid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + App.getContext().getPackageName()));
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(localIntent);
        } else {//4.4以下没有从app跳转到应用通知设置页面的Action，可考虑跳转到应用详情页面,
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", App.getContext().getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", App.getContext().getPackageName());
            }
            App.getContext().startActivity(localIntent);
        }
    }
}
