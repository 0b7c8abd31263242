/*
 * Shows a full-screen, non-cancelable error dialog with a looping loading animation and a message.
 * The static showDialog and dismissDialog share one instance, which is replaced when the requested
 * context differs. The instance registers on the default EventBus in onCreate and unregisters in
 * dismissInternal. An event with index 10 recomputes the window size. Releasing the back key
 * closes and drops the shared instance.
 */
package com.soltarix.mktv.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.WebpAnimView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播流出错
 */
public class LiveErrorDialog extends BaseDialog {
    /**
     * The one shared dialog; null after dismissDialog.
     */
    private static LiveErrorDialog instance;

    /**
     * The context is compared by identity. A different context closes the old dialog first, so the
     * message always shows in the caller's context.
     */
    public static void showDialog(Context context, String message) {
        if (instance == null || instance.dialogContext != context) {
            dismissDialog();
            instance = new LiveErrorDialog(context);
        }
        instance.showWithMessage(message);
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissInternal();
            instance = null;
        }
    }


    private WebpAnimView loadingView;
    private TextView messageText;
    private Context dialogContext;


    public LiveErrorDialog(Context context) {
        super(context, R.style.liveErrorDialog);
        dialogContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_error);
        applyFullScreen();
        bindViews();
        // Non-cancelable, so default back handling does not cancel it; the key listener below
        // closes it through dismissDialog, which also clears the shared instance.
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    LiveErrorDialog.dismissDialog();
                }
                // Returning false lets the key event continue to default handling.
                return false;
            }
        });
        registerBus();
    }

    private void bindViews() {
        loadingView = (WebpAnimView) findViewById(R.id.img_monkey_loading);
        messageText = (TextView) findViewById(R.id.tv_monkey_loading);
    }

    /**
     * Width is the display width, and height is the display height minus the top of the visible
     * frame. For example, 1920 - 60 gives 1860, leaving the band above the frame uncovered. The
     * top activity supplies the metrics and frame.
     */
    private void applyFullScreen() {
        Window liveDialog = getWindow();
        WindowManager.LayoutParams params = liveDialog.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        App app = (App)dialogContext.getApplicationContext();
        Activity topActivity = App.getTopActivity();
        topActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Rect frame = new Rect();
        topActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        params.height = outMetrics.heightPixels - frame.top;
        params.width = outMetrics.widthPixels;
        liveDialog.setAttributes(params);
    }

    private void showWithMessage(String message) {
        // A dialog that is already open keeps its old message; only a new show sets the text and
        // animation.
        if (this.isShowing()){
            LogUtils.logInfo("haover","正在显示呢");
        }else {
            try {
                super.show();
                messageText.setText("" + message);
                loadingView.setWebpAnimUri(ResourceUris.getUri(R.drawable.loading_ani));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Unregisters from the bus even when the dialog is already closed, so the instance stops
     * receiving events.
     */
    private void dismissInternal() {
        unregisterBus();
        if (!this.isShowing()){
            LogUtils.logInfo("haover","已经关闭了");
        }else {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The isRegistered check keeps a second onCreate from registering twice.
     */
    private void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> value) {
        // Only index 10 triggers the resize; other indexes are ignored.
        if (10 == value.getIndex()) {
            applyFullScreen();
        }
    }
}
