package com.soltarix.mktv.common.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** MIUI (Xiaomi) phones ask for the overlay permission on their own settings page. */
class RomUtils {

    private RomUtils() {
    }

    static boolean isMiuiRom() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Opens MIUI's permission page of this app when the permission is missing; the answer comes
     * through the overlay permission screen of FloatActivity when that page cannot be opened.
     */
    static void requestOverlay(Context context, FloatCallback callback) {
        if (OverlayPermission.isGranted(context)) {
            callback.onSuccess();
            return;
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.startActivity(intent);
            callback.onFailure();
        } else {
            FloatActivity.show(context, callback);
        }
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
