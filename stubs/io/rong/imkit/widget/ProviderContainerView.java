// Stand-in for RongCloud IMKit's io.rong.imkit.widget.ProviderContainerView: holds the view a
// message provider made for a row, one per provider.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {
    private final Map<IContainerItemProvider, View> views = new HashMap<>();

    public ProviderContainerView(Context context) {
        super(context);
    }

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T extends IContainerItemProvider> View inflate(T provider) {
        View v = views.get(provider);
        if (v == null) {
            v = provider.newView(getContext(), this);
            views.put(provider, v);
        }
        if (v.getParent() != this) {
            removeAllViews();
            addView(v);
        }
        return v;
    }
}
