// Stand-in for DanmakuFlameMaster's ViewCacheStuffer: makes and fills the view that shows an item.
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer {

    /** A view holder (its view shows one item). */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Makes the holder for an item type. */
    public abstract ViewHolder onCreateViewHolder(int type);

    /** Fills the holder with the item. */
    public abstract void onBindViewHolder(int type, ViewHolder holder, BaseDanmaku item, AndroidDisplayer.DisplayerConfig config, TextPaint paint);

    /** The item left the screen: free what it holds. */
    public void releaseResource(BaseDanmaku item) {
    }

    /** The item is about to show. */
    public void prepare(BaseDanmaku item, boolean fromWorkerThread) {
    }
}
