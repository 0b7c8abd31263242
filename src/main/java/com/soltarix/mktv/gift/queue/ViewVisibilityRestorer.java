/*
 * Hides the given views while recording each view's prior visibility, so that restoreViews can put
 * them back. Each hideViews call forgets the previous snapshot, and clearSaved drops it without
 * restoring anything.
 */
package com.soltarix.mktv.gift.queue;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewVisibilityRestorer {
    private Map<View, Integer> visibilities;

    public ViewVisibilityRestorer() {
        visibilities = new HashMap<>(5);
    }

    public void hideViews(View... views) {
        visibilities.clear();
        for (View view : views) {
            visibilities.put(view, view.getVisibility());
            // GONE views stay GONE; only VISIBLE ones become INVISIBLE and keep their layout
            // space.
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void restoreViews() {
        for (Map.Entry<View, Integer> entry : visibilities.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        visibilities.clear();
    }

    public void clearSaved() {
        visibilities.clear();
    }
}
