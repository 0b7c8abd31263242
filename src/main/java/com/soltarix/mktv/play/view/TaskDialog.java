package com.soltarix.mktv.play.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.view.WebViewUserInfo;

/**
 * The room's task/chest page in a dialog: a WebViewUserInfo that shows the chest URL for the room
 * being watched. At the bottom in portrait, at the right in landscape. With auto-dismiss on, a
 * touch outside closes it. When the page reports the chest drawn, the room is told to refresh.
 */
public class TaskDialog extends Dialog {
    private final WebViewUserInfo webView;
    private WebViewUserInfo.OnRefreshListener refreshListener;
    private boolean landscape;
    /** Hidden while the room's screen is cleared; shown again when it is restored. */
    private boolean overlayHidden;
    /** The chest of this round was drawn (the page asked the room to refresh). */
    private boolean drawn;

    public TaskDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebViewUserInfo(context);
        setContentView(webView);
        webView.setOnNavComponentClickListener(new WebViewUserInfo.NavClickListener() {
            @Override
            public void goBack() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                }
            }

            @Override
            public void close() {
                dismiss();
            }

            @Override
            public void share() {
            }

            @Override
            public void refresh() {
                drawn = true;
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        onPortrait();
    }

    /** Told when the page asks the room to refresh (a chest was opened). */
    public void setOnRefreshListener(WebViewUserInfo.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        setCanceledOnTouchOutside(autoDismiss);
    }

    public void setLiveModel(ViewLiveModel liveModel) {
        webView.setVideo(liveModel);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void showUrl(String url) {
        drawn = false;
        overlayHidden = false;
        loadUrl(url);
        show();
    }

    public boolean isDrawn() {
        return drawn;
    }

    /** Hides a showing dialog without closing it. */
    public void hideOverlay() {
        if (isShowing() && !overlayHidden) {
            overlayHidden = true;
            hide();
        }
    }

    /** Shows again a dialog that hideOverlay hid. */
    public void showOverlay() {
        if (overlayHidden) {
            overlayHidden = false;
            show();
        }
    }

    public void onLandscape() {
        landscape = true;
        layoutWindow();
    }

    public void onPortrait() {
        landscape = false;
        layoutWindow();
    }

    private void layoutWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (landscape) {
            window.setGravity(Gravity.RIGHT);
            params.width = getContext().getResources().getDisplayMetrics().widthPixels / 2;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            window.setGravity(Gravity.BOTTOM);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        }
        window.setAttributes(params);
    }
}
