// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView: what the player
// screen and the danmaku manager call on the danmaku view (ui.widget.DanmakuView).
package master.flame.danmaku.controller;

import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    /** Click listener. */
    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    View getView();

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    void enableDanmakuDrawingCache(boolean enabled);

    boolean isPrepared();

    boolean isPaused();

    void pause();

    void resume();

    void hide();

    void show();

    void release();

    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);
}
