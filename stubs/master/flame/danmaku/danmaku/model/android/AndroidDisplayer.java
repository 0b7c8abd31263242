// Stand-in for DanmakuFlameMaster's AndroidDisplayer; DisplayerConfig is handed to a cache stuffer's
// bind.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
    public static class DisplayerConfig {
        public float scaleTextSize = 1f;
    }
}
