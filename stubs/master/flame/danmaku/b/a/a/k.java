// Stand-in for DanmakuFlameMaster's ViewCacheStuffer under the shrunk name the app uses
// (master.flame.danmaku.b.a.a.k): makes and fills the view that shows an item.
package master.flame.danmaku.b.a.a;

import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.b.a.d_2;

public abstract class k {

    /** A view holder (its view shows one item). */
    public abstract static class a_2 {
        public final View a;

        public a_2(View itemView) {
            this.a = itemView;
        }
    }

    /** Makes the holder for an item type. */
    public abstract a_2 b(int type);

    /** Fills the holder with the item. */
    public abstract void a(int type, a_2 holder, d_2 item, master.flame.danmaku.b.a.a.a_2.a_3 config, TextPaint paint);

    /** The item left the screen: free what it holds. */
    public void a(d_2 item) {
    }

    /** The item is about to show. */
    public void a(d_2 item, boolean fromWorkerThread) {
    }
}
