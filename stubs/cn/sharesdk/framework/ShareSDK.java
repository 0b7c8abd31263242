// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: gives the stand-in platform of a name
// (Wechat, WechatMoments, QQ, QZone, SinaWeibo), one instance per name.
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static void initSDK(Context context) {
        MobSDK.init(context);
    }

    /** The platform of this name (the context starts the SDK when it was not yet). */
    public static Platform getPlatform(Context context, String name) {
        if (MobSDK.getContext() == null && context != null) {
            MobSDK.init(context);
        }
        return getPlatform(name);
    }

    /** The platform of this name, or null for a name that is not known. */
    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            Context context = MobSDK.getContext();
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat(context);
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments(context);
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ(context);
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone(context);
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(context);
            } else {
                return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
