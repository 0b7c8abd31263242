// Stand-in for DanmakuFlameMaster's IDanmakus under the shrunk name the app uses
// (master.flame.danmaku.b.a.l): a set of danmaku items.
package master.flame.danmaku.b.a;

public interface l {
    void a(d_2 item);

    /** The first item, or null. */
    d_2 d();

    int size();
}
