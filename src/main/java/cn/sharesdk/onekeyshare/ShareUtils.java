/*
 * Runs ShareSDK share flows from a ShareDataBean: initShareSDK registers the app with MobSDK,
 * shareWechat posts a web page straight to WeChat, and share and shareLocalImage configure a
 * OnekeyShare panel and show it on the application context. The two panel flows wrap the caller's
 * listener in their own PlatformActionListener that forwards each result, shows a toast from
 * string resources and logs the message of an error. The Context-taking share and SDKShare
 * overloads only rearrange their arguments into a bean and call share(ShareDataBean).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.mob.MobSDK;

import java.util.HashMap;

import me.nereo.multi_image_selector.utils.string.StringUtil;

public class ShareUtils {

    private static String TAG = ShareUtils.class.getSimpleName();

    public static void initShareSDK() {
        MobSDK.init(App.getContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
    }

    /**
     * Skips the panel: builds web-page ShareParams from title, text, url and imageUrl and shares
     * directly to the Wechat platform, with the bean's listener, possibly null, receiving the
     * result.
     */
    public static void shareWechat(final ShareDataBean bean) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(bean.getTittle());
        sp.setText(bean.getText());
        sp.setUrl(bean.getUrl());
        sp.setImageUrl(bean.getImageUrl());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
        weibo.setPlatformActionListener(bean.getListener());
        weibo.share(sp);
    }

    public static void share(final ShareDataBean bean) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        //关闭sso授权
        if (!TextUtils.isEmpty(bean.getPlatform())) {
            oks.setPlatform(bean.getPlatform());
        }
        oks.setTitle(bean.getTittle());

        if (!TextUtils.isEmpty(bean.getUrl())) {

            oks.setTitleUrl(bean.getUrl());
            if (!SinaWeibo.NAME.equals(bean.getPlatform())) {//新浪微博不需要设置url
                oks.setUrl(bean.getUrl());
            }
            oks.setSiteUrl(bean.getUrl());
        }

        // text是分享文本
        if (!StringUtil.isEmpty(bean.getText())) {
            oks.setText(bean.getText());
        } else {
            oks.setText(bean.getTittle());
        }

        // Values starting with "http" are treated as remote images; anything else, including null
        // or empty, goes to setImagePath, e.g. "/sdcard/a.png" is used as a local path.
        if (!TextUtils.isEmpty(bean.getImageUrl()) && bean.getImageUrl().startsWith("http")) {
            oks.setImageUrl(bean.getImageUrl());
        } else {//设置分享图片icon的路径，本地路径
            oks.setImagePath(bean.getImageUrl());
        }
        oks.setSite(bean.getTittle());
        // Forwards each result to the bean's listener while it is still set, then toasts on error
        // and on completion; a cancel is forwarded without a toast.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String shareFailed = App.getContext().getString(R.string.ssdk_oks_share_failed);
                if (bean.getListener() != null) {
                    bean.getListener().onError(platform, i, throwable);
                }
                ToastUtils.showToast(shareFailed);
                if (throwable != null) {
                    String message = throwable.getMessage();
                    LogUtils.logInfo(TAG, "share error: " + message);
                }
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (bean.getListener() != null) {
                    bean.getListener().onComplete(platform, i, hashMap);
                }
                String shareComplete = App.getContext().getString(R.string.ssdk_oks_share_completed);
                ToastUtils.showToast(shareComplete);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (bean.getListener() != null) {
                    bean.getListener().onCancel(platform, i);
                }
            }
        });
        // Shown on the application context, not on the context stored in the bean.
        oks.show(App.getContext());
    }

    public static void shareLocalImage(final ShareDataBean bean) {
        shareLocalImage(bean, null);
    }

    /**
     * Panel share of a local file: reads the bean's imagePath rather than imageUrl, sets the url
     * fields even when empty, and sends results to the listener argument instead of the bean's
     * listener.
     */
    public static void shareLocalImage(final ShareDataBean bean, final PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        //关闭sso授权
        if (!TextUtils.isEmpty(bean.getPlatform())) {
            oks.setPlatform(bean.getPlatform());
        }
        oks.setSilent(false);
        oks.setTitle(bean.getTittle());
        oks.setTitleUrl(bean.getUrl());
        if (!TextUtils.isEmpty(bean.getText())) {
            oks.setText(bean.getText());
        }
        if (!TextUtils.isEmpty(bean.getImagePath())) {
            oks.setImagePath(bean.getImagePath());
        }
        oks.setUrl(bean.getUrl());
        oks.setSite(bean.getTittle());
        oks.setSiteUrl(bean.getUrl());

        // Unlike the callback in share(ShareDataBean), this one also shows a toast on cancel.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String shareFailed = App.getContext().getString(R.string.ssdk_oks_share_failed);
                if (listener != null) {
                    listener.onError(platform, i, throwable);
                }
                ToastUtils.showToast(shareFailed);
                if (throwable != null) {
                    String message = throwable.getMessage();
                    LogUtils.logInfo(TAG, "share error: " + message);
                }
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (listener != null) {
                    listener.onComplete(platform, i, hashMap);
                }
                String shareComplete = App.getContext().getString(R.string.ssdk_oks_share_completed);
                ToastUtils.showToast(shareComplete);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null) {
                    listener.onCancel(platform, i);
                }
                String shareCanceled = App.getContext().getString(R.string.ssdk_oks_share_canceled);
                ToastUtils.showToast(shareCanceled);
            }
        });

        // 启动分享GUI
        oks.show(App.getContext());
    }

    /**
     * Shares on the platform chosen in the share panel (no platform given): title and text, the
     * page at url (titleUrl when the page has its own title link) and the picture.
     */
    public static void share(Context context, String title, String text, String titleUrl, String imageUrl, String url) {
        share(new ShareDataBean.Builder().setContext(context).setTittle(title).setText(text)
                .setUrl(TextUtils.isEmpty(url) ? titleUrl : url).setImageUrl(imageUrl).build());
    }

    /** The same share with the arguments in the older order: text, page, title, picture, and an extra text. */
    public static void SDKShare(Context context, String content, String url, String title, String imageUrl, String text) {
        // content wins over text when non-empty; url is passed as both titleUrl and url, so the
        // fallback in the overload above has no effect here.
        share(context, title, TextUtils.isEmpty(content) ? text : content, url, imageUrl, url);
    }
}
