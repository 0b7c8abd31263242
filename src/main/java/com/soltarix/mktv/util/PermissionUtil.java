/*
 * Wraps ContextCompat.checkSelfPermission: isPermissionDenied returns true only when the result
 * equals PERMISSION_DENIED, and false for any other result, such as PERMISSION_GRANTED.
 */
package com.soltarix.mktv.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * @param context
     * @param perm
     * @return true:未赋权    false:已赋权
     */
    public static boolean isPermissionDenied(Context context, String perm) {
        if (ContextCompat.checkSelfPermission(context,
                perm)
                == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }
}
