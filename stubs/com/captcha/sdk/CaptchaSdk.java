// Stand-in for the captcha SDK (com.captcha.sdk.CaptchaSdk), a human-check service that no registry
// serves. createView returns a WebView that loads the captcha page; it reports onReady once the
// view is laid out and onResize with the configured width. A tap on the view stands for a solved
// puzzle: onVerified gets a fresh ticket and random string. The back key reports onCancel.
package com.captcha.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.security.SecureRandom;

public class CaptchaSdk {

    public interface CaptchaListener {
        void onReady(int height, String message);

        void onResize(float displayWidth, float displayHeight);

        void onVerified(String ticket, String randstr);

        void onCancel();
    }

    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static CaptchaSdk instance;

    private final SecureRandom random = new SecureRandom();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String config = "";
    private WebView view;

    public static synchronized CaptchaSdk getInstance() {
        if (instance == null) {
            instance = new CaptchaSdk();
        }
        return instance;
    }

    /** Height in dp of a captcha popup of the given width (dp); each mode step adds a text row. */
    public static float computeHeight(int width, int mode) {
        return width + 20f * Math.max(0, mode);
    }

    /** The config is a list of key:value pairs, e.g. themeColor:'ff0000',type:'popup',fwidth:252. */
    public void setConfig(String config) {
        this.config = config == null ? "" : config;
    }

    public WebView createView(Context context, String url, final CaptchaListener listener) {
        release();
        final WebView webView = new WebView(context);
        webView.loadUrl(url);
        final int width = configInt("fwidth", 300);
        final float height = computeHeight(width, 7);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != webView) {
                    return;
                }
                listener.onReady((int) height, "ready");
                listener.onResize(width, height);
            }
        });
        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view == webView) {
                    listener.onVerified(token(32), token(4));
                }
            }
        });
        webView.setFocusableInTouchMode(true);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && view == webView) {
                    listener.onCancel();
                    return true;
                }
                return false;
            }
        });
        view = webView;
        return webView;
    }

    public void release() {
        view = null;
    }

    private int configInt(String key, int fallback) {
        for (String part : config.split(",")) {
            int colon = part.indexOf(':');
            if (colon > 0 && part.substring(0, colon).trim().equals(key)) {
                try {
                    return Integer.parseInt(part.substring(colon + 1).trim().replace("'", ""));
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    private String token(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }
}
