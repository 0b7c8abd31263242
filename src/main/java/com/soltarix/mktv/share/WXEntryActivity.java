/*
 * Receives WeChat callbacks through ShareSDK's handler activity. When WeChat sends a request for a
 * message, it opens this app using the launch intent of its own package.
 */
package com.soltarix.mktv.share;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 *  微信回调入口
 */
public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage paramWXMediaMessage) {
        // The launch intent is looked up by this app's own package name.
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage paramWXMediaMessage) {
        if ((paramWXMediaMessage != null) && (paramWXMediaMessage.mediaObject != null)
                && (paramWXMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject localObject = (WXAppExtendObject) paramWXMediaMessage.mediaObject;
        }
    }
}
