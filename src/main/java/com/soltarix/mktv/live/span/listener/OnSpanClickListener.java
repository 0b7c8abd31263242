/*
 * Callback that gets the tapped view and the text slice behind it.
 */
package com.soltarix.mktv.live.span.listener;

import android.view.View;

import com.soltarix.mktv.live.span.TextSlice;

public interface OnSpanClickListener {
    void onClick(View view, TextSlice slice);
}
