// Stand-in for DanmakuFlameMaster's AndroidDisplayer under the shrunk name the app uses
// (master.flame.danmaku.b.a.a.a_2); a_3 is its DisplayerConfig, handed to a cache stuffer's bind.
package master.flame.danmaku.b.a.a;

public class a_2 {
    public static class a_3 {
        public float scaleTextSize = 1f;
    }
}
