package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.widget.Toast;

import com.soltarix.mktv.view.custom.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for the permissions that are not granted yet and tells the callback
 * whether all were granted. The activity hands its permission results to
 * {@link #onRequestPermissionsResult} (BaseCompatActivity does).
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onGranted();

        default void onDenied() {
        }
    }

    private static final SparseArray<PermissionCallback> CALLBACKS = new SparseArray<>();

    protected PermissionUtil() {
    }

    /**
     * Calls onGranted at once when every permission is already granted; otherwise asks the user
     * and calls back when the answer comes.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        synchronized (CALLBACKS) {
            CALLBACKS.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void request(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        requestPermissions(activity, requestCode, permissions, callback);
    }

    /** Hands the user's answer to the callback that asked with this request code. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (CALLBACKS) {
            callback = CALLBACKS.get(requestCode);
            CALLBACKS.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** Forgets the callbacks still waiting, so that a closed screen is not called back. */
    public static void clear() {
        synchronized (CALLBACKS) {
            CALLBACKS.clear();
        }
    }

    public static void clearCallback() {
        clear();
    }

    public static void release() {
        clear();
    }

    /** Opens the system page of this app, where its permissions are switched on. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "请在系统设置中开启权限", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openSettings(Context context) {
        openAppSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    public static void showPermissionTip(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Tells the user that a permission was refused and offers to open the settings page. */
    public static void showDeniedDialog(final Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final ChoiceDialog dialog = new ChoiceDialog(context);
        dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
            @Override
            public void onClick(int which) {
                dialog.dismiss();
                if (which == ChoiceDialog.BUTTON_RIGHT) {
                    openAppSettings(context);
                }
            }
        });
        dialog.show(0, "权限申请", "缺少必要的权限，请在设置中开启后重试", "取消", "去设置");
    }

    public static void showDeniedTip(Context context) {
        showDeniedDialog(context);
    }

    public static void showPermissionDeniedDialog(Context context) {
        showDeniedDialog(context);
    }

    public static void handlePermissionDenied(Context context) {
        showDeniedDialog(context);
    }

    public static void showSettingDialog(Context context) {
        showDeniedDialog(context);
    }
}
