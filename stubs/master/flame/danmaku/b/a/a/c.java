// Stand-in for DanmakuFlameMaster's DanmakuFactory (the DanmakuContext's "t"): makes items.
package master.flame.danmaku.b.a.a;

import master.flame.danmaku.b.a.d_2;

public class c {
    /** A new item of the type (1 scrolling), or null for a type the view can't show. */
    public d_2 a(int type) {
        return type >= 1 && type <= 7 ? new d_2(type) : null;
    }
}
