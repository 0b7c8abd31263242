// Stand-in for DanmakuFlameMaster's DanmakuContext: the view's settings (style, speed, scale, max
// lines, overlapping) and its cache stuffer and item factory mDanmakuFactory.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    /** The item factory. */
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public boolean FTDanmakuVisibility;
    public int style;
    public float[] styleValues;
    public boolean FBDanmakuVisibility;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public ViewCacheStuffer cacheStuffer;
    public Map<Integer, Integer> maxLines = new HashMap<>();
    public Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Top danmaku shown or not. */
    public DanmakuContext setFTDanmakuVisibility(boolean visible) {
        FTDanmakuVisibility = visible;
        return this;
    }

    /** The danmaku style (IDisplayer.DANMAKU_STYLE_STROKEN stroke) and its values. */
    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** Bottom danmaku shown or not. */
    public DanmakuContext setFBDanmakuVisibility(boolean visible) {
        FBDanmakuVisibility = visible;
        return this;
    }

    /** Scroll speed factor (higher is slower). */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Text scale. */
    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** The cache stuffer that makes the item views. */
    public DanmakuContext setCacheStuffer(ViewCacheStuffer stuffer, Object proxy) {
        cacheStuffer = stuffer;
        return this;
    }

    /** Max lines per item type. */
    public DanmakuContext setMaximumLines(HashMap<Integer, Integer> lines) {
        if (lines != null) maxLines.putAll(lines);
        return this;
    }

    /** Overlapping allowed per item type. */
    public DanmakuContext setOverlapping(HashMap<Integer, Boolean> overlapping) {
        if (overlapping != null) preventOverlapping.putAll(overlapping);
        return this;
    }
}
