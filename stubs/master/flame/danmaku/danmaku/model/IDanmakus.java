// Stand-in for DanmakuFlameMaster's IDanmakus: a set of danmaku items.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    void addItem(BaseDanmaku item);

    /** The first item, or null. */
    BaseDanmaku first();

    int size();
}
