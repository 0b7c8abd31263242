/*
 * Hosts an H5 page in a web view with a transparent background, plus a help button that opens the
 * current game in a WebViewDialog. Loading progress and completion go to an OnWebLoadListener, and
 * recharge requests from the page go to a charge listener. When a load finishes, the whole view is
 * hidden in landscape and shown in portrait. The view registers itself on the default EventBus
 * when built and, for certain indexed events, tells the page that a recharge completed. release
 * closes the help dialog, destroys the web view and unregisters.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues.IndexedValue;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.play.view.GameH5View;
import com.soltarix.mktv.view.WebViewUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * H5背景透明页面
 */
public class TransparentWebView extends RelativeLayout {

    private static final String TAG = TransparentWebView.class.getSimpleName();
    private WebViewUserInfo webView;
    private GameBean gameBean;
    private WebViewDialog helpDialog;
    private OnWebLoadListener onLoadListener;
    private GameH5View.ChargeListener chargeListener;
    private ImageView helpButton;

    public void setOnLoadListener(OnWebLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setChargeListener(GameH5View.ChargeListener chargeListener) {
        this.chargeListener = chargeListener;
    }

    public TransparentWebView(Context context) {
        super(context);
        initView();
    }

    public TransparentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching destroys the web view but keeps the EventBus registration, which only release
        // removes.
        webView.destroy();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_transparent_webview, this);
        // Registration happens in the constructor, so every instance stays subscribed until
        // release is called.
        registerBus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up here, not in initView, so webView and helpButton are set
        // only once this view's own inflation has finished.
        bindViews();
    }

    private void bindViews() {
        helpButton = (ImageView) ViewUtils.findView(this, R.id.game_help);

        // WebView初始化
        webView = (WebViewUserInfo) findViewById(R.id.webview);
        // 初始化WebView并设置透明背景
        int color = getContext().getResources().getColor(R.color.transparent);
        webView.setBackgroundColor(color);
        // API 19 and above draw the web view on a hardware layer, older versions on a software
        // layer.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setH5LoadingListener(new WebViewUserInfo.H5LoadingListener() {
            @Override
            public void onLoadFinished() {
                // Visibility is decided only after the page loads, and landscape hides the whole
                // container, not just the web view.
                if (isLandscape()) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
                if (onLoadListener != null) {
                    onLoadListener.onLoadFinished();
                }
            }

            @Override
            public void onLoadProgress(int progress) {
                if (onLoadListener != null) {
                    onLoadListener.onLoadProgress(progress);
                }
            }

            @Override
            public void onRecharge(int rechargeValue) {
                if (chargeListener != null) {
                    chargeListener.onRecharge(rechargeValue);
                }
            }
        });
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and reused. It shows whatever gameBean
                // holds at tap time, so setGameBean can change the game between taps.
                if (helpDialog == null) {
                    helpDialog = new WebViewDialog(getContext());
                }
                helpDialog.showGame(gameBean);
            }
        });
    }

    public void setGameBean(GameBean gameBean) {
        this.gameBean = gameBean;
    }

    public void dismissHelp() {
        // Cancelling and clearing the field means the next help tap builds a new dialog.
        if (helpDialog != null) {
            helpDialog.cancel();
            helpDialog = null;
        }
    }

    public boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored, leaving the web view as it was.
        if (!TextUtils.isEmpty(url)) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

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

    /**
     * 监听充值结果消息
     *
     * @param value IndexedValue事件
     */
    @Subscribe
    public void onEventMainThread(IndexedValue<String> value) {
        int index = value.getIndex();
        // Only events with index 12, 22 or 27 are handled, and those whose value is "h5" are
        // skipped; the rest run the page's rechargeCompleted function.
        if (12 == index || 22 == index || 27 == index) {
            if (!"h5".equals(value.getValue())) {
                webView.loadUrl("javascript:rechargeCompleted()");
            }
        }
    }

    public void release() {
        // The help dialog is closed first, then the web view's children and the web view itself
        // are released, then the bus subscription is dropped.
        dismissHelp();
        webView.removeAllViews();
        webView.destroy();
        unregisterBus();
    }

    public interface OnWebLoadListener {
        void onLoadProgress(int progerss);
        void onLoadFinished();
    }
}
