// Stand-in for DanmakuFlameMaster's DanmakuContext under the shrunk name the app uses
// (master.flame.danmaku.b.a.a.d_2): the view's settings (style, speed, scale, max lines,
// overlapping) and its cache stuffer and item factory "t".
package master.flame.danmaku.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    /** The item factory. */
    public final c t = new c();
    public boolean duplicateMerging;
    public int style;
    public float[] styleValues;
    public boolean fbo;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public k cacheStuffer;
    public Map<Integer, Integer> maxLines = new HashMap<>();
    public Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static d_2 a() {
        return new d_2();
    }

    /** Duplicate merging on or off. */
    public d_2 a(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** The danmaku style (2 stroke) and its values. */
    public d_2 a(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** Drawing-cache (FBO) on or off. */
    public d_2 b(boolean enabled) {
        fbo = enabled;
        return this;
    }

    /** Scroll speed factor (higher is slower). */
    public d_2 c(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Text scale. */
    public d_2 b(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** The cache stuffer that makes the item views. */
    public d_2 a(k stuffer, Object proxy) {
        cacheStuffer = stuffer;
        return this;
    }

    /** Max lines per item type. */
    public d_2 a(HashMap<Integer, Integer> lines) {
        if (lines != null) maxLines.putAll(lines);
        return this;
    }

    /** Overlapping allowed per item type. */
    public d_2 b(HashMap<Integer, Boolean> overlapping) {
        if (overlapping != null) preventOverlapping.putAll(overlapping);
        return this;
    }
}
