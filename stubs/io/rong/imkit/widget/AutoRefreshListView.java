// Stand-in for RongCloud IMKit's io.rong.imkit.widget.AutoRefreshListView: the message list.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {
    public AutoRefreshListView(Context context) {
        super(context);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends a pull-to-refresh: the stand-in has no refresh header, so it only scrolls when asked. */
    public void onRefreshComplete(int count, int total, boolean reachedEnd) {
        if (count > 0 && getAdapter() != null) setSelection(Math.min(count, getAdapter().getCount() - 1));
    }
}
