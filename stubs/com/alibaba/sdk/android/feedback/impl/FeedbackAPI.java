// Stand-in for Alibaba's feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), not
// served by any registry. It keeps its settings and the extra app info; with no feedback server
// behind it there are never unread replies, and the feedback screen it would open does not exist,
// so opening it only logs.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

public class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";

    private static Application application;
    private static String appKey;
    private static String appSecret;
    private static boolean translucent;
    private static int backIcon;
    private static float historyTextSize;
    private static int titleBarHeight;
    private static JSONObject appExtInfo;

    public static void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setHistoryTextSize(float size) {
        historyTextSize = size;
    }

    public static void setTitleBarHeight(int height) {
        titleBarHeight = height;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static JSONObject getAppExtInfo() {
        return appExtInfo;
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback == null) {
            return;
        }
        if (application == null) {
            callback.onError(-1, "FeedbackAPI not initialized");
        } else {
            callback.onSuccess(0);
        }
    }

    public static void openFeedbackActivity() {
        Log.i(TAG, "feedback screen not available in this build; ext info: " + appExtInfo);
    }
}
