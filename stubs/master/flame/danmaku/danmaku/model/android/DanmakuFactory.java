// Stand-in for DanmakuFlameMaster's DanmakuFactory (the DanmakuContext's mDanmakuFactory): makes
// items.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    /** A new item of the type (1 scrolling), or null for a type the view can't show. */
    public BaseDanmaku createDanmaku(int type) {
        return type >= 1 && type <= 7 ? new BaseDanmaku(type) : null;
    }
}
