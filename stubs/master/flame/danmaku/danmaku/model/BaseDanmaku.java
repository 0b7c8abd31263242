// Stand-in for DanmakuFlameMaster's BaseDanmaku: one danmaku item, its show time and its attached
// data.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    /** The item type (TYPE_SCROLL_RL scrolling right to left). */
    public final int type;
    /** Padding. */
    public int padding;
    /** Priority. */
    public int priority;
    /** Live item (shown even when added late). */
    public boolean isLive;
    /** Text size. */
    public float textSize;
    /** Text colour. */
    public int textColor;
    /** Text shadow colour. */
    public int textShadowColor;
    /** Data the app attaches (the tag). */
    public Object tag;
    private long time;
    private boolean shown;
    private boolean timedOut;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** Sets the view time (ms) at which the item shows. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** Whether the item has run its course on screen. */
    public boolean isTimeOut() {
        return timedOut;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }
}
