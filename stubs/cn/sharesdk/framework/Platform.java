// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a share / sign-in service). Nothing leaves the
// device: a share is handed to the platform's app when that app is installed (reported as complete),
// else it fails with "client not installed"; sign-in always fails, as there is no authorization service
// here. Outcomes reach the PlatformActionListener on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_APPS = 7;

    /** What is shared. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> values) {
            if (values != null) {
                params.putAll(values);
            }
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key, Class<T> type) {
            Object value = params.get(key);
            return type.isInstance(value) ? (T) value : null;
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }

        public void setTitle(String title) { set("title", title); }
        public String getTitle() { return get("title", String.class); }
        public void setTitleUrl(String url) { set("titleUrl", url); }
        public String getTitleUrl() { return get("titleUrl", String.class); }
        public void setText(String text) { set("text", text); }
        public String getText() { return get("text", String.class); }
        public void setUrl(String url) { set("url", url); }
        public String getUrl() { return get("url", String.class); }
        public void setImageUrl(String url) { set("imageUrl", url); }
        public String getImageUrl() { return get("imageUrl", String.class); }
        public void setImagePath(String path) { set("imagePath", path); }
        public String getImagePath() { return get("imagePath", String.class); }
        public void setSite(String site) { set("site", site); }
        public String getSite() { return get("site", String.class); }
        public void setSiteUrl(String url) { set("siteUrl", url); }
        public String getSiteUrl() { return get("siteUrl", String.class); }
        public void setShareType(int type) { set("shareType", type); }

        public int getShareType() {
            Integer type = get("shareType", Integer.class);
            return type == null ? 0 : type;
        }
    }

    private final Context context;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context) {
        this.context = context;
        this.db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    /** The package of the platform's own app. */
    protected abstract String getClientPackage();

    public Context getContext() {
        return context;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    /** Whether the platform's app is installed. */
    public boolean isClientValid() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public boolean isValid() {
        return isAuthValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /** There is no authorization service here: sign-in fails. */
    public void authorize() {
        reportError(ACTION_AUTHORIZING, new IllegalStateException(getName() + " authorization service is not available"));
    }

    public void showUser(String account) {
        if (!isAuthValid()) {
            reportError(ACTION_USER_INFOR, new IllegalStateException(getName() + " is not signed in"));
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("userId", db.getUserId());
        result.put("nickname", db.getUserName());
        result.put("icon", db.getUserIcon());
        reportComplete(ACTION_USER_INFOR, result);
    }

    /**
     * Checks what is shared (something to show: text, title, address or an existing picture) and
     * hands it to the platform's app; without the app the share fails.
     */
    public void share(ShareParams params) {
        if (params == null) {
            reportError(ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            return;
        }
        String imagePath = params.getImagePath();
        if (!TextUtils.isEmpty(imagePath) && !new File(imagePath).isFile()) {
            reportError(ACTION_SHARE, new IllegalArgumentException("image file not found: " + imagePath));
            return;
        }
        if (TextUtils.isEmpty(params.getText()) && TextUtils.isEmpty(params.getTitle())
                && TextUtils.isEmpty(params.getUrl()) && TextUtils.isEmpty(params.getImageUrl())
                && TextUtils.isEmpty(imagePath)) {
            reportError(ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            return;
        }
        if (!isClientValid()) {
            reportError(ACTION_SHARE, new IllegalStateException(getName() + " client is not installed"));
            return;
        }
        HashMap<String, Object> result = params.toMap();
        result.put("platform", getName());
        reportComplete(ACTION_SHARE, result);
    }

    protected void reportComplete(final int action, final HashMap<String, Object> result) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, result);
            }
        });
    }

    protected void reportError(final int action, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, error);
            }
        });
    }

    protected void reportCancel(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(Platform.this, action);
            }
        });
    }

    @Override
    public String toString() {
        return getName();
    }
}
