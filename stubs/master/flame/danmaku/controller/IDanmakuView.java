// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView, as the layouts
// and the player screen name the danmaku view: the same view as the shrunk master.flame.danmaku.a.f.
package master.flame.danmaku.controller;

import android.content.Context;
import android.util.AttributeSet;

public class IDanmakuView extends master.flame.danmaku.a.f {
    public IDanmakuView(Context context) {
        super(context);
    }

    public IDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
