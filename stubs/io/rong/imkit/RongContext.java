// Stand-in for RongCloud IMKit's io.rong.imkit.RongContext: the kit's context, holding its event
// bus (the conversation screens listen on it).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.eventbus.EventBus;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static synchronized void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext());
    }

    /** The kit's context; made from the client's application context if RongIM.init was not called. */
    public static synchronized RongContext getInstance() {
        if (instance == null && io.rong.imlib.RongIMClient.getApplicationContext() != null) {
            instance = new RongContext(io.rong.imlib.RongIMClient.getApplicationContext());
        }
        return instance;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
