// Stand-in for DanmakuFlameMaster's BaseDanmaku under the shrunk name the app uses
// (master.flame.danmaku.b.a.d_2): one danmaku item, its show time and its attached data.
package master.flame.danmaku.b.a;

public class d_2 {
    /** The item type (1 scrolling right to left). */
    public final int type;
    /** Padding. */
    public int m;
    /** Priority. */
    public int n;
    /** Live item (shown even when added late). */
    public boolean x;
    /** Text size. */
    public float k;
    /** Text colour. */
    public int f;
    /** Text shadow colour. */
    public int i;
    /** Data the app attaches (the tag). */
    public Object d;
    private long time;
    private boolean shown;
    private boolean timedOut;

    public d_2(int type) {
        this.type = type;
    }

    /** Sets the view time (ms) at which the item shows. */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** Whether the item has run its course on screen. */
    public boolean f() {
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
