/*
 * Bottom-anchored dialog that hosts a task list view, sized to the full screen width and to a
 * fixed height that depends on orientation. onCreate inflates the layout, logs the task-bubble
 * click, binds the task view with source type 2, sizes the window and registers a dismiss listener
 * that refreshes the task view. applyWindowSize resizes the window for an orientation the caller
 * passes in, instead of reading the current configuration.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;

public class TaskRecordDialog extends BaseDialog {
    /**
     * Heights are in dp and are converted to pixels by AppUtils.dpToPx: 390 in portrait and 192 in
     * landscape.
     */
    private static int PORTRAIT_HEIGHT = 390;
    private static int LANDSCAPE_HEIGHT = 192;
    private TaskView taskView;
    private Window window;

    public TaskRecordDialog(Context context) {
        super(context, R.style.shareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_record);

        EventTracker.trackEvent("live_click_taskbubble");
        LogUtils.logDebug("mobclickAgent", "live_click_taskbubble:直播间-点击任务气泡");

        bindViews();
        setupWindow();
        // On close the task view detaches its presenter. The live room makes a new dialog for each
        // show, which loads its own list.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss, whether from the back key, an outside touch or a dismiss
                // call.
                refreshTaskView();
            }
        });

    }


    /**
     * 设置弹窗布局
     */
    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_ani); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes(); // 获得windows窗体的属性
        WindowManager m = window.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕分辨率
        m.getDefaultDisplay().getMetrics(dm);
        wl.width = dm.widthPixels; // 设置宽度
        // Any orientation other than portrait, including undefined, gets the landscape height.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            wl.height = AppUtils.dpToPx(context, PORTRAIT_HEIGHT);
        } else {
            wl.height = AppUtils.dpToPx(context, LANDSCAPE_HEIGHT);
        }
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    private void bindViews() {
        taskView = ViewUtils.findView(this, R.id.llyt_task_view);
        // The source type is set right after binding, before the view is shown.
        taskView.setFromType(2);
    }

    private void refreshTaskView() {
        taskView.refresh();
    }

    /**
     * Same sizing as setupWindow, including the animation style, but the caller decides the
     * orientation, so it can be called after a rotation. getWindow is read again, so it does not
     * depend on setupWindow having stored window.
     */
    public void applyWindowSize(boolean isLandscape) {
        window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_ani); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes(); // 获得windows窗体的属性
        WindowManager m = window.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕分辨率
        m.getDefaultDisplay().getMetrics(dm);
        wl.width = dm.widthPixels; // 设置宽度
        if (isLandscape) {
            wl.height = AppUtils.dpToPx(context, LANDSCAPE_HEIGHT);
        } else {
            wl.height = AppUtils.dpToPx(context, PORTRAIT_HEIGHT);
        }
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

}
