/*
 * Gathers share fields into a map through its setters; show then turns that map into the SDK's
 * share parameters, picks a share type from which fields are set, and shares on the platform named
 * by setPlatform. The platform and fields must be set before show. The callback set by setCallback
 * receives the SDK's outcome, or an immediate cancel when no platform resolves.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * One-call sharing: collects what is shared and, on show, shares it on the chosen platform, whose
 * outcome goes to the callback. With no platform chosen there is nothing to share on, which is
 * reported as a cancel.
 */
public class OnekeyShare {

    /**
     * Keys match the SDK's share-parameter names, because the whole map goes to the ShareParams
     * constructor. A setter given null stores null, which show treats as unset.
     */
    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;
    private boolean silent = true;
    private boolean disableSSO;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        this.disableSSO = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public PlatformActionListener getCallback() {
        return callback;
    }

    public void show(Context context) {
        // A null or empty name skips the SDK lookup. A name the SDK doesn't resolve also ends up
        // null here, and both cases report a cancel with no platform object.
        Platform target = TextUtils.isEmpty(platform) ? null : ShareSDK.getPlatform(platform);
        if (target == null) {
            if (callback != null) {
                callback.onCancel(null, Platform.ACTION_SHARE);
            }
            return;
        }
        Platform.ShareParams shareParams = new Platform.ShareParams(params);
        // A url wins over pictures: url plus imagePath gives a webpage share, imageUrl alone gives
        // an image share, and none of the three gives a text share.
        if (params.get("imagePath") != null || params.get("imageUrl") != null) {
            shareParams.setShareType(params.get("url") != null ? Platform.SHARE_WEBPAGE : Platform.SHARE_IMAGE);
        } else {
            shareParams.setShareType(params.get("url") != null ? Platform.SHARE_WEBPAGE : Platform.SHARE_TEXT);
        }
        target.SSOSetting(disableSSO);
        target.setPlatformActionListener(callback);
        target.share(shareParams);
    }
}
