// Stand-in for the event bus that RongCloud's IMKit carries (io.rong.eventbus.EventBus): a
// subscriber's public one-argument methods named onEvent, onEventMainThread,
// onEventBackgroundThread or onEventAsync get each posted event their parameter type accepts
// (onEventMainThread on the main thread, the others on the poster's thread).
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static volatile EventBus defaultInstance;
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) defaultInstance = new EventBus();
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        // Registering the same object twice is silently ignored here, whereas greenrobot's
        // EventBus, which the kit's bus is built on, throws an EventBusException for a subscriber
        // that is already registered.
        if (subscriber != null && !subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (event == null) return;
        for (final Object s : subscribers) {
            for (final Method m : handlers(s.getClass(), event.getClass())) {
                if (m.getName().equals("onEventMainThread") && Looper.myLooper() != Looper.getMainLooper()) {
                    main.post(new Runnable() {
                        @Override public void run() { invoke(m, s, event); }
                    });
                } else {
                    // onEventBackgroundThread and onEventAsync run here on the posting thread,
                    // while greenrobot's EventBus runs onEventAsync on a separate pool thread and
                    // moves onEventBackgroundThread off the main thread when the event is posted
                    // from it.
                    invoke(m, s, event);
                }
            }
        }
    }

    private static List<Method> handlers(Class<?> type, Class<?> eventType) {
        List<Method> out = new ArrayList<>();
        for (Method m : type.getMethods()) {
            String n = m.getName();
            if (!(n.equals("onEvent") || n.equals("onEventMainThread") || n.equals("onEventBackgroundThread") || n.equals("onEventAsync"))) continue;
            Class<?>[] p = m.getParameterTypes();
            if (p.length == 1 && p[0].isAssignableFrom(eventType)) out.add(m);
        }
        return out;
    }

    private void invoke(Method m, Object s, Object event) {
        if (!subscribers.contains(s)) return;
        try {
            m.invoke(s, event);
        } catch (Exception e) {
            throw new RuntimeException("EventBus: " + m + " failed", e.getCause() != null ? e.getCause() : e);
        }
    }
}
