/*
 * Shows one shared, non-cancelable loading animation. showDialog reuses the instance when it was
 * built for the same context, found by walking the wrapper chain, and otherwise closes it and
 * builds a new one. dismissDialog, or releasing the back key, closes the instance and drops it.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.WebpAnimView;

/**
 * LoadingDialog
 */
public class LoadingDialog extends BaseDialog {
    private static LoadingDialog instance;

    /**
     * Each call shows the dialog and restarts the animation URI, even when the dialog is already
     * open.
     */
    public static void showDialog(Context context) {
        if (instance != null && !isSameContext(instance.getContext(), context)) {
            instance.dismissInternal();
            instance = null;
        }
        if (instance == null) {
            instance = new LoadingDialog(context);
        }
        instance.showInternal();
    }

    /**
     * Walks current's base contexts until it reaches target or a non-wrapper. For example, a
     * dialog's getContext() may be a theme wrapper around the activity; one step down reaches the
     * activity and returns true.
     */
    private static boolean isSameContext(Context current, Context target) {
        while (current != null) {
            if (current == target) {
                return true;
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        return false;
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissInternal();
            instance = null;
        }
    }


    private WebpAnimView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_monkey_loading);
        loadingView = (WebpAnimView) findViewById(R.id.img_monkey_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Releasing the back key closes the dialog through dismissDialog, so the shared instance
        // is cleared too; returning false passes the key on.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    LoadingDialog.dismissDialog();
                }
                return false;
            }
        });
    }

    /**
     * Exceptions from show, such as the window being gone, are printed and the animation is not
     * set.
     */
    private void showInternal() {
        try {
            super.show();
            loadingView.setWebpAnimUri(ResourceUris.getUri(R.drawable.loading_ani));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void dismissInternal() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The shared loading dialog (see showDialog). */
    public static void show(Context context) {
        showDialog(context);
    }

    /** Closes the shared loading dialog (see dismissDialog). */
    public static void dismiss(Context context) {
        dismissDialog();
    }
}
