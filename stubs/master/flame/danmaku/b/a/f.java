// Stand-in for DanmakuFlameMaster's DanmakuTimer under the shrunk name the app uses
// (master.flame.danmaku.b.a.f): the view's clock.
package master.flame.danmaku.b.a;

public class f {
    public long a;

    public f(long now) {
        this.a = now;
    }
}
