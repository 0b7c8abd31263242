// Stand-in for DanmakuFlameMaster's BaseDanmakuParser under the shrunk name the app uses
// (master.flame.danmaku.b.b.a_2): gives the items the view starts with.
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.l;

public abstract class a_2 {
    /** Parses the source into the starting items. */
    protected abstract l b();

    public l parse() {
        return b();
    }
}
