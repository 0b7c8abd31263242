// Stand-in for DanmakuFlameMaster's Danmakus under the shrunk name the app uses
// (master.flame.danmaku.b.a.a.f): a list of danmaku items in show-time order.
package master.flame.danmaku.b.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.b.a.d_2;
import master.flame.danmaku.b.a.l;

public class f implements l {
    private final List<d_2> items = new ArrayList<>();

    public f() {
    }

    @Override
    public void a(d_2 item) {
        items.add(item);
        Collections.sort(items, new Comparator<d_2>() {
            @Override
            public int compare(d_2 x, d_2 y) {
                return Long.compare(x.getTime(), y.getTime());
            }
        });
    }

    @Override
    public d_2 d() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public int size() {
        return items.size();
    }
}
