// Stand-in for RongCloud IMKit's io.rong.imkit.utilities.PermissionCheckUtil: checks and asks
// for runtime permissions.
package io.rong.imkit.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (checkPermissions(activity, permissions)) return true;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }
}
