// Stand-in for DanmakuFlameMaster's DrawHandler, for its Callback.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    public interface Callback {
        /** Prepared. */
        void prepared();

        /** An item showed. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The clock moved. */
        void updateTimer(DanmakuTimer timer);

        /** Nothing left to draw. */
        void drawingFinished();
    }
}
