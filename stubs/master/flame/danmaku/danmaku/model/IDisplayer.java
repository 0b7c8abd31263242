// Stand-in for DanmakuFlameMaster's IDisplayer: the danmaku style that DanmakuContext.setDanmakuStyle
// takes.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;
}
