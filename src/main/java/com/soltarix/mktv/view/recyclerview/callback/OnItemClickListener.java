package com.soltarix.mktv.view.recyclerview.callback;

import android.view.View;

/** Told when a row of a list is tapped: the row's view and its position in the adapter. */
public interface OnItemClickListener {
    void onClick(View view, int position);
}
