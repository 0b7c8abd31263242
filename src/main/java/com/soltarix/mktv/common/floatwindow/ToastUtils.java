/*
 * Shows a short toast on the app context. A null message or a missing context shows nothing.
 */
package com.soltarix.mktv.common.floatwindow;

import android.widget.Toast;

import com.soltarix.mktv.App;

/** Short messages of the float window code. */
class ToastUtils {

    private ToastUtils() {
    }

    static void show(String message) {
        if (message != null && App.getContext() != null) {
            Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
