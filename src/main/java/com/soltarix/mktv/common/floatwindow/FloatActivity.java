/*
 * Asks the user for the permission to draw over other apps, on behalf of any number of waiting
 * callers. show calls back at once when the permission is held. Otherwise it queues the callback
 * and, for the first waiter only, builds a shared fan-out callback and starts this activity. The
 * activity opens the overlay settings screen for this package, then reports success or failure to
 * the queued callbacks and finishes.
 */
package com.soltarix.mktv.common.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the overlay permission and passes the result to the pending callbacks.
 */

public class FloatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay settings action exists only from Android M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sharedCallback hands the result to every queued caller and clears the queue.
        if (requestCode == REQUEST_CODE) {
            if (OverlayPermission.isGrantedAfterRequest(this)) {
                sharedCallback.onSuccess();
            } else {
                sharedCallback.onFailure();
            }
        }
        // finish runs for every result, whatever its request code.
        finish();
    }

    /**
     * Static state shared by show, the activity and takePendingCallbacks; a non-null
     * pendingCallbacks means a request is in flight.
     */
    private static FloatCallback sharedCallback;
    private static List<FloatCallback> pendingCallbacks;
    static synchronized void show(Context context, FloatCallback callback) {
        if (OverlayPermission.isGranted(context)) {
            callback.onSuccess();
        } else {
            // Only the first waiter launches the activity. A second show while the prompt is open
            // just joins the list and gets the same result.
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
                sharedCallback = new FloatCallback() {
                    @Override
                    public void onSuccess() {
                        List<FloatCallback> callbacks = takePendingCallbacks();
                        for (FloatCallback cb : callbacks) {
                            cb.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        List<FloatCallback> callbacks = takePendingCallbacks();
                        for (FloatCallback cb : callbacks) {
                            cb.onFailure();
                        }
                    }
                };
                Intent intent = new Intent(context, FloatActivity.class);
                // NEW_TASK lets a context that is not an activity, such as the application, start
                // this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Swaps the list out under the class lock and returns it, or an empty list when none is
     * pending, so the next show starts a new request.
     */
    private static synchronized List<FloatCallback> takePendingCallbacks() {
        List<FloatCallback> callbacks = pendingCallbacks;
        pendingCallbacks = null;
        return callbacks != null ? callbacks : new ArrayList<FloatCallback>();
    }

    private final static int REQUEST_CODE = 756232212;

}
