/*
 * Tracks connectivity changes and offers network checks for other screens. onReceive reads the
 * Wi-Fi and mobile states and records through AppUtils.setNetState whether a network is connected.
 * It then posts an EventBus code: "0" for no network, "1" for Wi-Fi, or "2" for mobile only; on
 * Wi-Fi it also reloads the gift list. The static helpers answer the same questions on demand and
 * show a mobile-data warning once per preference key. On Wi-Fi only, they preload the first 512
 * KiB of a remembered URL into the cache directory on a background thread.
 */
package com.soltarix.mktv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.gift.cache.GiftListLoader;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

public class NetStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both networks are looked up by legacy type, and either NetworkInfo may be null, hence
        // the null-checked states. When the Wi-Fi state is null, no branch below matches, so
        // nothing is updated or posted.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiNetwork != null ? wifiNetwork.getState() : null;
        NetworkInfo dataNetwork = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileState = null;
        if (dataNetwork != null) {
            mobileState = dataNetwork.getState();
        }
        // Branch order matters. The first branch needs a known mobile state; when it is null and
        // Wi-Fi is not connected, the no-network branch fires. When both networks are connected,
        // Wi-Fi wins.
        if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED == mobileState) {
            // Example: Wi-Fi DISCONNECTED with mobile CONNECTED lands here with code "2", and so
            // does Wi-Fi CONNECTING with mobile CONNECTED.
            LogUtils.logDebug(TAG, "移动数据连接成功");
            AppUtils.setNetState(true);
            //发送一个网络状态改变的event,给予页面提示
            postNetworkEvent("2");

        } else if (wifiState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED != mobileState) {
            // 手机没有任何的网络
            LogUtils.logError(TAG, "无网络连接");
            // Reached when Wi-Fi is known but not connected and mobile is anything but CONNECTED,
            // including a null state, since CONNECTED != null holds.
            AppUtils.setNetState(false);
            //发送一个网络状态改变的event,给予页面提示
            postNetworkEvent("0");
        } else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
            // 无线网络连接成功
            LogUtils.logDebug(TAG, "无线网络连接成功");
            AppUtils.setNetState(true);
            // Only the Wi-Fi branch reloads the gift list; mobile data does not.
            GiftListLoader.getInstance().load(1);
            //发送一个网络状态改变的event,给予页面提示
            postNetworkEvent("1");
        }
    }

    private static void postNetworkEvent(String type) {
        // Listeners match on NETWORK_STATE_CHANGED and the string code; keep these codes in step with
        // isMobileNetType.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.NETWORK_STATE_CHANGED, type));
    }

    public static void showDataWarning(Context context, int toastLength) {
        Toast.makeText(context, "您正在非WiFi环境观看视频，将消耗流量", toastLength).show();
    }

    /**
     * 是否仅连接了移动数据网络（需注意：Wi-Fi和移动数据同时打开的“双通”状态会返回false）
     * @return true: 仅移动数据  false: 其他情况
     */
    public static boolean isMobileDataOnly(Context context) {
        // Same condition as the first branch of onReceive, checked live; a null Wi-Fi or mobile
        // info gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiNetwork != null ? wifiNetwork.getState() : null;
        NetworkInfo dataNetwork = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileState = null;
        if (dataNetwork != null) {
            mobileState = dataNetwork.getState();
        }
        return wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED == mobileState;
    }

    /** 判断网络类型是否为移动数据网络（'2'=MOBILE），不强制要求Wi-Fi未连接 */
    public static boolean isMobileNetType(String netType) {
        // Null or any other code gives false; "2" is posted only while Wi-Fi is not connected.
        return "2".equals(netType);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiNetwork != null ? wifiNetwork.getState() : null;
        // Any state other than CONNECTED, such as CONNECTING, counts as not connected.
        return wifiState != null && NetworkInfo.State.CONNECTED == wifiState;
    }

    /**
     * 每个key只提醒一次移动网络
     * 如果已经在移动网络下，且尚未提醒过，则弹出提醒
     */
    public static void warnMobileOnce(Context context, String spKey) {
        // 确定SharePerference是否记录了已提醒过
        boolean warned = PreferenceUtil.getBoolean(context, spKey, false);
        //判断如果是移动网络,并且SP未记录已提醒, 则显示提醒, 并记录至SP
        if (NetStateReceiver.isMobileDataOnly(context)
                && !warned){
            // The flag is written only after a warning was actually shown. A key stays unset while
            // the device is off mobile data and can still warn later; once set, nothing here
            // clears it.
            NetStateReceiver.showDataWarning(context, Toast.LENGTH_LONG);
            PreferenceUtil.putBoolean(context, spKey, true);
        }
    }

    /**
     * 根据网络类型字段判断移动网络并提醒一次
     */
    public static void warnMobileOnceForType(Context context, String spKey, String netType) {
        boolean warned = PreferenceUtil.getBoolean(context, spKey, false);
        // Trusts the event code instead of querying the network, which suits handlers of
        // NETWORK_STATE_CHANGED.
        if (NetStateReceiver.isMobileNetType(netType) && !warned) {
            NetStateReceiver.showDataWarning(context, Toast.LENGTH_LONG);
            PreferenceUtil.putBoolean(context, spKey, true);
        }
    }

    // ---- checks and preloading that other screens call ----

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /** Whether any network is connected now. */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike the other checks, this one uses the active network, so any transport counts; a
        // missing ConnectivityManager gives false.
        NetworkInfo active = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    /** Whether the code of a network event ("0" none, "1" Wi-Fi, "2" mobile) means connected. */
    public static boolean isConnected(String netType) {
        // Example: "1" or "2" gives true; "0", null and unknown codes give false.
        return "1".equals(netType) || "2".equals(netType);
    }

    /** Whether a network event is worth reacting to: the network is (back) on. */
    public static boolean checkState(String netType) {
        return isConnected(netType);
    }

    /** Remembers the address under key and warms the cache with its start while on Wi-Fi. */
    public static void preload(Context context, String key, String url) {
        if (context == null || key == null) {
            return;
        }
        // apply() writes to disk later but updates the in-memory preferences at once, so the
        // preload call below already reads this URL. A null url removes the key.
        context.getSharedPreferences("net_preload", Context.MODE_PRIVATE).edit().putString(key, url).apply();
        preload(context, key);
    }

    /** Warms the cache with the start of the address remembered under key, on Wi-Fi only. */
    public static void preload(final Context context, String key) {
        // Gates on Wi-Fi before any network use, so preloading never spends mobile data.
        if (context == null || key == null || !isWifiConnected(context)) {
            return;
        }
        final String url = context.getSharedPreferences("net_preload", Context.MODE_PRIVATE).getString(key, null);
        // The prefix check also lets https through, and rejects other schemes before any
        // connection is tried.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        // Runs off the caller's thread because it opens a network connection; the thread is not
        // kept, so a started preload cannot be cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                java.io.File dir = new java.io.File(context.getCacheDir(), "preload");
                // Files are named by the hex of the URL's hashCode, so the exists check skips a
                // URL already fetched, or another URL with the same hash.
                java.io.File target = new java.io.File(dir, Integer.toHexString(url.hashCode()));
                if (target.exists() || (!dir.isDirectory() && !dir.mkdirs())) {
                    return;
                }
                java.net.HttpURLConnection connection = null;
                try {
                    connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Asks the server for bytes 0 to 524287 only; a server that ignores Range is
                    // still cut off by the loop below.
                    connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
                    try (java.io.InputStream in = connection.getInputStream();
                         java.io.OutputStream out = new java.io.FileOutputStream(target)) {
                        byte[] buffer = new byte[16 * 1024];
                        int total = 0;
                        int read;
                        // The limit is checked before each read, so the file can overshoot by less
                        // than one 16 KiB buffer: at 520192 bytes, one more full read ends at
                        // 536576.
                        while (total < PRELOAD_BYTES && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            total += read;
                        }
                    }
                } catch (Exception e) {
                    // An HTTP error status also lands here when getInputStream throws. Deleting
                    // the partial file lets a later call retry, since the exists check would
                    // otherwise skip it for good.
                    target.delete();
                    LogUtils.logError(TAG, "preload failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "preload").start();
    }

    /**
     * 512 KiB, or 524288 bytes, used both as the end of the Range header and as the loop limit.
     */
    private static final int PRELOAD_BYTES = 512 * 1024;
}
