/*
 * Base for activity-scoped EventBus subscribers: registration happens only when a subclass calls
 * registerEventBus, not in the constructor. Both helpers check isRegistered first, so registering
 * twice or unregistering when not registered is skipped.
 */
package com.soltarix.mktv.common.eventbus;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself with the default EventBus; destroy() unregisters it.
 */

public class ActivityEventBus {

    protected Activity activity;

    public ActivityEventBus(Activity activity) {
        this.activity = activity;
    }

    public void destroy() {
        unregisterEventBus();
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
