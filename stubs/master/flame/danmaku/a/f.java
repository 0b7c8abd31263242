// Stand-in for DanmakuFlameMaster's danmaku view (IDanmakuView / DanmakuView) under the shrunk
// name the app uses (master.flame.danmaku.a.f): a plain view that keeps the items added and shows
// each one, made by the context's cache stuffer, from its show time for DURATION ms, in as many
// lines as the context allows. A tap on an item reaches the click listener.
package master.flame.danmaku.a;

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

import master.flame.danmaku.b.a.d_2;
import master.flame.danmaku.b.a.l;
import master.flame.danmaku.b.a.a.k;

public class f extends LinearLayout {
    public static final long DURATION = 4000;

    /** Click listener (OnDanmakuClickListener). */
    public interface a_2 {
        boolean a(l danmakus);

        boolean b(l danmakus);

        boolean a(f view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<d_2> items = new ArrayList<>();
    private final List<d_2> onScreen = new ArrayList<>();
    private a_2 clickListener;
    private c_2.a_2 callback;
    private master.flame.danmaku.b.a.a.d_2 config;
    private boolean prepared;
    private boolean paused;
    private boolean released;
    private long startUptime;
    private long pausedAt;
    private long pausedTotal;

    public f(Context context) {
        this(context, null);
    }

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public View getView() {
        return this;
    }

    public void setOnDanmakuClickListener(a_2 listener) {
        this.clickListener = listener;
    }

    public void setCallback(c_2.a_2 callback) {
        this.callback = callback;
    }

    /** Prepares the view with the parser's starting items and the context. */
    public void a(master.flame.danmaku.b.b.a_2 parser, master.flame.danmaku.b.a.a.d_2 context) {
        this.config = context;
        this.prepared = true;
        this.released = false;
        this.startUptime = SystemClock.uptimeMillis();
        l start = parser == null ? null : parser.parse();
        if (start != null && start.d() != null) b(start.d());
        if (callback != null) callback.a();
    }

    /** Drawing cache on or off (no effect here). */
    public void a(boolean enabled) {
    }

    /** Prepared. */
    public boolean c() {
        return prepared && !released;
    }

    /** Paused. */
    public boolean d() {
        return paused;
    }

    /** Pause. */
    public void e() {
        if (!paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    /** Resume. */
    public void f() {
        if (paused) {
            paused = false;
            pausedTotal += SystemClock.uptimeMillis() - pausedAt;
            for (d_2 item : new ArrayList<>(items)) schedule(item);
        }
    }

    /** Hide. */
    public void g() {
        setVisibility(GONE);
    }

    /** Show. */
    public void h() {
        setVisibility(VISIBLE);
    }

    /** Release: drops every item. */
    public void i() {
        released = true;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        for (d_2 item : new ArrayList<>(onScreen)) finish(item, null);
        items.clear();
        removeAllViews();
    }

    /** The view's time in ms since it was prepared, less the time paused. */
    public long getCurrentTime() {
        if (!prepared) return 0;
        long now = paused ? pausedAt : SystemClock.uptimeMillis();
        return now - startUptime - pausedTotal;
    }

    /** Items added and not yet finished. */
    public List<d_2> getDanmakus() {
        List<d_2> all = new ArrayList<>(items);
        all.addAll(onScreen);
        return all;
    }

    /** Adds an item; it shows at its time. */
    public void b(d_2 item) {
        if (item == null || released) return;
        items.add(item);
        schedule(item);
    }

    private void schedule(final d_2 item) {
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

    private void show(final d_2 item) {
        if (paused || released || !items.contains(item)) return;
        k stuffer = config == null ? null : config.cacheStuffer;
        int lines = 0;
        for (d_2 d : onScreen) if (d.type == item.type) lines++;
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
        stuffer.a(item, false);
        final k.a_2 holder = stuffer.b(item.type);
        TextPaint paint = new TextPaint();
        paint.setTextSize(item.k);
        paint.setColor(item.f);
        stuffer.a(item.type, holder, item, new master.flame.danmaku.b.a.a.a_2.a_3(), paint);
        item.setShown(true);
        onScreen.add(item);
        addView(holder.a);
        holder.a.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    master.flame.danmaku.b.a.a.f one = new master.flame.danmaku.b.a.a.f();
                    one.a(item);
                    clickListener.a(one);
                }
            }
        });
        if (callback != null) callback.a(item);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(item, holder.a);
            }
        }, DURATION);
    }

    private void finish(d_2 item, View view) {
        if (!onScreen.remove(item)) return;
        item.setTimedOut(true);
        if (view != null) removeView(view);
        if (config != null && config.cacheStuffer != null) config.cacheStuffer.a(item);
        if (onScreen.isEmpty() && items.isEmpty() && callback != null) callback.b();
    }
}
