// Stand-in for DanmakuFlameMaster's DrawHandler under the shrunk name the app uses
// (master.flame.danmaku.a.c_2); a_2 is its Callback.
package master.flame.danmaku.a;

public class c_2 {
    public interface a_2 {
        /** Prepared. */
        void a();

        /** An item showed. */
        void a(master.flame.danmaku.b.a.d_2 danmaku);

        /** The clock moved. */
        void a(master.flame.danmaku.b.a.f timer);

        /** Nothing left to draw. */
        void b();
    }
}
