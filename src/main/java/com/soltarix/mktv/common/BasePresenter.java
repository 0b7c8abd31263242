/*
 * Base presenter that holds the host activity and a view, and tracks its lifecycle with flags.
 * attached is true from construction until onDestroy, and active is true between onResume and
 * onPause. Static helpers build pooled Messages.
 */
package com.soltarix.mktv.common;

import android.app.Activity;
import android.os.Message;
import android.view.View;

/**
 * 所有presenter的基类
 */

public abstract class BasePresenter {
    protected View view;
    protected Activity activity;
    /**
     * volatile so a background thread checking these flags sees the latest lifecycle state.
     */
    protected volatile boolean attached = false;
    protected volatile boolean active = false;
    protected boolean initialized = false;



    public BasePresenter(Activity activity) {
        this.activity = activity;
        attached = true;
    }


    public void setView(View view) {
        this.view = view;
    }

    public void onResume() {
        active = true;
    }


    public void onPause() {
        active = false;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {
        attached = false;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isActivityGone() {
        // A null activity and one that is finishing both count as gone.
        return null == activity || activity.isFinishing();
    }

    public static Message obtainMessage(int what) {
        // Taken from Android's shared Message pool instead of newly allocated.
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public static Message obtainMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
}
