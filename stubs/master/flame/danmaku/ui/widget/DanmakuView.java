// Stand-in for DanmakuFlameMaster's DanmakuView (an IDanmakuView): a plain view that keeps the items
// added and shows each one, made by the context's cache stuffer, from its show time for DURATION ms,
// in as many lines as the context allows. A tap on an item reaches the click listener.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends LinearLayout implements IDanmakuView {
    /**
     * Every item stays up for this fixed time; in DanmakuFlameMaster the scroll time follows the
     * context's scroll speed factor, which this stub never reads.
     */
    public static final long DURATION = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final List<BaseDanmaku> onScreen = new ArrayList<>();
    private OnDanmakuClickListener clickListener;
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean prepared;
    private boolean paused;
    private boolean released;
    private long startUptime;
    private long pausedAt;
    private long pausedTotal;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Prepares the view with the parser's starting items and the context. */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.config = context;
        this.prepared = true;
        this.released = false;
        this.startUptime = SystemClock.uptimeMillis();
        IDanmakus start = parser == null ? null : parser.getDanmakus();
        // Only the first of the parser's items is added; DanmakuFlameMaster loads all of them.
        if (start != null && start.first() != null) addDanmaku(start.first());
        // Here prepared() fires at once and the clock is already running; DanmakuFlameMaster
        // prepares on its own thread and draws only after start().
        if (callback != null) callback.prepared();
    }

    /** Drawing cache on or off (no effect here). */
    @Override
    public void enableDanmakuDrawingCache(boolean enabled) {
    }

    /** Prepared. */
    @Override
    public boolean isPrepared() {
        return prepared && !released;
    }

    /** Paused. */
    @Override
    public boolean isPaused() {
        return paused;
    }

    /** Pause. */
    @Override
    public void pause() {
        if (!paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    /** Resume. */
    @Override
    public void resume() {
        if (paused) {
            paused = false;
            pausedTotal += SystemClock.uptimeMillis() - pausedAt;
            for (BaseDanmaku item : new ArrayList<>(items)) schedule(item);
        }
    }

    /** Hide. */
    @Override
    public void hide() {
        // GONE also takes the view out of layout; DanmakuFlameMaster's hide only stops drawing
        // items.
        setVisibility(GONE);
    }

    /** Show. */
    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    /** Release: drops every item. */
    @Override
    public void release() {
        released = true;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        for (BaseDanmaku item : new ArrayList<>(onScreen)) finish(item, null);
        items.clear();
        removeAllViews();
    }

    /** The view's time in ms since it was prepared, less the time paused. */
    @Override
    public long getCurrentTime() {
        if (!prepared) return 0;
        long now = paused ? pausedAt : SystemClock.uptimeMillis();
        return now - startUptime - pausedTotal;
    }

    /** Items added and not yet finished. */
    public List<BaseDanmaku> getDanmakus() {
        List<BaseDanmaku> all = new ArrayList<>(items);
        all.addAll(onScreen);
        return all;
    }

    /** Adds an item; it shows at its time. */
    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null || released) return;
        items.add(item);
        schedule(item);
    }

    private void schedule(final BaseDanmaku item) {
        if (paused) return;
        long delay = Math.max(0, item.getTime() - getCurrentTime());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(item);
            }
        }, delay);
    }

    private int maxLines(int type) {
        Integer n = config == null ? null : config.maxLines.get(type);
        return n == null ? Integer.MAX_VALUE : n;
    }

    private void show(final BaseDanmaku item) {
        if (paused || released || !items.contains(item)) return;
        ViewCacheStuffer stuffer = config == null ? null : config.cacheStuffer;
        int lines = 0;
        for (BaseDanmaku d : onScreen) if (d.type == item.type) lines++;
        if (lines >= maxLines(item.type) || stuffer == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(item);
                }
            }, 500);
            return;
        }
        items.remove(item);
        stuffer.prepare(item, false);
        final ViewCacheStuffer.ViewHolder holder = stuffer.onCreateViewHolder(item.type);
        TextPaint paint = new TextPaint();
        paint.setTextSize(item.textSize);
        paint.setColor(item.textColor);
        stuffer.onBindViewHolder(item.type, holder, item, new AndroidDisplayer.DisplayerConfig(), paint);
        item.setShown(true);
        onScreen.add(item);
        addView(holder.itemView);
        // Only onDanmakuClick is called, with a one-item set, and its result is ignored; the
        // library also reports long presses and taps on empty space.
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    Danmakus one = new Danmakus();
                    one.addItem(item);
                    clickListener.onDanmakuClick(one);
                }
            }
        });
        if (callback != null) callback.danmakuShown(item);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(item, holder.itemView);
            }
        }, DURATION);
    }

    private void finish(BaseDanmaku item, View view) {
        if (!onScreen.remove(item)) return;
        item.setTimedOut(true);
        if (view != null) removeView(view);
        if (config != null && config.cacheStuffer != null) config.cacheStuffer.releaseResource(item);
        if (onScreen.isEmpty() && items.isEmpty() && callback != null) callback.drawingFinished();
    }
}
