package com.soltarix.mktv.shortvideo;

import android.app.Activity;
import android.content.Intent;

import com.soltarix.mktv.AppRun;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Opens a screen as AppRun does and then marks its window shown, as the system does on a phone.
 * Under Robolectric the window otherwise reports GONE, so Fresco's Drawee views (the recorder's
 * countdown animation) never attach their image request.
 */
final class ShownWindow {

    private ShownWindow() {
    }

    static Activity open(Intent intent) throws Exception {
        Activity activity = AppRun.open(intent);
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "handleAppVisibility", ClassParameter.from(boolean.class, true));
        AppRun.idle(200);
        return activity;
    }
}
